package com.pelvivia;

/**
 * Callback kept by {@link WlbConfigure} for the crash-recovery screen.
 */
public interface WlbRecoveryCallback {
}
