package com.teltetec.pluginsdk.common;

/** Marker: classes the plug-in reaches by name keep their names. */
public interface INoProGuard {
}
