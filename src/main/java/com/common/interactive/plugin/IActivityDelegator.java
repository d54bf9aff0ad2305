package com.common.interactive.plugin;

import android.content.Intent;
import android.os.Bundle;

/** The plug-in Activity's way to start another Activity for a result through its host proxy. */
public interface IActivityDelegator {

    /**
     * Same parameters as Activity.startActivityForResult with options, so a host Activity can pass
     * the call straight through.
     */
    void startActivityForResult(Intent intent, int requestCode, Bundle options);
}
