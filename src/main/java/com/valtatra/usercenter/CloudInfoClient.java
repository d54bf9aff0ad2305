/*
 * Fetches the base cloud-control settings and uses the reply to show or hide the user-center
 * banner. requestCloudInfo sends the device parameters from ApiClient to a fixed endpoint, and
 * HttpManager hands the result to the given callback. CloudInfoCallback holds the fragment weakly.
 * It calls showBanner only when the reply has a body, stat equals 1, a banner entry with a valid
 * image URL, and an attached fragment; otherwise it hides the banner.
 */
package com.valtatra.usercenter;

import android.webkit.URLUtil;

import com.lzy.okgo.model.Response;
import com.okhttp.manager.HttpManager;
import com.okhttp.manager.callback.JsonCallback;
import com.valtatra.netparams.ApiClient;
import com.valtatra.common.utils.LogUtils2;
import com.valtatra.usercenter.model.BaseCloudBean;

import java.lang.ref.WeakReference;

public class CloudInfoClient {

    //基础云控
    public static void requestCloudInfo(com.lzy.okgo.callback.Callback callback) {
        // The callback is supplied by the caller, so this method does not decide how the reply is
        // used.
        HttpManager.request("https://api.example/SearchApi/apiBase/getBaseCloudInfo", ApiClient.buildParamsWithDevice(), callback);
    }

    //个人中心banner云控回调
    static class CloudInfoCallback extends JsonCallback<BaseCloudBean> {

        /**
         * A weak reference, so a pending request does not keep the fragment alive; once it is
         * cleared, both callbacks return without touching any view.
         */
        private WeakReference<UserCenterFragment> fragmentRef;

        public CloudInfoCallback(UserCenterFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(Response<BaseCloudBean> response) {
            super.onSuccess(response);

            // Every rejection path goes through onError, which hides the banner, so a failed or empty
            // response never leaves a stale banner on screen.
            if (response == null) {
                onError(response);
                return;
            }

            // A collected fragment gets neither showBanner nor hideBanner.
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }

            UserCenterFragment fragment = fragmentRef.get();
            BaseCloudBean rep = response.body();
            if (rep == null) {
                onError(response);
                return;
            }
            // Only a stat of exactly 1 counts as on; 0 or any other value hides the banner.
            if (rep.stat != 1) {
                LogUtils2.d("CenterCloudClient", "开关关闭状态");
                onError(response);
                return;
            }

            if (rep.data != null && rep.data.userCenterCloud != null) {
                BaseCloudBean.DataBean.UserCenterCloudBean banner = rep.data.userCenterCloud;

                // isAdded keeps showBanner from running on a fragment that is detached but not yet
                // collected.
                if (URLUtil.isValidUrl(banner.imgUrl) && fragment != null && fragment.isAdded()) {
                    fragment.showBanner(banner);
                } else {
                    onError(response);
                    return;
                }
            } else {
                onError(response);
                return;
            }
        }

        /**
         * Shared failure path, also called directly by onSuccess; it only hides the banner when the
         * fragment is still reachable.
         */
        @Override
        public void onError(Response<BaseCloudBean> response) {
            super.onError(response);
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            fragmentRef.get().hideBanner();
        }
    }
}
