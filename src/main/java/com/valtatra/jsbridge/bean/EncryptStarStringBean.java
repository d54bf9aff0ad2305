/*
 * Reply shape carrying the code plus a nested encryptText, laid out like EncryptStringBean.
 */
package com.valtatra.jsbridge.bean;

import com.valtatra.common.INoProGuard;

public class EncryptStarStringBean extends BaseBridgeBean {
    public DataBean data;

    public static class DataBean implements INoProGuard{
        public String encryptText;
    }
}
