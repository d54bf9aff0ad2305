/*
 * Stand-in for the ad plug-in's settings (com.we.sdk), an outside ad service that is not rebuilt
 * here: whether ad resources are fetched over https.
 */
package com.we.sdk;

public class AdSetting {

    /**
     * Protocol used for ad resources.
     */
    public enum RequestProtocolType {
        HTTP_PROTOCOL_TYPE("0"),
        HTTPS_PROTOCOL_TYPE("1");

        private final String value;

        RequestProtocolType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private static String sSupportHttps = RequestProtocolType.HTTP_PROTOCOL_TYPE.getValue();

    public static String getSupportHttps() {
        return sSupportHttps;
    }

    public static void setSupportHttps(RequestProtocolType type) {
        sSupportHttps = type.getValue();
    }
}
