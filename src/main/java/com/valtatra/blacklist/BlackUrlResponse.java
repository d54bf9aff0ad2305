package com.valtatra.blacklist;

import com.valtatra.common.INoProGuard;

/**
 * Answer of the blacklist query: status is true when the URL is listed.
 */
public class BlackUrlResponse implements INoProGuard {
    /**
     * The name must match the JSON key, which is why the class is INoProGuard.
     */
    private boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
