/*
 * Stand-in for the ad plug-in protocol's init callback (com.we.interfaces), an outside ad service.
 */
package com.we.interfaces;

public interface SdkInitListener {

    void onSuccess();

    void onFail();
}
