package com.inter.trade.data.config;

/**
 * 应用内共用的常量
 */
public class AppConfig {

	/** 充值号码历史记录的缓存键后缀(前面加登录名) */
	public static final String TEL_HISTROY = "tel_histroy";

	/** 找回/修改密码界面的 Intent 参数：完成后是否清除本地登录信息 */
	public static final String CLEAN_FLAG = "clean";

	/** 代理商宣传片页面，在应用服务器上 */
	public static final String AGENT_BROADCAST_WEBSITE = HttpUrlConfig.getServerUrl() + "agent/broadcast.html";
}
