/*
 * Reply shape that adds a nested data object holding the decrypted plainText.
 */
package com.valtatra.jsbridge.bean;

import com.valtatra.common.INoProGuard;

public class DecryptStringBean extends BaseBridgeBean {
    public DataBean data;

    public static class DataBean implements INoProGuard{
        public String plainText;
    }
}
