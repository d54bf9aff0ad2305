package com.teltetec.pluginsdk.tool.media;

/** The player of the given type that the host hands the plug-in. */
public class MediaPlayerDelegatorImp implements IMediaPlayerDelegator {
    /**
     * Stored as passed; not checked against any range.
     */
    private final int type;

    public MediaPlayerDelegatorImp(int type) {
        this.type = type;
    }
}
