package com.valtatra.common.data.model;

/** The app a web page wants to open, and how the jump was decided. */
public class JumpAppInfoModel {
    /**
     * Also the value reported with each jump statistics event.
     */
    public String packageName;
    public String processName;
    public String labelName;
    /** The page URL the jump started from. */
    public String fromUrl;
    /** Whether the user allowed the jump in the prompt. */
    public boolean isJumpByUser;
}
