package com.valtatra.cache;

/**
 * One key/value record of the cache store (table KVSTORE_ENTITY): the value is kept as content,
 * with an optional version.
 */
public class CacheRecord {
    /**
     * Null on a new record, so the DAO assigns a row id on insert. CacheStore.save sets the stored
     * row's id to replace it.
     */
    private Long id;
    private String key;
    private String content;
    /**
     * May be null when no version is kept.
     */
    private String version;

    public CacheRecord() {
    }

    public CacheRecord(Long id, String key, String content, String version) {
        this.id = id;
        this.key = key;
        this.content = content;
        this.version = version;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
