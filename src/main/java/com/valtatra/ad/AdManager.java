package com.valtatra.ad;

/**
 * The app's ad coordinator. An ad placement that needs the user signed in opens the account
 * page with NEXT_ACTION 6 and hears back here.
 */
public class AdManager {

    /**
     * Created when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * The account page (NEXT_ACTION 6) signed the user in. No ad placement of this app waits on
     * a login, so there is nothing to resume.
     */
    public void onLoginSuccess() {
    }
}
