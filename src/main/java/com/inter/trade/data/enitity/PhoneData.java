/*
 * Holds one friend as a name, a phone number and two flags.
 */
package com.inter.trade.data.enitity;

/**
 * 好友（红包收款人）：姓名、手机号，是否分配授权码、是否三级客户
 */
public class PhoneData implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/** 姓名 */
	private String name;
	/** 手机号 */
	private String phone;
	/** 是否分配授权码，未标记时为 null */
	private Boolean licenseKey;
	/** 是否三级客户（customer_state 为 1） */
	private boolean level3;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Returns a Boolean that is null until set, so unboxing it directly throws
	 * NullPointerException; test for null first.
	 */
	public Boolean getLicenseKey() {
		return licenseKey;
	}

	/**
	 * Takes a primitive, so once this is called the value can never go back to null.
	 */
	public void setLicenseKey(boolean licenseKey) {
		this.licenseKey = licenseKey;
	}

	public boolean getLevel3() {
		return level3;
	}

	/**
	 * The flag defaults to false until this is called.
	 */
	public void setLevel3(boolean level3) {
		this.level3 = level3;
	}

}
