package com.welvalor.sdk;

import android.content.Context;

/**
 * The other name of {@link FeedbackAPI}.
 */
public class FeedbackSdk extends FeedbackAPI {

    /**
     * The same as startFeedback, under another name.
     */
    public static void start(Context context, String from, String memo) {
        startFeedback(context, from, memo);
    }
}
