package com.zendevan.library1.model;

import org.json.JSONException;

/**
 * Turns a server reply's JSON text into a model.
 */
public interface IConvertJson {

    interface IConvertModel<T> {
        /**
         * Throws JSONException when the text cannot be read as the expected JSON.
         */
        T convert(String json) throws JSONException;
    }
}
