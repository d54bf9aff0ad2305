package com.valtatra.common;

/** Marker: classes that must keep their names (reflection, JSON, JS bridges). */
public interface INoProGuard {
}
