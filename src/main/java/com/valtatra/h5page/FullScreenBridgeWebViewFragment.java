/*
 * Turns the bridge page into a full-screen variant: the title layout is always hidden, and a left,
 * right or no back button is shown depending on backStyle. backStyle is stored by the factory and
 * read in onReadArguments during the base onCreate, which runs before updateTitleBar is called in
 * onCreateView. A reward-video listener is registered in onCreate and unregistered in onDestroy.
 * Each ad event is forwarded to the page's "notifyRewardStatus" handler as JSON containing code
 * 200 and the event's name.
 */
package com.valtatra.h5page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.we.model.rewardvideo.IRewardVideoListener;
import com.we.model.rewardvideo.RewardVideoModel;

import org.json.JSONObject;

public class FullScreenBridgeWebViewFragment extends BridgeWebViewFragment {
    private static final String KEY_BACKSTYLE = "key_backstyle";
    protected int backStyle;
    private IRewardVideoListener rewardListener;

    /**
     * No title-bar or home flag is stored, so the base defaults apply. The overridden
     * updateTitleBar hides the title layout regardless.
     */
    public static FullScreenBridgeWebViewFragment newInstance(String url, String title,  int backStyle) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_BACKSTYLE, backStyle);
        FullScreenBridgeWebViewFragment fragment = new FullScreenBridgeWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, so the arguments are already read. Events can still
        // arrive before webController exists, which notifyRewardStatus checks for.
        registerRewardListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered after the base class has destroyed the WebView.
        unregisterRewardListener();
    }

    @Override
    protected void updateTitleBar() {
        if (titleLayout != null) {
            titleLayout.setVisibility(View.GONE);
        }
        // A backStyle of 1 shows only the left button and 2 shows only the right button. Any other
        // value, including the default 0, shows neither.
        if (backStyle == 1) {
            if (fullscreenLeftBack != null) {
                fullscreenLeftBack.setVisibility(View.VISIBLE);
            }
            if (fullscreenRightBack != null) {
                fullscreenRightBack.setVisibility(View.GONE);
            }
        } else if (backStyle == 2) {
            if (fullscreenLeftBack != null) {
                fullscreenLeftBack.setVisibility(View.GONE);
            }
            if (fullscreenRightBack != null) {
                fullscreenRightBack.setVisibility(View.VISIBLE);
            }
        } else {
            if (fullscreenLeftBack != null) {
                fullscreenLeftBack.setVisibility(View.GONE);
            }
            if (fullscreenRightBack != null) {
                fullscreenRightBack.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onReadArguments(Bundle args) {
        if (args != null) {
            backStyle = args.getInt(KEY_BACKSTYLE, 0);
        }
    }

    private void registerRewardListener() {
        // Each callback passes its own method name as the status string.
        rewardListener = new IRewardVideoListener() {
            @Override
            public void onAdFail() {
                notifyRewardStatus("onAdFail");
            }

            @Override
            public void onAdSuccess() {
                notifyRewardStatus("onAdSuccess");
            }

            @Override
            public void onVideoAdStartPlay() {
                notifyRewardStatus("onVideoAdStartPlay");
            }

            @Override
            public void onVideoAdFinish() {
                notifyRewardStatus("onVideoAdFinish");
            }

            @Override
            public void onAdClick() {
                notifyRewardStatus("onAdClick");
            }

            @Override
            public void onAdClose() {
                notifyRewardStatus("onAdClose");
            }
        };
        RewardVideoModel.registerRewardVideoListener(rewardListener);
    }

    private void unregisterRewardListener() {
        RewardVideoModel.unregisterRewardVideoListener(rewardListener);
    }


    /**
     * For example, onAdClose sends an object with code 200 and status "onAdClose".
     */
    private void notifyRewardStatus(String status) {
        if (TextUtils.isEmpty(status)) {
            return;
        }
        String message = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 200);
            jsonObject.put("status", status);
            message = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building the JSON failed, the message stays empty and nothing is sent.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (webController != null) {
            webController.callJsHandler("notifyRewardVideoStatus", message);
        }
    }
}
