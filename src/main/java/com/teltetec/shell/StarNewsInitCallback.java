/*
 * Callback interface marked @Keep that reports whether init succeeded.
 */
package com.teltetec.shell;

import com.teltetec.pluginsdk.annotation.Keep;

@Keep
public interface StarNewsInitCallback {
    void onInitResult(boolean success);
}
