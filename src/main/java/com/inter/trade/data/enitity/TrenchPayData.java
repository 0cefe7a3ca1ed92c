/*
 * Holds in one object the fields used around a payment: passwords and codes, bank card details,
 * amounts, an order number and token, a result message, and success and share links. Every field
 * is a String that starts empty, so a getter returns "" until its setter runs, and a setter given
 * null stores null. Nothing is validated, parsed or derived inside the class. Callers fill only
 * the fields they need and convert amounts and type codes from text themselves.
 */
package com.inter.trade.data.enitity;

public class TrenchPayData extends BaseData
{

	private static final long serialVersionUID = 7832066554400319588L;

	private String pwdsecurity = "";// 交易密码
	private String pwdcode = "";// 验证码
	private String type = "";// 类型
	private String phonemsg = "";// 短信验证码
	private String bkcardcardtype = "";// 卡类型
	private String money = "";// 金额
	private String num = "";// 数量
	private String fucardno = "";// 银行帐号
	private String fucardbank = "";// 开户行
	private String fucardmobile = "";// 手机号码
	private String fucardman = "";// 银行账号姓名
	private String bkcardmanidcard = "";// 证件号码
	private String bankid = "";// 银行ID
	/**
	 * Year and month are separate text fields with no format check, so the caller decides details
	 * such as whether the year has two or four digits.
	 */
	private String bkcardexpireYear = "";// 有效期的年
	private String bkcardexpireMonth = "";// 有效期的月
	private String bkcardcvv = "";// CVV2码
	private String msg = "";// 提示信息
	private String resultmoney = "";// 到账金额
	private String moneytype = "";// 1:充值金额 2:余额

	/**
	 * From here on, the fields have no inline notes. Like the fields above, they default to "", so
	 * reading them before they are set gives empty text, not null.
	 */
	private String successUrl = "";
	private String shareUrl = "";
	private String shareTitle = "";
	private String shareMsg = "";
	/**
	 * This is free text like the rest, and any meaning of its values is fixed by the code that
	 * sets and reads it.
	 */
	private String mode = "";
	private String paydata = "";
	private String showMsg ="";
	private String bkordernumber = "";
	/**
	 * The token is stored and returned exactly as given, and this class neither creates nor checks
	 * it.
	 */
	private String verifytoken = "";
	/**
	 * This is a third amount beside money and resultmoney, and the class keeps no link between the
	 * three. Whoever fills the object decides which one holds what, and each must be parsed from
	 * text before any arithmetic.
	 */
	private String realMoney = "";
	private String bkntno ="";
	
	private String sharePic = "";

	/**
	 * The accessors below are not in field order, but each one reads or writes only the field of
	 * the same name.
	 */
	public String getSharePic() {
		return sharePic;
	}
	public void setSharePic(String sharePic) {
		this.sharePic = sharePic;
	}
	public String getBkntno() {
		return bkntno;
	}
	public void setBkntno(String bkntno) {
		this.bkntno = bkntno;
	}
	public String getRealMoney() {
		return realMoney;
	}
	public void setRealMoney(String realMoney) {
		this.realMoney = realMoney;
	}
	public String getBkordernumber() {
		return bkordernumber;
	}
	public void setBkordernumber(String bkordernumber) {
		this.bkordernumber = bkordernumber;
	}
	public String getVerifytoken() {
		return verifytoken;
	}
	public void setVerifytoken(String verifytoken) {
		this.verifytoken = verifytoken;
	}
	public String getShareUrl()
	{
		return shareUrl;
	}

	public void setShareUrl(String shareUrl)
	{
		this.shareUrl = shareUrl;
	}

	public String getShareTitle()
	{
		return shareTitle;
	}

	public void setShareTitle(String shareTitle)
	{
		this.shareTitle = shareTitle;
	}

	public String getShareMsg()
	{
		return shareMsg;
	}

	public void setShareMsg(String shareMsg)
	{
		this.shareMsg = shareMsg;
	}

	public String getMode()
	{
		return mode;
	}

	public void setMode(String mode)
	{
		this.mode = mode;
	}

	public String getPaydata()
	{
		return paydata;
	}

	public void setPaydata(String paydata)
	{
		this.paydata = paydata;
	}

	public String getShowMsg() {
		return showMsg;
	}
	public void setShowMsg(String showMsg) {
		this.showMsg = showMsg;
	}
	public String getMsg()
	{
		return msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public String getPwdsecurity()
	{
		return pwdsecurity;
	}

	public void setPwdsecurity(String pwdsecurity)
	{
		this.pwdsecurity = pwdsecurity;
	}

	public String getPwdcode()
	{
		return pwdcode;
	}

	public void setPwdcode(String pwdcode)
	{
		this.pwdcode = pwdcode;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getPhonemsg()
	{
		return phonemsg;
	}

	public void setPhonemsg(String phonemsg)
	{
		this.phonemsg = phonemsg;
	}

	public String getBkcardcardtype()
	{
		return bkcardcardtype;
	}

	public void setBkcardcardtype(String bkcardcardtype)
	{
		this.bkcardcardtype = bkcardcardtype;
	}

	public String getMoney()
	{
		return money;
	}

	public void setMoney(String money)
	{
		this.money = money;
	}

	public String getNum()
	{
		return num;
	}

	public void setNum(String num)
	{
		this.num = num;
	}

	public String getFucardno()
	{
		return fucardno;
	}

	public void setFucardno(String fucardno)
	{
		this.fucardno = fucardno;
	}

	public String getFucardbank()
	{
		return fucardbank;
	}

	public void setFucardbank(String fucardbank)
	{
		this.fucardbank = fucardbank;
	}

	public String getFucardmobile()
	{
		return fucardmobile;
	}

	public void setFucardmobile(String fucardmobile)
	{
		this.fucardmobile = fucardmobile;
	}

	public String getFucardman()
	{
		return fucardman;
	}

	public void setFucardman(String fucardman)
	{
		this.fucardman = fucardman;
	}

	public String getBkcardmanidcard()
	{
		return bkcardmanidcard;
	}

	public void setBkcardmanidcard(String bkcardmanidcard)
	{
		this.bkcardmanidcard = bkcardmanidcard;
	}

	public String getBankid()
	{
		return bankid;
	}

	public void setBankid(String bankid)
	{
		this.bankid = bankid;
	}

	public String getBkcardexpireYear()
	{
		return bkcardexpireYear;
	}

	public void setBkcardexpireYear(String bkcardexpireYear)
	{
		this.bkcardexpireYear = bkcardexpireYear;
	}

	public String getBkcardexpireMonth()
	{
		return bkcardexpireMonth;
	}

	public void setBkcardexpireMonth(String bkcardexpireMonth)
	{
		this.bkcardexpireMonth = bkcardexpireMonth;
	}

	public String getBkcardcvv()
	{
		return bkcardcvv;
	}

	public void setBkcardcvv(String bkcardcvv)
	{
		this.bkcardcvv = bkcardcvv;
	}

	public String getSuccessUrl()
	{
		return successUrl;
	}

	public void setSuccessUrl(String successUrl)
	{
		this.successUrl = successUrl;
	}

	public String getResultmoney()
	{
		return resultmoney;
	}

	public void setResultmoney(String resultmoney)
	{
		this.resultmoney = resultmoney;
	}

	public String getMoneytype()
	{
		return moneytype;
	}

	public void setMoneytype(String moneytype)
	{
		this.moneytype = moneytype;
	}

}
