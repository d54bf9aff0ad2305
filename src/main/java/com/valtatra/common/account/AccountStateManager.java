package com.valtatra.common.account;

import com.valtatra.common.utils.BusProvider;
import com.valtatra.event.IntValueEvent;

/**
 * Login state changes: records whether the last login made a new user and broadcasts the login
 * on the bus as {@code IntValueEvent(1)}, the event the login page posts too.
 */
public class AccountStateManager {

    private static final AccountStateManager INSTANCE = new AccountStateManager();
    private boolean newUser;

    public static AccountStateManager getInstance() {
        return INSTANCE;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void notifyLoginSuccess() {
        // Subscribers to IntValueEvent cannot tell this post from the login page's. Delivery
        // happens on the caller's thread.
        BusProvider.getInstance().post(new IntValueEvent(1));
    }
}
