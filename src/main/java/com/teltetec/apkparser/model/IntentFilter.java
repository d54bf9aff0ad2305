package com.teltetec.apkparser.model;

import java.util.ArrayList;
import java.util.List;

/** An intent-filter of a manifest component. */
public class IntentFilter {

    /** One data element of an intent-filter. */
    public static class IntentData {
        public String scheme;
        public String host;
        /**
         * The port stays as the manifest's text and is not parsed to a number.
         */
        public String port;
    }

    /**
     * All three lists are final and start empty, so a filter without actions still has a list.
     */
    public final List<String> actions = new ArrayList<>();
    public final List<String> categories = new ArrayList<>();
    public final List<IntentData> dataList = new ArrayList<>();
}
