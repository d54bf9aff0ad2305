package com.zendevan.library1.network.callback;

import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;

import java.util.List;

import okhttp3.Response;

/**
 * Reads the common reply envelope; code 200 is success. The reply's Set-Cookie headers are kept
 * in {@link Response2345#Set_Cookie} as one Cookie header value.
 */
public class Response2345Callback extends ResultCallback<Response2345> {

    @Override
    public Response2345 parseNetworkResponse(Response response) throws Exception {
        Response2345 result = Response2345.CONVERTOR.convert(response.body().string());
        // Only the name=value pairs are kept, so the value can be sent back as a Cookie header.
        result.Set_Cookie = joinCookies(response.headers(UserCenterConfig.KEY_HEADER_SET_COOKIE));
        return result;
    }

    @Override
    public boolean isSuccess(Response2345 result) {
        return result != null && result.code == 200;
    }

    /** Keeps the name=value part of each Set-Cookie header, joined with "; ". */
    static String joinCookies(List<String> setCookies) {
        StringBuilder cookie = new StringBuilder();
        for (String setCookie : setCookies) {
            int end = setCookie.indexOf(';');
            if (cookie.length() > 0) {
                cookie.append("; ");
            }
            cookie.append(end < 0 ? setCookie : setCookie.substring(0, end));
        }
        return cookie.toString();
    }
}
