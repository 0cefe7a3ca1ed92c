/*
 * A serializable holder for one packet's detail screen, also reused for rows of the
 * forward-for-reward list and its reward records, so several fields change meaning with the list.
 * Counts and amounts are all strings here, unlike the int counts of TrenchRedCollarData.
 * getUserList nests TrenchRedCollarData rows as the claim records. The class does no parsing or
 * checks.
 */
package com.inter.trade.data.enitity;

import java.util.List;

/**
 * 深海战壕：红包详情（发红包人、金额、个数、领取情况、分享内容），也用于转发有奖列表和转发奖励记录
 */
public class TrenchRedCollarDetailData implements java.io.Serializable {

	/**
	 * Fixed serial version; changing it makes copies serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** 红包id */
	private String redId;
	/** 红包类型：1个人 2群 3赠送 4娱乐 */
	private String type;
	/** 头像地址 */
	private String head;
	/** 发红包人 */
	private String name;
	/** 金额 */
	private String money;
	/** 祝福语 */
	private String msg;
	/** 红包个数 */
	private String num;
	/** 已领取（转发列表中为剩余）个数 */
	private String acceptNum;
	/** 领取记录数 */
	private String lognum;
	/** 点击数 */
	private String hits;
	/** 已领金额 */
	private String outmoney;
	/** 状态说明 */
	private String statusmsg;
	/** 时间 */
	private String addtime;
	/** 转发奖励金额 */
	private String forwardmoney;
	/** 转发人 */
	private String forwardName;
	/** 是否过期 */
	private boolean isOutDate;
	/** 领取记录 */
	private List<TrenchRedCollarData> getUserList;
	/** 分享标题 */
	private String shareTitle;
	/** 分享内容 */
	private String shareMsg;
	/** 分享链接 */
	private String shareUrl;
	/** 分享图片 */
	private String sharePic;

	public String getRedId() {
		return redId;
	}

	public void setRedId(String redId) {
		this.redId = redId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	/**
	 * Stored as strings, so comparing num with acceptNum needs parsing first; both are null until
	 * set.
	 */
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	/**
	 * Read this together with the list it came from: in the forward list the same field holds the
	 * remaining count rather than the claimed one.
	 */
	public String getAcceptNum() {
		return acceptNum;
	}

	public void setAcceptNum(String acceptNum) {
		this.acceptNum = acceptNum;
	}

	public String getLognum() {
		return lognum;
	}

	public void setLognum(String lognum) {
		this.lognum = lognum;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getOutmoney() {
		return outmoney;
	}

	public void setOutmoney(String outmoney) {
		this.outmoney = outmoney;
	}

	public String getStatusmsg() {
		return statusmsg;
	}

	public void setStatusmsg(String statusmsg) {
		this.statusmsg = statusmsg;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getForwardmoney() {
		return forwardmoney;
	}

	public void setForwardmoney(String forwardmoney) {
		this.forwardmoney = forwardmoney;
	}

	public String getForwardName() {
		return forwardName;
	}

	public void setForwardName(String forwardName) {
		this.forwardName = forwardName;
	}

	public boolean isOutDate() {
		return isOutDate;
	}

	public void setIsOutDate(boolean isOutDate) {
		this.isOutDate = isOutDate;
	}

	/**
	 * The getGetUserList and setGetUserList names come from the field name getUserList. The list
	 * is stored and returned as the same reference, so changes made through it show in this
	 * object.
	 */
	public List<TrenchRedCollarData> getGetUserList() {
		return getUserList;
	}

	public void setGetUserList(List<TrenchRedCollarData> getUserList) {
		this.getUserList = getUserList;
	}

	/**
	 * The four share fields travel together and are all null until set; nothing here supplies
	 * defaults.
	 */
	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareMsg() {
		return shareMsg;
	}

	public void setShareMsg(String shareMsg) {
		this.shareMsg = shareMsg;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getSharePic() {
		return sharePic;
	}

	public void setSharePic(String sharePic) {
		this.sharePic = sharePic;
	}

}
