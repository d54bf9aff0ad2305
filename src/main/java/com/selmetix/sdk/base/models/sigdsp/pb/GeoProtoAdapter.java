/*
 * Converts Geo messages to and from protobuf bytes and backs Geo.ADAPTER. decode fills a
 * Geo$Builder tag by tag. encode and encodedSize walk the seven fields in tag order and then add
 * the unknown-field bytes. redact rebuilds a message without its unknown fields.
 */
package com.selmetix.sdk.base.models.sigdsp.pb;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class GeoProtoAdapter extends ProtoAdapter<Geo> {
    public GeoProtoAdapter() {
        // Geo is written as a length-delimited field when it is embedded in another message.
        super(FieldEncoding.LENGTH_DELIMITED, Geo.class);
    }

    @Override
    public Geo decode(ProtoReader reader) throws IOException {
        Geo$Builder builder = new Geo$Builder();
        // beginMessage and endMessage bracket this message. nextTag returns -1 at its end, so the
        // loop never reads past it.
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1;) {
            switch (tag) {
                case 1: builder.lat(FLOAT.decode(reader)); break;
                case 2: builder.lon(FLOAT.decode(reader)); break;
                case 3: builder.language(STRING.decode(reader)); break;
                case 4: builder.timeZone(STRING.decode(reader)); break;
                case 5: builder.city_code(UINT64.decode(reader)); break;
                case 6: builder.country(STRING.decode(reader)); break;
                case 7: builder.region_code(STRING.decode(reader)); break;
                // An unrecognized tag is read with the raw adapter for its wire encoding and kept
                // as an unknown field, so it survives re-encoding.
                default: {
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                    builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
        }
        reader.endMessage(token);
        return builder.build();
    }

    @Override
    public void encode(ProtoWriter writer, Geo value) throws IOException {
        // encodeWithTag writes nothing for a null value, so a field left null is left out of the
        // output.
        FLOAT.encodeWithTag(writer, 1, value.lat);
        FLOAT.encodeWithTag(writer, 2, value.lon);
        STRING.encodeWithTag(writer, 3, value.language);
        STRING.encodeWithTag(writer, 4, value.timeZone);
        UINT64.encodeWithTag(writer, 5, value.city_code);
        STRING.encodeWithTag(writer, 6, value.country);
        STRING.encodeWithTag(writer, 7, value.region_code);
        // Unknown-field bytes are appended after all known fields.
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public int encodedSize(Geo value) {
        // This sum has to match what encode writes, because the length prefix of an embedded Geo
        // is computed from it.
        return FLOAT.encodedSizeWithTag(1, value.lat)
                + FLOAT.encodedSizeWithTag(2, value.lon)
                + STRING.encodedSizeWithTag(3, value.language)
                + STRING.encodedSizeWithTag(4, value.timeZone)
                + UINT64.encodedSizeWithTag(5, value.city_code)
                + STRING.encodedSizeWithTag(6, value.country)
                + STRING.encodedSizeWithTag(7, value.region_code)
                + value.unknownFields().size();
    }

    @Override
    public Geo redact(Geo value) {
        // No field here is marked redacted, so every declared value is kept and only the unknown
        // fields are dropped.
        Geo$Builder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
    }
}
