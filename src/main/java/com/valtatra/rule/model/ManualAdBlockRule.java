package com.valtatra.rule.model;

/**
 * An ad element marked by hand: the page host, the ad link or image src and the id or class tag
 * (with its one-character prefix) of the element to hide.
 */
public class ManualAdBlockRule {
    private Long _id;
    private String host;
    private String src;
    private String tag;

    /**
     * The argument order matches the column order that readEntity passes in. _id stays null until
     * the DAO sets it after insert.
     */
    public ManualAdBlockRule(Long _id, String host, String src, String tag) {
        this._id = _id;
        this.host = host;
        this.src = src;
        this.tag = tag;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getHost() {
        return host;
    }

    public String getSrc() {
        return src;
    }

    public String getTag() {
        return tag;
    }
}
