/*
 * Holds a scan-to-pay link, a notice and an amount as Strings defaulting to "", plus a list of
 * TrenchRedCollarDetailData entries. The list has no default, so getRedCollarList returns null
 * until setRedCollarList runs. The setter keeps the caller's list object itself, so later changes
 * to that list show through here.
 */
package com.inter.trade.data.enitity;

import java.util.List;

public class TrenchTranferData extends BaseData
{

	private static final long serialVersionUID = 7832066554400319588L;

	private String scanbuyurl = "";//扫码支付链接
	private String notice = "";// 公告
	private String forwardMoney = "";// 额度
	private List<TrenchRedCollarDetailData> redCollarList;

	public String getScanbuyurl() {
		return scanbuyurl;
	}
	public void setScanbuyurl(String scanbuyurl) {
		this.scanbuyurl = scanbuyurl;
	}
	public List<TrenchRedCollarDetailData> getRedCollarList()
	{
		return redCollarList;
	}

	public void setRedCollarList(List<TrenchRedCollarDetailData> redCollarList)
	{
		this.redCollarList = redCollarList;
	}

	public String getNotice()
	{
		return notice;
	}

	public void setNotice(String notice)
	{
		this.notice = notice;
	}

	public String getForwardMoney()
	{
		return forwardMoney;
	}

	public void setForwardMoney(String forwardMoney)
	{
		this.forwardMoney = forwardMoney;
	}

}
