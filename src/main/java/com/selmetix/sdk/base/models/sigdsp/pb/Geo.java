/*
 * Immutable location message with seven optional fields, each mapped by @WireField to a protobuf
 * tag and scalar adapter. Encoding and decoding go through the shared ADAPTER, and CREATOR reuses
 * that same adapter for Android Parcelable support. Unknown fields read from the wire stay in the
 * base message and take part in equality, hashing and copying through newBuilder. Instances come
 * either from the constructors directly or from Geo$Builder, whose fields start at the DEFAULT_
 * constants declared here.
 */
package com.selmetix.sdk.base.models.sigdsp.pb;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import okio.ByteString;

public final class Geo extends AndroidMessage<Geo, Geo$Builder> {
    /**
     * ADAPTER has to stay above CREATOR: static fields initialize in textual order, and newCreator
     * receives ADAPTER's value at that moment.
     */
    public static final ProtoAdapter<Geo> ADAPTER = new GeoProtoAdapter();

    public static final Parcelable.Creator<Geo> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * These defaults are applied only by Geo$Builder; the constructors apply none, so a null
     * passed in stays null.
     */
    public static final Float DEFAULT_LAT = 0.0f;

    public static final Float DEFAULT_LON = 0.0f;

    public static final String DEFAULT_LANGUAGE = "";

    public static final String DEFAULT_TIMEZONE = "";

    public static final Long DEFAULT_CITY_CODE = 0L;

    public static final String DEFAULT_COUNTRY = "";

    public static final String DEFAULT_REGION_CODE = "";

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#FLOAT")
    public final Float lat ;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#FLOAT")
    public final Float lon ;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String language ;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String timeZone ;

    /**
     * The value is held in a signed Long, so wire values above Long.MAX_VALUE read back as
     * negative numbers.
     */
    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#UINT64")
    public final Long city_code ;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String country ;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String region_code ;

    /**
     * Use this constructor for messages with no unknown fields.
     */
    public Geo(Float lat, Float lon, String language, String timeZone, Long city_code, String country, String region_code) {
        this(lat, lon, language, timeZone, city_code, country, region_code, ByteString.EMPTY);
    }

    public Geo(Float lat, Float lon, String language, String timeZone, Long city_code, String country, String region_code, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.lat = lat;
        this.lon = lon;
        this.language = language;
        this.timeZone = timeZone;
        this.city_code = city_code;
        this.country = country;
        this.region_code = region_code;
    }

    @Override
    public boolean equals(Object other) {
        // Unknown fields are compared first, then each field through Internal.equals, which counts
        // two nulls as equal. Float.equals treats NaN as equal to NaN but 0.0f as different from
        // -0.0f.
        if (other == this) return true;
        if (!(other instanceof Geo)) return false;
        Geo o = (Geo) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(lat, o.lat)
                && Internal.equals(lon, o.lon)
                && Internal.equals(language, o.language)
                && Internal.equals(timeZone, o.timeZone)
                && Internal.equals(city_code, o.city_code)
                && Internal.equals(country, o.country)
                && Internal.equals(region_code, o.region_code);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, and 0 means not yet computed.
        // Caching works because every field is final. Each step multiplies by 37 and adds the next
        // field's hash, with null fields adding 0.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (lat != null ? lat.hashCode() : 0);
            result = result * 37 + (lon != null ? lon.hashCode() : 0);
            result = result * 37 + (language != null ? language.hashCode() : 0);
            result = result * 37 + (timeZone != null ? timeZone.hashCode() : 0);
            result = result * 37 + (city_code != null ? city_code.hashCode() : 0);
            result = result * 37 + (country != null ? country.hashCode() : 0);
            result = result * 37 + (region_code != null ? region_code.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public Geo$Builder newBuilder() {
        // Every field and the unknown fields are copied, so calling build() on an untouched
        // builder yields an equal Geo.
        Geo$Builder builder = new Geo$Builder();
        builder.lat = lat;
        builder.lon = lon;
        builder.language = language;
        builder.timeZone = timeZone;
        builder.city_code = city_code;
        builder.country = country;
        builder.region_code = region_code;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        // Null fields are skipped, and each part starts with ", ". replace(0, 2, "Geo{") turns the
        // first separator into the prefix, so lat=1.5 with lon=2.0 gives Geo{lat=1.5, lon=2.0}.
        // With every field null, the empty buffer becomes Geo{}.
        StringBuilder builder = new StringBuilder();
        if (lat != null) builder.append(", lat=").append(lat);
        if (lon != null) builder.append(", lon=").append(lon);
        if (language != null) builder.append(", language=").append(language);
        if (timeZone != null) builder.append(", timeZone=").append(timeZone);
        if (city_code != null) builder.append(", city_code=").append(city_code);
        if (country != null) builder.append(", country=").append(country);
        if (region_code != null) builder.append(", region_code=").append(region_code);
        return builder.replace(0, 2, "Geo{").append('}').toString();
    }
}
