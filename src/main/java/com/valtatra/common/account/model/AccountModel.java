package com.valtatra.common.account.model;

import com.valtatra.common.INoProGuard;

/**
 * The logged-in account as stored by {@link com.valtatra.common.account.AccountManager}.
 */
public class AccountModel implements INoProGuard {
    public String passId;
    public String uid;
    /**
     * The login cookie. When it is empty, AccountManager treats the user as logged out.
     */
    public String cookie;
    public String token;
    public String phone;
    public String nickName;
    public String userName;
    public String userpic;
}
