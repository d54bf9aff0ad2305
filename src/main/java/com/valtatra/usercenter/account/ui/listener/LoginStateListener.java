package com.valtatra.usercenter.account.ui.listener;

/**
 * A page that shows the login state: it asks for the account's user info to be fetched and hears
 * the result as the login event on the bus.
 */
public interface LoginStateListener {
}
