package com.inter.trade.data.enitity;

/**
 * 响应报文头 (msgheader) 的内容：处理结果类型/代码/说明，以及服务端给出的请求令牌。
 * rettype "0" and retcode "0" mean the server handled the request; the business outcome is the
 * body's result. ProtocolHelper.parserResponse fills it.
 */
public class ResponseData implements SunType {

	private static final long serialVersionUID = 2925410937512467081L;

	/** 返回类型 */
	private String rettype;
	/** 返回代码 */
	private String retcode;
	/** 返回说明 */
	private String retmsg;
	/** 请求令牌 */
	private String req_token;

	public String getRettype() {
		return rettype;
	}

	public void setRettype(String rettype) {
		this.rettype = rettype;
	}

	public String getRetcode() {
		return retcode;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	public String getRetmsg() {
		return retmsg;
	}

	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}

	public String getReq_token() {
		return req_token;
	}

	public void setReq_token(String req_token) {
		this.req_token = req_token;
	}
}
