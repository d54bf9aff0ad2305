/*
 * Holds one stored reward row: the keyword and task id it was earned for, its time, how many times
 * it paid, and a duration. The fields are public, and RewardDbManager reads and writes count
 * directly as well as through the setters.
 */
package com.valtatra.starunion.reward.db;

public class RewardRecord {
    public Long id;

    public String  keyword;

    public int taskId;

    /**
     * 时间戳
     */
    public Long time;
    /**
     * 奖励次数
     */
    public int count;

    /**
     * Has a getter but no setter; it is set only by the all-fields constructor or through the
     * public field.
     */
    public long duration;


    /**
     * Sets every field at once, including id.
     */
    public RewardRecord(Long id, String keyword, int taskId, Long time, int count,
                        long duration) {
        this.id = id;
        this.keyword = keyword;
        this.taskId = taskId;
        this.time = time;
        this.count = count;
        this.duration = duration;
    }

    /**
     * Leaves id and time null and the int and long fields at zero until set.
     */
    public RewardRecord() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getTaskId() {
        return this.taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getDuration() {
        return this.duration;
    }


}
