/*
 * Maps one row of the CacheItem table. The id column is the primary key, and content holds the
 * stored text that getContent returns.
 */
package com.renravel.qlib.database;

/**
 * One cached card body, stored under its id.
 */
public class CacheItem {

    public static final String TABLE = "CacheItem";

    @DbDescriptor("id TEXT PRIMARY KEY")
    private String id;

    @DbDescriptor("content TEXT")
    private String content;

    public CacheItem(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
