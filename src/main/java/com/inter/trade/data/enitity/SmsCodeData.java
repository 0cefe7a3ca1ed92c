package com.inter.trade.data.enitity;

/**
 * 短信验证码参数类
 */
public class SmsCodeData implements SunType{

	/**
	 * When non-null, mResponseData is serialized with this object and must be serializable.
	 */
	private static final long serialVersionUID = -4570239947201803456L;
	
	/**Response 实体**/
	public ResponseData mResponseData;
	/**消息**/
	public String message;
	/**结果**/
	public String result;
	/**需要接收的短信验证码**/
	public String smscode;
	/**需要验证码的手机号码**/
	public String smsmobile;
}
