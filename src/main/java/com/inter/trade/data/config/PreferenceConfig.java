package com.inter.trade.data.config;

/**
 * PreferenceHelper 中保存的各项的键
 */
public class PreferenceConfig {

	/** 登录用户名 */
	public static final String USER_NAME = "user_name";

	/** 代理商id，"0" 或空表示不是代理商 */
	public static final String AGENT_ID = "agentid";

	/** 代理商级别 */
	public static final String AGENT_TYPE_ID = "agenttypeid";

	/** 请求令牌 */
	public static final String REQ_TOKEN = "req_token";

	/** 公告是否已展示过，"1" 为已展示 */
	public static final String IS_SHOWED_NOTICE = "is_showed_notice";

	/** 收款银行卡设置状态(int) */
	public static final String IS_SET_SHOUBANK = "is_set_shoubank";

	/** 是否已设置(或提示过)密保问题(boolean) */
	public static final String IS_SET_PWDSAFETY = "is_set_pwdsafety";

	/** 是否有授权码(boolean) */
	public static final String IS_HAS_LICENSEKEY = "is_has_licensekey";

	/** 授权码输入错误达到上限后，解除限制的时间(long，毫秒) */
	public static final String INPUT_TIME = "input_time";

	/** 授权码输入错误次数(int) */
	public static final String INPUTLICENSEKEY_ERROR_NO = "inputlicensekey_error_no";
}
