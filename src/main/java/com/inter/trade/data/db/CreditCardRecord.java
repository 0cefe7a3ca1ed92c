/*
 * Holds one saved credit card number and its row id; CreditCardRecordDao copies it to and from the
 * CREDIT_CARD_RECORD table.
 */
package com.inter.trade.data.db;

// Entity in the form greenDAO 1.3 generates.
/**
 * Entity mapped to table CREDIT_CARD_RECORD.
 */
public class CreditCardRecord {

    /**
     * Null until the record is inserted; the DAO then sets it to the new rowid.
     */
    private Long id;
    /** 信用卡卡号 */
    private String cardNo;

    public CreditCardRecord() {
    }

    public CreditCardRecord(Long id) {
        this.id = id;
    }

    public CreditCardRecord(Long id, String cardNo) {
        this.id = id;
        this.cardNo = cardNo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

}
