/*
 * Callback interface marked @Keep that receives an untyped parameter array.
 */
package com.teltetec.shell;

import com.teltetec.pluginsdk.annotation.Keep;

@Keep
public interface CommCallback {
    void onCallback(Object[] params);
}
