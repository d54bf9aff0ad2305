/*
 * Runs a runtime permission request from a 1x1 activity and hands the result back to a listener
 * passed in a static field. requestPermissions stores the listener in sRequestListener and starts
 * the activity. startRequest moves the listener into mListener, clears the static field, and lets
 * the listener issue the request from this activity. A permission or activity result finishes the
 * activity. The listener then gets onRequestResult with the stored arrays from onDestroy or from a
 * runnable 500 ms after finish, whichever runs first. Because mListener is cleared after the call,
 * it is answered at most once.
 */
package com.galdetix.epermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.galdetix.epermission.request.PermissionExecutable;
import com.galdetix.epermission.utils.DeviceEventReporter;
import com.galdetix.epermission.utils.LogUtils2;
import com.galdetix.epermission.utils.MainHandler;

import java.util.Arrays;

public class PermissionActivity extends Activity {

    public static void requestPermissions(Context context, PermissionExecutable requestListener) {
        if (context == null || requestListener == null) {
            return;
        }
        try {
            // A listener still waiting in the static field, whose activity has not taken it yet,
            // is answered with nulls before being replaced.
            if (sRequestListener != null) {
                sRequestListener.onRequestResult(null, null);
            }
            sRequestListener = requestListener;
            Intent intent = new Intent(context, PermissionActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
            // application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // If starting the activity throws, the failure is reported and the listener gets null
            // arrays at once instead of waiting.
            DeviceEventReporter.reportStartPermissionFailed(context);
            sRequestListener = null;
            if (requestListener != null) {
                requestListener.onRequestResult(null, null);
            }
        }
    }

    /**
     * Handoff slot between requestPermissions and startRequest; it holds at most one pending
     * listener.
     */
    public static PermissionExecutable sRequestListener;

    /**
     * Set on the first onResume and never reset, so any later resume is reported.
     */
    private boolean hasResumed;
    private PermissionExecutable mListener;

    private boolean mStopped;
    private String[] mPermissions;
    private int[] mGrantResults;
    private Runnable mFinishRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is shrunk to one centred pixel, so the activity shows almost nothing of its
        // own while the request runs.
        final Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = 0;
        attributes.height = 1;
        attributes.width = 1;
        window.setAttributes(attributes);
        startRequest();
    }

    private void startRequest() {
        mListener = sRequestListener;
        if (mListener != null) {
            LogUtils2.warn("startRequest");
            DeviceEventReporter.reportStartPermissionActivity(this);
            mListener.executeRequest(this);
        } else {
            // With no pending listener there is nothing to request, so the activity closes without
            // answering anyone.
            DeviceEventReporter.reportActivityBackDestroy(this);
            finish();
        }
        // Cleared after the handoff so a later instance cannot pick up the same request again.
        sRequestListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasResumed) {
            DeviceEventReporter.reportOnPermissionResumeTwice(this);
        }
        hasResumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStopped = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mStopped follows onStart and onStop, so an activity result that arrives while this
        // activity is not stopped gets reported.
        if (!mStopped) {
            DeviceEventReporter.reportActivityNotStop(this);
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The arrays are kept so they can be delivered after finishing, from the runnable or
        // onDestroy.
        mPermissions = permissions;
        mGrantResults = grantResults;
        LogUtils2.info("onRequestPermissionsResult:" + Arrays.toString(grantResults));
        finish();
    }

    @Override
    public void finish() {
        // The isFinishing guard makes repeated finish calls, such as from both result paths,
        // schedule delivery only once.
        if (!isFinishing()) {
            super.finish();
            if (mFinishRunnable == null) {
                mFinishRunnable = new Runnable() {
                    @Override
                    public void run() {
                        DeviceEventReporter.reportDestroyOverTime(PermissionActivity.this);
                        if (mListener != null) {
                            mListener.onRequestResult(mPermissions, mGrantResults);
                            mListener = null;
                        }
                    }
                };
            }
            // Delivers the result after 500 ms if onDestroy has not run by then, and reports that
            // delay as overtime.
            MainHandler.postDelayed(mFinishRunnable, 500L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the delayed delivery and delivers here instead; a null mListener means the
        // runnable already delivered.
        MainHandler.removeCallbacks(mFinishRunnable);
        if (mListener != null) {
            mListener.onRequestResult(mPermissions, mGrantResults);
            mListener = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the user cannot dismiss the activity while a request is in
        // progress.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
