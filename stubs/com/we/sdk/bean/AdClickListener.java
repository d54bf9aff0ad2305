/*
 * Stand-in for the ad plug-in's click callback (com.we.sdk.bean), an outside ad service.
 */
package com.we.sdk.bean;

import android.view.View;

public interface AdClickListener {

    void onAdClicked(View view);

    void onAdCreativeClick(View view);

    void onRegisterDownloadListener();
}
