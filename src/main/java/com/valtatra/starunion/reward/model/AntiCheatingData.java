package com.valtatra.starunion.reward.model;

import com.valtatra.common.INoProGuard;

/**
 * Anti-cheating values handed to the task-centre page with a task: a token, the time in seconds
 * and extra text.
 */
public class AntiCheatingData implements INoProGuard {
    public String token;
    /**
     * Seconds, not milliseconds; a millisecond value would be 1000 times too large.
     */
    public long timestamp;
    public String extra;
}
