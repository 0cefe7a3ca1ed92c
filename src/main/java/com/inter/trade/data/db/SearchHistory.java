/*
 * Holds one search, the keyword and when it was made, with its row id. DBHelper stores these
 * through SearchHistoryDao, keeping one row per keyword and listing the newest first.
 */
package com.inter.trade.data.db;

// Entity in the form greenDAO 1.3 generates.
/**
 * Entity mapped to table SEARCHHISTORY.
 */
public class SearchHistory {

    /**
     * Null until inserted, then the rowid assigned by SQLite.
     */
    private Long id;
    private String keyword;
    private Long timestamp;

    public SearchHistory() {
    }

    public SearchHistory(Long id) {
        this.id = id;
    }

    public SearchHistory(Long id, String keyword, Long timestamp) {
        this.id = id;
        this.keyword = keyword;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** 搜索时间，毫秒 */
    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

}
