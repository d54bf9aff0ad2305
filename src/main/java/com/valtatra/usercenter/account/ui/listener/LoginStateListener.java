package com.valtatra.usercenter.account.ui.listener;

/**
 * A page that asks for a login or the user's info, and says where it was asked from.
 */
public interface LoginStateListener {

    /** Where the login is asked for (2 = task centre). */
    int getLoginScene();

    /** The account page's NEXT_ACTION after the login. */
    int getLoginSource();
}
