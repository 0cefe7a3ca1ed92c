/*
 * Holds one bank name with its row id; SupportBankDao maps it to the SUPPORT_BANK table.
 */
package com.inter.trade.data.db;

// Entity in the form greenDAO 1.3 generates.
/**
 * Entity mapped to table SUPPORT_BANK.
 */
public class SupportBank {

    /**
     * Null before insert; updateKeyAfterInsert in the DAO fills it in.
     */
    private Long id;
    /** 银行名称 */
    private String bankName;

    public SupportBank() {
    }

    public SupportBank(Long id) {
        this.id = id;
    }

    public SupportBank(Long id, String bankName) {
        this.id = id;
        this.bankName = bankName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

}
