package com.zendevan.library1.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A converter that reads the reply as one JSON object.
 */
public abstract class AbsConvertModel<T> implements IConvertJson.IConvertModel<T> {

    @Override
    public T convert(String json) throws JSONException {
        // Reply text that is not one JSON object throws JSONException before createFromJson runs.
        return createFromJson(new JSONObject(json));
    }

    public abstract T createFromJson(JSONObject originJson) throws JSONException;
}
