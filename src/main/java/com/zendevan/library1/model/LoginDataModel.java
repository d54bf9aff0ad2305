package com.zendevan.library1.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login reply: code, msg and data kept as the raw (encrypted) string.
 */
public class LoginDataModel {

    public int code;
    public String msg;
    public String data;

    public static final IConvertJson.IConvertModel<LoginDataModel> CONVERTOR = new AbsConvertModel<LoginDataModel>() {
        @Override
        public LoginDataModel createFromJson(JSONObject originJson) throws JSONException {
            LoginDataModel model = new LoginDataModel();
            // The opt getters never throw. A missing code reads as 0 and a missing msg or data as
            // an empty string, so such a reply counts as failure.
            model.code = originJson.optInt("code");
            model.msg = originJson.optString("msg");
            model.data = originJson.optString("data");
            return model;
        }
    };
}
