package com.galdetix.anticheatsdk.network;

/**
 * Anti-cheat server addresses.
 */
public class NetworkConstants {

    public static final String HOST = "http://anticheat.example";

    /**
     * Request paths.
     */
    public static class PATH {
        /**
         * Full URLs are built from HOST at class load, so changing HOST moves both.
         */
        public static final String PATH_GET_CONFIG = HOST + "/api/anticheat/config";
        public static final String PATH_UPLOAD_EVENT = HOST + "/api/anticheat/event";
    }
}
