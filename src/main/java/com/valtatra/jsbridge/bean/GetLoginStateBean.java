/*
 * Reply for jsx_getLoginState; loginState is an int whose values the handler defines.
 */
package com.valtatra.jsbridge.bean;

import com.valtatra.common.INoProGuard;

/**
 * js-command jsx_getLoginState()返回体bean
 */
public class GetLoginStateBean extends BaseBridgeBean {
    public DataBean data;

    public static class DataBean implements INoProGuard {
        public int loginState;
    }
}
