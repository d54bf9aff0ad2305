package com.common.interactive.tool.mod;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Host/plug-in contract: IBusinessDelegator, as the host's code calls and implements it. */
public interface IBusinessDelegator {
    /**
     * Returns nothing. The result comes back only through the listener.
     */
    void businessGetAd(String adParam, int adSize, FetchAdDataLoadListener listener, String keyCode);

    /**
     * Returns a support-library Fragment, so the plug-in must see the host's own support classes.
     * The parent-first loader gives it those.
     */
    android.support.v4.app.Fragment getBusinessFragment(String keyCode, String adver, int type);

    void businessSetAccountState(Context context, int id);

    /**
     * The passId also reaches statistics through updateStatisticsHeaderExtendForPassid.
     */
    void businessSetPassId(String passId);

    void businessSetAdSetting(String adId);
}
