/*
 * Reply shape carrying the code plus a nested encryptText string.
 */
package com.valtatra.jsbridge.bean;

import com.valtatra.common.INoProGuard;

public class EncryptStringBean extends BaseBridgeBean {
    public DataBean data;

    public static class DataBean implements INoProGuard {
        public String encryptText;
    }
}
