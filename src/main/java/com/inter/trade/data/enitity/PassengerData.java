/*
 * Holds one frequent passenger or contact as strings plus a check flag. Which fields are filled
 * depends on the kind: a passenger has the ID type and number, a contact has the phone number, and
 * the rest stay null.
 */
package com.inter.trade.data.enitity;

/**
 * 常用乘机人或联系人（ApiAirticket/getPassenger）。乘机人有证件，联系人有手机号码。
 * check marks an entry that is already chosen on the order form.
 */
public class PassengerData extends BaseEnitity {

	private static final long serialVersionUID = -2214785203472290415L;

	private String id;
	private String name;
	/** 证件类型编码（ResourceHelper.transferTypeToString） */
	private String idtype;
	private String passportNo;
	private String birthDay;
	private String phoneNumber;
	private boolean check;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdtype() {
		return idtype;
	}

	/**
	 * Stores the type code as given; turning it into a label happens elsewhere.
	 */
	public void setIdtype(String idtype) {
		this.idtype = idtype;
	}

	public String getPassportNo() {
		return passportNo;
	}

	public void setPassportNo(String passportNo) {
		this.passportNo = passportNo;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public boolean isCheck() {
		return check;
	}

	/**
	 * This is local form state and defaults to false, so every newly built entry starts unchosen.
	 */
	public void setCheck(boolean check) {
		this.check = check;
	}
}
