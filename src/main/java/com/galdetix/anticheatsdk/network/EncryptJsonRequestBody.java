package com.galdetix.anticheatsdk.network;

import com.galdetix.anticheatsdk.anticheat.Des3Util;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Body holding the parameters as JSON (nested maps become objects), Triple-DES encrypted.
 */
public class EncryptJsonRequestBody extends RequestBody {

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    private final byte[] mContent;

    public EncryptJsonRequestBody(Map<String, Object> params) {
        // Encrypted once here, so contentLength and repeated writeTo calls on retry use the same
        // bytes. A failed encryption sends a zero-length body rather than throwing.
        String encrypted = Des3Util.encrypt(new JSONObject(params).toString());
        mContent = (encrypted == null ? "" : encrypted).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public MediaType contentType() {
        return TEXT;
    }

    @Override
    public long contentLength() {
        return mContent.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(mContent);
    }
}
