/*
 * Mutable builder for Geo: every field starts at Geo's DEFAULT_ constants, each chained setter
 * stores one value and returns this builder, and build() hands all seven values plus any unknown
 * fields gathered by the base builder to the Geo constructor.
 */
package com.selmetix.sdk.base.models.sigdsp.pb;

import com.squareup.wire.Message;

public final class Geo$Builder extends Message.Builder<Geo, Geo$Builder> {
    public Float lat ;

    public Float lon ;

    public String language ;

    public String timeZone ;

    public Long city_code ;

    public String country ;

    public String region_code ;

    /**
     * Fields start at the default constants rather than null, so a builder with nothing set still
     * builds a Geo with every field present.
     */
    public Geo$Builder() {
        this.lat = Geo.DEFAULT_LAT;
        this.lon = Geo.DEFAULT_LON;
        this.language = Geo.DEFAULT_LANGUAGE;
        this.timeZone = Geo.DEFAULT_TIMEZONE;
        this.city_code = Geo.DEFAULT_CITY_CODE;
        this.country = Geo.DEFAULT_COUNTRY;
        this.region_code = Geo.DEFAULT_REGION_CODE;
    }

    /**
     * Setters accept null as well, and a null value replaces the default.
     */
    public Geo$Builder lat(Float lat) {
        this.lat = lat;
        return this;
    }

    public Geo$Builder lon(Float lon) {
        this.lon = lon;
        return this;
    }

    public Geo$Builder language(String language) {
        this.language = language;
        return this;
    }

    public Geo$Builder timeZone(String timeZone) {
        this.timeZone = timeZone;
        return this;
    }

    public Geo$Builder city_code(Long city_code) {
        this.city_code = city_code;
        return this;
    }

    public Geo$Builder country(String country) {
        this.country = country;
        return this;
    }

    public Geo$Builder region_code(String region_code) {
        this.region_code = region_code;
        return this;
    }

    @Override
    public Geo build() {
        // Unknown fields added through addUnknownField while decoding, or through addUnknownFields
        // in Geo.newBuilder, are carried into the new message.
        return new Geo(lat, lon, language, timeZone, city_code, country, region_code, super.buildUnknownFields());
    }
}
