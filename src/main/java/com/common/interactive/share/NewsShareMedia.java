package com.common.interactive.share;

/** Share targets the host offers on news pages. */
public enum NewsShareMedia {
    /**
     * Renaming or reordering these changes name() and ordinal().
     */
    COPY_LINK,
    SYS_SHARE
}
