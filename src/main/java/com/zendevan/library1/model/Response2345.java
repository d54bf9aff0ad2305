package com.zendevan.library1.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Response2345 {

    public int code;
    public String msg;
    public String data;
    public String cookie;
    public String Set_Cookie;
    public String mUserInfo;//用户信息

    public static final IConvertJson.IConvertModel<Response2345> CONVERTOR = new AbsConvertModel<Response2345>() {

        @Override
        public Response2345 createFromJson(JSONObject originJson) throws JSONException {
            Response2345 response = new Response2345();
            response.code = originJson.optInt("code");
            response.msg = originJson.optString("msg");
            response.data = originJson.optString("data");

            // For a missing key optString gives "", so a response without data leaves cookie and
            // mUserInfo null. Data that is not JSON object text makes the constructor throw
            // JSONException out of createFromJson.
            if (!TextUtils.isEmpty(response.data)) {
                JSONObject dataObject = new JSONObject(response.data);
                response.cookie = dataObject.optString("I");
                if(!TextUtils.isEmpty(response.cookie)){
                    response.cookie = "I=" + response.cookie;
                }
                response.mUserInfo = dataObject.optString("userInfo");
            }
            return response;
        }
    };

    @Override
    public String toString() {
        return "Response2345{"  +"code=" + code
                + ", msg='" + msg + '\'' + ", data='" + data + '\'' + ", cookie='" + cookie + '\''
                + ", Set_Cookie='" + Set_Cookie + '\'' + ", userInfo='" + mUserInfo + '\''  + '}';
    }
}
