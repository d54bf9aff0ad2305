package com.valtatra.usercenter.account;

import android.app.Activity;
import android.content.Intent;

import com.valtatra.starunion.userguide.sign.StarSignActivity;
import com.valtatra.usercenter.account.ui.UserCenterActivity;
import com.zendevan.library1.UserCenter2345Manager;

/**
 * Opens the login page. The number passed on is the account page's NEXT_ACTION: what it does
 * after the login (for example 0 and 5 close it, 1 and -1 show the account).
 */
public class LoginHelper {

    /** Whether the account client is ready to log in (it is initialised at start). */
    public boolean isReady() {
        // Null until the account client has been initialised with a context.
        return UserCenter2345Manager.getInstance().getApplicationContext() != null;
    }

    public void login(Activity activity, int nextAction) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, UserCenterActivity.class);
        // UserCenterActivity reads this key; the number passes through unchecked.
        intent.putExtra("NEXT_ACTION", nextAction);
        activity.startActivity(intent);
    }

    /**
     * @param scene  where the login was asked for: 2 is the task centre, which logs in on its
     *               phone SMS page (StarSignActivity, back to the task centre afterwards)
     * @param source the NEXT_ACTION of the account page
     */
    public void login(Activity activity, int scene, int source) {
        // Scene 2 ignores source. A null activity falls through to login(Activity, int), which
        // then does nothing.
        if (scene == 2 && activity != null) {
            activity.startActivity(new Intent(activity, StarSignActivity.class));
            return;
        }
        login(activity, source);
    }

    /** The same as {@link #login(Activity, int)}, under the name H5 pages call it by. */
    public void openLogin(Activity activity, int nextAction) {
        login(activity, nextAction);
    }
}
