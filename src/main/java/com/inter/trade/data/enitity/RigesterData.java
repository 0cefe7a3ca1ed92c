/*
 * Carries values only: callers fill the four personal fields through setters and read every field
 * through getters, with no checks on format or emptiness.
 */
package com.inter.trade.data.enitity;

/**
 * 实名认证 / 用户资料提交的数据：姓名、身份证号、邮箱、营业执照，以及代理商资料。
 * UploadTask sends these through ApiAuthorInfo/modifyAuthorInfo.
 */
public class RigesterData implements SunType {

	/**
	 * Pins the Java serialization version; altering it stops previously serialized objects from
	 * being read back.
	 */
	private static final long serialVersionUID = 4610271513226390735L;

	/**
	 * Personal fields start null; nothing here trims or validates them, so empty input is stored
	 * as given.
	 */
	private String name;
	private String identity;
	private String email;
	private String aulicense;

	private String agentcompany;
	private String agentarea;
	private String agentaddress;
	private String agentmanphone;
	private String agentfax;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAulicense() {
		return aulicense;
	}

	public void setAulicense(String aulicense) {
		this.aulicense = aulicense;
	}

	public String getAgentcompany() {
		return agentcompany;
	}

	public String getAgentarea() {
		return agentarea;
	}

	public String getAgentaddress() {
		return agentaddress;
	}

	public String getAgentmanphone() {
		return agentmanphone;
	}

	public String getAgentfax() {
		return agentfax;
	}
}
