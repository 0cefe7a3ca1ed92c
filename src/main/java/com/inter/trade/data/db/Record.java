/*
 * Holds one row of the RECORD table, an id and a text content, which RecordDao inserts and reads.
 */
package com.inter.trade.data.db;

// Entity in the form greenDAO 1.3 generates.
/**
 * Entity mapped to table RECORD.
 */
public class Record {

    /**
     * Null before insert; RecordDao then sets it to the new rowid.
     */
    private Long id;
    /** 记录内容 */
    private String content;

    public Record() {
    }

    public Record(Long id) {
        this.id = id;
    }

    public Record(Long id, String content) {
        this.id = id;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
