/*
 * Public String fields for one rule text's content, title, id and update time, all null until set.
 */
package com.inter.trade.data.enitity;

public class XieyiData implements SunType
{

	private static final long serialVersionUID = 4328417338187064157L;

	public String apprulecontent;
	public String appruletitle;
	public String appruleid;
	public String updatetime;// 更新时间
}
