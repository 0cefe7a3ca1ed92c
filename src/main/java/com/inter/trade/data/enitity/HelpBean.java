/*
 * A list of help entries plus total and unread counts, result and message. The list starts empty
 * rather than null.
 */
package com.inter.trade.data.enitity;

import java.util.ArrayList;

/**
 * 帮助数据实体类
 */
public class HelpBean implements SunType{

	private static final long serialVersionUID = 2370419220145567618L;

	public ArrayList<HelpData> mHelpDatas = new ArrayList<HelpData>();	//帮助数据列表
	public String msgallcount;
	public String msgdiscount;
	public String result;
	public String message;

}
