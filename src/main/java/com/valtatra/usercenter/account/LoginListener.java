package com.valtatra.usercenter.account;

/**
 * Told when the login page has signed the user in.
 */
public interface LoginListener {

    /**
     * Called after the login is stored, and only while the fragment is added.
     */
    void onLoginSuccess();
}
