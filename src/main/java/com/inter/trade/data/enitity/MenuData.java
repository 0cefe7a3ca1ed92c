/*
 * Every field is public and also wrapped in accessors, so it can be read either way. imageId
 * starts at -1, meaning no local icon, while identify starts at 0 and marks a missing feature only
 * once it is set to -1.
 */
package com.inter.trade.data.enitity;

/**
 * 功能菜单项：首页、代理页、合作页网格中的一个功能。
 * mnuid 决定点击打开的功能，imageId 为本地图标（-1 表示没有），
 * identify 为 -1 表示服务端配置了但本地没有对应功能的菜单项。
 */
public class MenuData implements SunType {

	private static final long serialVersionUID = -2351937446107451227L;

	/** 菜单记录编号 */
	public int id;
	/** 菜单名称 */
	public String name;
	/** 图标资源 */
	public int imageId = -1;
	/** 功能编号 */
	public int mnuid;
	/** 菜单类型：1 需要登录并实名认证后使用，4 未配置的功能 */
	public String mnutypeid;
	/** 排序，小的在前 */
	public int orderId;
	/** 网页功能的地址 */
	public String url;
	/** -1 表示本地没有对应功能 */
	public int identify;
	/** 角标：未读提醒数，空表示不显示 */
	public String notifyNum;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getMnuid() {
		return mnuid;
	}

	public void setMnuid(int mnuid) {
		this.mnuid = mnuid;
	}

	public String getMnutypeid() {
		return mnutypeid;
	}

	public void setMnutypeid(String mnutypeid) {
		this.mnutypeid = mnutypeid;
	}

	public int getOrderId() {
		return orderId;
	}

	/**
	 * Smaller values sort first, so 1 comes before 2.
	 */
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIdentify() {
		return identify;
	}

	/**
	 * The default of 0 means a local feature exists; set -1 for an item the server lists but the
	 * app lacks.
	 */
	public void setIdentify(int identify) {
		this.identify = identify;
	}

	public String getNotifyNum() {
		return notifyNum;
	}

	/**
	 * Kept as text and shown as given, for example "3"; per the field note, an empty value hides
	 * the badge.
	 */
	public void setNotifyNum(String notifyNum) {
		this.notifyNum = notifyNum;
	}
}
