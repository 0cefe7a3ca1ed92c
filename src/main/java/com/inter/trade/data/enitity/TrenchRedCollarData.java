/*
 * A mutable serializable bean for one red-packet row, used both in packet lists and for the claim
 * records inside a packet's details. Setters fill the fields and getters return them unchanged,
 * with no derived values or checks. Amounts stay as server text, while counts are ints.
 */
package com.inter.trade.data.enitity;

/**
 * 深海战壕：列表中的一个红包（待领取、收到的、发出的）或红包详情中的一条领取记录
 */
public class TrenchRedCollarData implements java.io.Serializable {

	/**
	 * Fixed serial version; changing it makes copies serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** 红包id */
	private String red_id;
	/** 头像地址 */
	private String head;
	/** 发红包人/领取人姓名 */
	private String name;
	/** 领取人手机号 */
	private String phone;
	/** 金额 */
	private String money;
	/** 祝福语 */
	private String msg;
	/** 红包个数 */
	private int num;
	/** 已领取个数 */
	private int acceptnum;
	/** 时间 */
	private String addtime;
	/** 收到的红包：发红包人；发出的红包：红包类型 */
	private String no;
	/** 红包是否已领完/过期 */
	private boolean isOutDate;
	/** 领取状态 */
	private String state;
	/** 转发人id */
	private String red_log_forwardauthorid;

	public String getRed_id() {
		return red_id;
	}

	public void setRed_id(String red_id) {
		this.red_id = red_id;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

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
	 * Kept as the text the server sent; parse it before doing arithmetic, and expect null when it
	 * was never set.
	 */
	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getAcceptnum() {
		return acceptnum;
	}

	public void setAcceptnum(int acceptnum) {
		this.acceptnum = acceptnum;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	/**
	 * Its meaning depends on the list the row came from, so code reading it must know whether the
	 * row is a received or a sent packet.
	 */
	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public boolean isOutDate() {
		return isOutDate;
	}

	public void setIsOutDate(boolean isOutDate) {
		this.isOutDate = isOutDate;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getRed_log_forwardauthorid() {
		return red_log_forwardauthorid;
	}

	public void setRed_log_forwardauthorid(String red_log_forwardauthorid) {
		this.red_log_forwardauthorid = red_log_forwardauthorid;
	}

}
