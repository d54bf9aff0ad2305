package com.dalrevex.callback;

import com.zendevan.library1.model.User;

/**
 * Result of a login across sibling apps.
 */
public interface LoginCallback {

    /**
     * Called when the sibling app's authorisation gives no session.
     */
    void onLoginFailed();

    /**
     * @param userCenterCookie the cookie of the new session
     * @param user             the signed-in user
     */
    void onLoginSuccess(String userCenterCookie, User user);
}
