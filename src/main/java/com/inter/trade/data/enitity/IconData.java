/*
 * Holds one server-configured menu icon as four strings. Because mnuorder is text, sorting on it
 * compares characters, so "10" comes before "9" unless it is parsed first.
 */
package com.inter.trade.data.enitity;

/**
 * 服务端配置的一个菜单图标（GetMenuTask 读取的 msgchild）：功能标识 mnuno、名称、类型和排序。
 */
public class IconData implements SunType {

	private static final long serialVersionUID = 7482210315981734065L;

	/** 功能标识，如 creditcard、tfmg */
	private String mnuno;
	/** 显示名称 */
	private String mnuname;
	/** 菜单类型 */
	private String mnutypeid;
	/** 排序 */
	private String mnuorder;

	public String getMnuno() {
		return mnuno;
	}

	/**
	 * Stores the key unchanged; matching it to a local feature is up to the caller.
	 */
	public void setMnuno(String mnuno) {
		this.mnuno = mnuno;
	}

	public String getMnuname() {
		return mnuname;
	}

	public void setMnuname(String mnuname) {
		this.mnuname = mnuname;
	}

	public String getMnutypeid() {
		return mnutypeid;
	}

	public void setMnutypeid(String mnutypeid) {
		this.mnutypeid = mnutypeid;
	}

	public String getMnuorder() {
		return mnuorder;
	}

	public void setMnuorder(String mnuorder) {
		this.mnuorder = mnuorder;
	}
}
