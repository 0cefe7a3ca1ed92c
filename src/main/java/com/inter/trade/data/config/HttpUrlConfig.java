package com.inter.trade.data.config;

/**
 * 服务器地址配置。
 * The server address comes from one setting, the Java system property "trade.server" (the base
 * address, e.g. http://127.0.0.1:8080/); without it the default below is used. Every address the
 * app reaches (protocol calls, the phone look-up, the agent web page) is built on it.
 */
public class HttpUrlConfig {

	/** 系统属性名：服务器基地址 */
	public static final String SERVER_PROPERTY = "trade.server";

	/** 未设置时的服务器基地址 */
	public static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

	/** 报文接口路径 */
	public static final String API_PATH = "api";

	/** 代理商介绍页 */
	public static final String AGENT_WEBSITE = getServerUrl() + "agent/index.html";

	/**
	 * The base address, always ending in "/".
	 */
	public static String getServerUrl() {
		String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
		if (!url.endsWith("/")) {
			url = url + "/";
		}
		return url;
	}

	/**
	 * The address the protocol XML is posted to.
	 */
	public static String getApiUrl() {
		return getServerUrl() + API_PATH;
	}
}
