package com.valtatra.usercenter.account.util;

import com.zendevan.library1.util.RegularPhone;

/**
 * Checks phone numbers typed on the login pages, with the account client's rule.
 */
public class PhoneValidator {

    public static boolean isPhoneNumber(String phone) {
        return phone != null && RegularPhone.isMobile(phone.trim());
    }
}
