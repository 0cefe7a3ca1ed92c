/*
 * Represents one bank card as the server returns it, plus one local selection flag. All server
 * values are strings except proving, an int where 1 means verified, and ctripbankctt, a public
 * field with no accessors. The default flags hold "1" when set, so an unset flag is null rather
 * than false, and a null-safe test is "1".equals(flag).
 */
package com.inter.trade.data.enitity;

/**
 * 银行卡信息（快捷支付卡、收款卡、默认卡查询的结果）。Flags such as bkcardisdefault hold "1" when set.
 * ctripbankctt is the card-type code the hotel/air ticket partner expects.
 */
public class DefaultBankCardData extends BaseEnitity {

	private static final long serialVersionUID = -5217709548723935113L;

	/**
	 * Unlike every other field, this one has no getter or setter and is read and assigned
	 * directly.
	 */
	public String ctripbankctt;

	private String bkcardid;// 银行卡id
	private String bkcardno;// 卡号
	private String bkcardbankid;// 银行id
	private String bkcardbank;// 银行名称
	private String bkcardbankcode;// 银行编号
	private String bkcardbanklogo;// 本地银行图标编号
	private String banklogo;// 银行图标地址
	private String bkcardbankman;// 持卡人
	private String bkcardbankphone;// 预留手机号
	private String bkcardyxmonth;// 有效期月
	private String bkcardyxyear;// 有效期年
	private String bkcardcvv;// cvv
	private String bkcardidcard;// 持卡人身份证号
	/**
	 * Holds one of the two literal type strings, but any other value is stored as is.
	 */
	private String bkcardcardtype;// 卡类型 creditcard / bankcard
	private String bkcardisdefault;// 默认卡 1
	private String bkcardfudefault;// 默认付款卡 1
	private String bkcardshoudefault;// 默认收款卡 1
	private String cardstate;// 收款卡状态
	/**
	 * Because this is an int, an unset value reads as 0, which means not verified.
	 */
	private int proving;// 认证 1 已认证
	/** 是否在列表中被选中（界面状态，不来自服务器） */
	private boolean choose;

	public String getBkcardid() {
		return bkcardid;
	}

	public void setBkcardid(String bkcardid) {
		this.bkcardid = bkcardid;
	}

	public String getBkcardno() {
		return bkcardno;
	}

	public void setBkcardno(String bkcardno) {
		this.bkcardno = bkcardno;
	}

	public String getBkcardbankid() {
		return bkcardbankid;
	}

	public void setBkcardbankid(String bkcardbankid) {
		this.bkcardbankid = bkcardbankid;
	}

	public String getBkcardbank() {
		return bkcardbank;
	}

	public void setBkcardbank(String bkcardbank) {
		this.bkcardbank = bkcardbank;
	}

	public String getBkcardbankcode() {
		return bkcardbankcode;
	}

	public void setBkcardbankcode(String bkcardbankcode) {
		this.bkcardbankcode = bkcardbankcode;
	}

	public String getBkcardbanklogo() {
		return bkcardbanklogo;
	}

	public void setBkcardbanklogo(String bkcardbanklogo) {
		this.bkcardbanklogo = bkcardbanklogo;
	}

	public String getBanklogo() {
		return banklogo;
	}

	public void setBanklogo(String banklogo) {
		this.banklogo = banklogo;
	}

	public String getBkcardbankman() {
		return bkcardbankman;
	}

	public void setBkcardbankman(String bkcardbankman) {
		this.bkcardbankman = bkcardbankman;
	}

	public String getBkcardbankphone() {
		return bkcardbankphone;
	}

	public void setBkcardbankphone(String bkcardbankphone) {
		this.bkcardbankphone = bkcardbankphone;
	}

	public String getBkcardyxmonth() {
		return bkcardyxmonth;
	}

	public void setBkcardyxmonth(String bkcardyxmonth) {
		this.bkcardyxmonth = bkcardyxmonth;
	}

	public String getBkcardyxyear() {
		return bkcardyxyear;
	}

	public void setBkcardyxyear(String bkcardyxyear) {
		this.bkcardyxyear = bkcardyxyear;
	}

	public String getBkcardcvv() {
		return bkcardcvv;
	}

	public void setBkcardcvv(String bkcardcvv) {
		this.bkcardcvv = bkcardcvv;
	}

	public String getBkcardidcard() {
		return bkcardidcard;
	}

	public void setBkcardidcard(String bkcardidcard) {
		this.bkcardidcard = bkcardidcard;
	}

	public String getBkcardcardtype() {
		return bkcardcardtype;
	}

	public void setBkcardcardtype(String bkcardcardtype) {
		this.bkcardcardtype = bkcardcardtype;
	}

	public String getBkcardisdefault() {
		return bkcardisdefault;
	}

	/**
	 * Stores the flag text unchanged. Only "1" marks the card as default, so any other value, null
	 * included, fails a "1" comparison.
	 */
	public void setBkcardisdefault(String bkcardisdefault) {
		this.bkcardisdefault = bkcardisdefault;
	}

	public String getBkcardfudefault() {
		return bkcardfudefault;
	}

	public void setBkcardfudefault(String bkcardfudefault) {
		this.bkcardfudefault = bkcardfudefault;
	}

	public String getBkcardshoudefault() {
		return bkcardshoudefault;
	}

	public void setBkcardshoudefault(String bkcardshoudefault) {
		this.bkcardshoudefault = bkcardshoudefault;
	}

	public String getCardstate() {
		return cardstate;
	}

	public void setCardstate(String cardstate) {
		this.cardstate = cardstate;
	}

	public int getProving() {
		return proving;
	}

	public void setProving(int proving) {
		// Accepts any int; only 1 counts as verified.
		this.proving = proving;
	}

	public boolean isChoose() {
		return choose;
	}

	/**
	 * This is local screen state only; it starts false on every new instance.
	 */
	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
