package com.zendevan.library1.network.callback;

import com.zendevan.library1.model.LoginDataModel;

import okhttp3.Response;

/**
 * Reads a login reply whose data is an encrypted string; code 200 is success.
 */
public class ResponeLoginCallBack extends ResultCallback<LoginDataModel> {

    @Override
    public LoginDataModel parseNetworkResponse(Response response) throws Exception {
        // data stays the raw string and is not decoded here. A body that is not JSON ends in
        // onError through the delegate.
        return LoginDataModel.CONVERTOR.convert(response.body().string());
    }

    @Override
    public boolean isSuccess(LoginDataModel result) {
        return result != null && result.code == 200;
    }
}
