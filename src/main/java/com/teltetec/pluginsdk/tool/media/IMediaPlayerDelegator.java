package com.teltetec.pluginsdk.tool.media;

/** A media player the host makes for the plug-in. */
public interface IMediaPlayerDelegator {
}
