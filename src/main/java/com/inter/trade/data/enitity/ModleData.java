/*
 * Pairs a module id with its list of icons. The list starts empty rather than null, so getIconList
 * can be used at once.
 */
package com.inter.trade.data.enitity;

import java.util.ArrayList;

/**
 * 一个菜单模块（GetMenuTask 的结果）：模块编号和它的图标列表。
 */
public class ModleData implements SunType {

	private static final long serialVersionUID = -6017284937721660412L;

	/** 模块编号 */
	private String modleid;
	/** 模块内的图标，按服务端顺序 */
	private ArrayList<IconData> iconList = new ArrayList<IconData>();

	public String getModleid() {
		return modleid;
	}

	public void setModleid(String modleid) {
		this.modleid = modleid;
	}

	public ArrayList<IconData> getIconList() {
		return iconList;
	}

	/**
	 * Replaces the list reference, so passing null removes the empty default and getIconList then
	 * returns null.
	 */
	public void setIconList(ArrayList<IconData> iconList) {
		this.iconList = iconList;
	}
}
