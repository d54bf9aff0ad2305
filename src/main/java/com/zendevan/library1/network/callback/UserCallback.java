package com.zendevan.library1.network.callback;

import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.model.User;

import okhttp3.Response;

/**
 * Reads a user-info reply: the envelope, then the user held in its data; code 200 is success.
 */
public class UserCallback extends ResultCallback<User> {

    @Override
    public User parseNetworkResponse(Response response) throws Exception {
        Response2345 envelope = Response2345.CONVERTOR.convert(response.body().string());
        // The user is read from the envelope's data. The envelope's code, msg, data and cookie are
        // copied onto it so that isSuccess can check the code.
        User user = User.getUserInfo(envelope.data);
        user.code = envelope.code;
        user.msg = envelope.msg;
        user.data = envelope.data;
        user.cookie = envelope.cookie;
        return user;
    }

    @Override
    public boolean isSuccess(User result) {
        return result != null && result.code == 200;
    }
}
