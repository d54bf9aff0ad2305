/*
 * Stand-in for the news plug-in's task model (com.we.model), an outside service: keeps the
 * account state the host reports.
 */
package com.we.model;

import android.content.Context;

public class NewsTaskModel {

    public static void setAccountState(Context context, int state) {
        context.getSharedPreferences("we_news_task", Context.MODE_PRIVATE).edit().putInt("account_state", state).apply();
    }
}
