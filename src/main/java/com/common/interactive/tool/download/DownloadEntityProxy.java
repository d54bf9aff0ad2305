package com.common.interactive.tool.download;

/** One download record as the host hands it to the plug-in. */
public class DownloadEntityProxy {
    public String mUri;
    public String mDestination;
    public String mActualDes;
    /**
     * Codes that statusToString and reasonToString of IDownLoadDelegator turn into text.
     */
    public int mStatus;
    public int mReason;
    public long mTotalBytes;
    public long mCurrentBytes;
    public long mSpeed;
    public int mRetryLimit;
    public int mNumFailed;
    public long mFirstModify;
    public long mLastModify;
}
