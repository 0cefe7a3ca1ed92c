package com.inter.trade.data.enitity;

/**
 * 广告：图片地址和点击后打开的链接（AdListTask 读出，放在 AdData 的列表里）
 */
public class AdEnitity {
	private String adid;
	/** 广告标题 */
	private String adtitle;
	/** 广告图片地址 */
	private String adpicurl;
	/** 点击广告打开的网页地址，可为空 */
	private String adlinkurl;

	public String getAdpicurl() {
		return adpicurl;
	}

	public String getAdlinkurl() {
		return adlinkurl;
	}
}
