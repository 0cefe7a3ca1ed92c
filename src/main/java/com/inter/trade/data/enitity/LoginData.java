/*
 * Holds what a login response returns for the session: credentials, ids and token, account status
 * flags, notice texts, a service number and a series of status-keyed links. Every field is a
 * private String behind a plain getter and setter with no validation, so callers must parse or
 * compare numeric and flag values themselves. Fields without an initializer start as null, while
 * the notices, the link fields and the test count start as "", so the two groups behave
 * differently when a value never arrives.
 */
package com.inter.trade.data.enitity;

/**
 * 登录后返回的实体对象
 * 
 */
public class LoginData implements SunType{

	/**
	 * Fixed serialization id; changing it makes instances serialized under the old id fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 7267414336934330719L;
	/**
	 * Credentials are stored exactly as passed in, and these accessors do no trimming or encoding.
	 */
	private String login_name;
	private String login_pwd;
	private String message;
	private String result;
	private String authorid;
	private String au_token;
	private String agentid; // 代理id
	/**
	 * Kept as a string, so comparing it with "0" or "1" must use equals, not ==.
	 */
	private String agenttypeid; // 0 表示商铺 1 表示代理

	private String relateAgent;

	/**
	 * Has no initializer, so it is null until set, which differs from the "" that marks not
	 * verified; checking for "1" covers both unset cases.
	 */
	private String isrealcheck; // 是否实名认证，""未实名，"1"实名
	/**
	 * Also null until set, so the same "1" test applies.
	 */
	private String gesturepasswd; // 是否已设置手势密码, "1"已设置，""未设置
	private String realname;
	private String logo; // appstate_agent --status=0
	/**
	 * Same pattern: null before it is set, and "1" once a pay password exists.
	 */
	private String issetpaypwd; // 是否设置支付密码；""--未设置，"1"设置
	/**
	 * Starts as "" rather than null. The count arrives as text, so passing "" to Integer.parseInt
	 * would throw NumberFormatException.
	 */
	private String fd_test_num = ""; // 判断是否可以进行笔码测试,检测次数 0可继续测试=0
	/**
	 * Has no initializer, so an absent value reads as null, not as the "" that allows a refund
	 * request.
	 */
	private String canrefund; // 判断是否可以申请退款（银联款到账5天自动退款，快钱和网银3天自动退款）申请过且已审核或已退款，不能再申请。
									// =1申请过且已审核或已退款，不能再申请；=""可以申请
	private String realCheckNotice = ""; // 实名认证提示信息： “申请中...24小时内完成实名资质认证”、“已达购物限额...”等信息.
	private String testNumNotice = ""; // 测试次数提示信息： “每天超过1笔不错哦...”等信息
	
	private String serviceno = ""; // 客服电话：appstate_basic=18
	
	/**
	 * Each link field from here on is tied to one status value and starts as "", so a status
	 * switch gets a non-null string even when the response left that link out.
	 */
	private String redCountNum = ""; //status为1时处理  
	private String joinUrl = ""; //status为2时处理
	private String firstAgentUrl = ""; //status为3时处理
	private String secondAgentUrl = ""; //status为4时处理
	private String thridAgentUrl = ""; //status为5时处理
	private String tongmengUrl = ""; //status为6时处理
	
	private String tmtgUrl = ""; //status为7时处理
	private String kxbUrl = ""; //status为8时处理
	/**
	 * redNotice has no status number of its own, unlike its neighbours.
	 */
	private String redNotice = "";
	private String haoyouquanUrl = ""; //status为9时处理
	
	public String getLogin_name() {
		return login_name;
	}
	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}
	public String getLogin_pwd() {
		return login_pwd;
	}
	public void setLogin_pwd(String login_pwd) {
		this.login_pwd = login_pwd;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getAuthorid() {
		return authorid;
	}
	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}
	public String getAu_token() {
		return au_token;
	}
	public void setAu_token(String au_token) {
		this.au_token = au_token;
	}
	public String getAgentid() {
		return agentid;
	}
	public void setAgentid(String agentid) {
		this.agentid = agentid;
	}
	public String getAgenttypeid() {
		return agenttypeid;
	}
	public void setAgenttypeid(String agenttypeid) {
		this.agenttypeid = agenttypeid;
	}
	public String getRelateAgent() {
		return relateAgent;
	}
	public void setRelateAgent(String relateAgent) {
		this.relateAgent = relateAgent;
	}
	public String getIsrealcheck() {
		return isrealcheck;
	}
	public void setIsrealcheck(String isrealcheck) {
		this.isrealcheck = isrealcheck;
	}
	public String getGesturepasswd() {
		return gesturepasswd;
	}
	public void setGesturepasswd(String gesturepasswd) {
		this.gesturepasswd = gesturepasswd;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getIssetpaypwd() {
		return issetpaypwd;
	}
	public void setIssetpaypwd(String issetpaypwd) {
		this.issetpaypwd = issetpaypwd;
	}
	public String getFd_test_num() {
		return fd_test_num;
	}
	public void setFd_test_num(String fd_test_num) {
		this.fd_test_num = fd_test_num;
	}
	public String getCanrefund() {
		return canrefund;
	}
	public void setCanrefund(String canrefund) {
		this.canrefund = canrefund;
	}
	public String getRealCheckNotice() {
		return realCheckNotice;
	}
	public void setRealCheckNotice(String realCheckNotice) {
		this.realCheckNotice = realCheckNotice;
	}
	public String getTestNumNotice() {
		return testNumNotice;
	}
	public void setTestNumNotice(String testNumNotice) {
		this.testNumNotice = testNumNotice;
	}
	public String getServiceno() {
		return serviceno;
	}
	public void setServiceno(String serviceno) {
		this.serviceno = serviceno;
	}
	public String getRedCountNum() {
		return redCountNum;
	}
	public void setRedCountNum(String redCountNum) {
		this.redCountNum = redCountNum;
	}
	public String getJoinUrl() {
		return joinUrl;
	}
	public void setJoinUrl(String joinUrl) {
		this.joinUrl = joinUrl;
	}
	public String getFirstAgentUrl() {
		return firstAgentUrl;
	}
	public void setFirstAgentUrl(String firstAgentUrl) {
		this.firstAgentUrl = firstAgentUrl;
	}
	public String getSecondAgentUrl() {
		return secondAgentUrl;
	}
	public void setSecondAgentUrl(String secondAgentUrl) {
		this.secondAgentUrl = secondAgentUrl;
	}
	public String getThridAgentUrl() {
		return thridAgentUrl;
	}
	public void setThridAgentUrl(String thridAgentUrl) {
		this.thridAgentUrl = thridAgentUrl;
	}
	public String getTongmengUrl() {
		return tongmengUrl;
	}
	public void setTongmengUrl(String tongmengUrl) {
		this.tongmengUrl = tongmengUrl;
	}
	public String getKxbUrl() {
		return kxbUrl;
	}
	public void setKxbUrl(String kxbUrl) {
		this.kxbUrl = kxbUrl;
	}
	public String getRedNotice() {
		return redNotice;
	}
	public void setRedNotice(String redNotice) {
		this.redNotice = redNotice;
	}
	public String getTmtgUrl() {
		return tmtgUrl;
	}
	public void setTmtgUrl(String tmtgUrl) {
		this.tmtgUrl = tmtgUrl;
	}
	public String getHaoyouquanUrl() {
		return haoyouquanUrl;
	}
	public void setHaoyouquanUrl(String haoyouquanUrl) {
		this.haoyouquanUrl = haoyouquanUrl;
	}

	
}
