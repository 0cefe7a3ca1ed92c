/*
 * Holds one banner entry as three strings set and read through paired accessors, with no checks,
 * so any of them may be null until set.
 */
package com.inter.trade.data.enitity;

/**
 * 登录、注册等页面顶部的广告（轮播图）：图片地址、点击打开的网页地址和网页标题。
 */
public class BroadcastData implements SunType {

	/**
	 * Fixed so that serialized copies stay readable as long as the field set does not change.
	 */
	private static final long serialVersionUID = 5213420593342719401L;

	private String imageUrl;
	private String url;
	private String title;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
