package com.galdetix.epermission.callback;

/**
 * Something that can start a permission request.
 */
public interface PermissionRequester {

    /**
     * Starts asking; how the result is delivered is up to the implementer.
     */
    void request();
}
