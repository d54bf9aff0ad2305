/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Broadcasts an ad event to the app's own receivers.
 */
package com.selmetix.sdk.base.common;

import android.content.Context;
import android.content.Intent;

import com.selmetix.sdk.base.models.BaseAdUnit;

public class BaseBroadcastReceiver {

    public static final String BROADCAST_IDENTIFIER_KEY = "broadcastIdentifier";

    public static void broadcastAction(Context context, BaseAdUnit adUnit, String action) {
        if (context == null || action == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        if (adUnit != null && adUnit.getRequest_id() != null) {
            intent.putExtra(BROADCAST_IDENTIFIER_KEY, (long) adUnit.getRequest_id().hashCode());
        }
        context.sendBroadcast(intent);
    }
}
