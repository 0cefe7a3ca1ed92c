/*
 * Holds one notice as four strings set and read through accessors, with no parsing or checks.
 */
package com.inter.trade.data.enitity;

/**
 * 公告：编号、标题、内容、发布时间（ApiAppInfo/readNewNotice 的一个 msgchild）。
 */
public class NoticeData implements SunType {

	private static final long serialVersionUID = -3125981760028634142L;

	private String noticeid;
	private String noticetitle;
	private String noticecontent;
	private String noticedate;

	public String getNoticeid() {
		return noticeid;
	}

	public void setNoticeid(String noticeid) {
		this.noticeid = noticeid;
	}

	public String getNoticetitle() {
		return noticetitle;
	}

	public void setNoticetitle(String noticetitle) {
		this.noticetitle = noticetitle;
	}

	public String getNoticecontent() {
		return noticecontent;
	}

	/**
	 * Stored unchanged; any markup in the content is not stripped here.
	 */
	public void setNoticecontent(String noticecontent) {
		this.noticecontent = noticecontent;
	}

	public String getNoticedate() {
		return noticedate;
	}

	/**
	 * Kept as text, so ordering by it compares characters and gives date order only if the format
	 * has a fixed width.
	 */
	public void setNoticedate(String noticedate) {
		this.noticedate = noticedate;
	}
}
