/*
 * Holds one integer download UI event code, normally one of the three constants; it reads -1 until
 * setMessage assigns a value.
 */
package com.valtatra.download;

import com.valtatra.common.INoProGuard;

public class DownLoadUIEvent implements INoProGuard {
    public static final int ITEM_DOWNLOAD_COMPLETE = 1;
    public static final int ALL_DOWNLOAD_COMPLETE = 2;
    public static final int ENTER_DOWNLOADFRAGMENT = 3;

    private int mMessage = -1;

    public int getMessage() {
        return mMessage;
    }

    public void setMessage(int mMessage) {
        this.mMessage = mMessage;
    }
}
