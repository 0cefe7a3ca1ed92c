/*
 * Keeps the app's session values and settings in one named key-value cache, shared through a
 * lazily created singleton, with a getter and setter pair for each key. setLoginData copies a
 * LoginData result field by field into the cache, getLoginData builds a fresh LoginData from the
 * stored values, and clearLoginData blanks the login fields. Most values are strings; a few flags
 * and counters use the boolean, int or double stores of the base class. The license key is stored
 * per user, because its key begins with the current login name, so the login name must be set
 * before that key is read or written for a user.
 */
package com.inter.trade.data.cache;

import android.content.Context;

import com.inter.trade.data.enitity.LoginData;
import com.inter.trade.util.StringUtils;

/**
 * 缓存
 */
public class AppDataCache extends BaseDataCache {

	/**
	 * Name that getInstance passes to the base class for the backing cache; changing it makes the
	 * singleton use another cache name, so values saved under the old name are no longer found
	 * through it.
	 */
	private static final String CACHE_NAME = "AppDataCache";

	/**
	 * Public key names, so other classes can use these entries through the base class methods; the
	 * methods in this class use only the private keys and LICENSEKEY.
	 */
	public static final String INPUT_TIME = "input_time";

	public static final String INPUTLICENSEKEY_ERROR_NO = "inputlicensekey_error_no";

	/**
	 * A suffix, not a full key: setLicenseKey and getLicenseKey put the login name in front of it.
	 */
	public static final String LICENSEKEY = "licensekey";

	public static final String IS_HAS_LICENSEKEY = "is_has_licensekey";
	public static final String IS_FIRST_USE_IN_PHONE = "is_first_use_in_phone";

	private static final String LOGIN_NAME = "login_name";

	private static final String LOGIN_PWD = "login_pwd";

	private static final String RESULT = "result";

	private static final String AUTHORID = "authorid";

	private static final String AU_TOKEN = "au_token";

	private static final String REQ_TOKEN = "req_token";

	/**
	 * Kept as a string flag, unlike IS_SET_PWDSAFETY, which goes through the boolean store.
	 */
	private static final String IS_SET_PAY_PWD = "issetpaypwd";

	/**
	 * The only key here written through the double store.
	 */
	private static final String BALANCE = "balance";

	private static final String MESSAGE = "message";

	/**
	 * Kept apart from LOGIN_NAME and not touched by clearLoginData, so it is still there after the
	 * login fields are blanked.
	 */
	private static final String LAST_LOGIN_USERNAME = "last_login_username";

	private static final String CARD_NUM = "card_num";

	private static final String AGENT_ID = "agentid";

	private static final String AGENT_TYPE_ID = "agenttypeid";

	private static final String RELATE_AGENT = "relateAgent";

	private static final String IS_REAL_CHECK = "isrealcheck";

	private static final String IS_REAL_CHECK_NOTICE = "isrealchecknotice";

	private static final String GESTURE_PASSWD = "gesturepasswd";

	private static final String REAL_NAME = "realname";

	private static final String SERVER_NUMBER = "serviceno";

	public static final String VERSION_UPDATE_URL = "VERSION_UPDATE_URL";

	public static final String VERSION_MSUT_UPDATE = "VERSION_MSUT_UPDATE";

	public static final String VERSION_KEY = "VERSION_KEY";

	public static final String USER_ZHANGHAO = "USER_ZHANGHAO";

	public static final String VERSION_UPDATE_MESSAGE = "VERSION_UPDATE_MESSAGE";

	private static final String LOGO = "logo";

	private static final String IS_WELCOME = "is_welcome";

	private static final String IS_REGISTER_SPLASH = "is_splsh";

	private static final String CAN_REFUND = "canrefund";

	private static final String FD_TEST_NUM = "fd_test_num";

	private static final String FD_TEST_NUM_NOTICE = "fd_test_num_notice";

	private static final String IS_SHOWED_NOTICE = "is_showed_notice";

	private static final String IS_SET_SHOUBANK = "is_set_shoubank";

	private static final String FINACIAL_BIND = "finacial_bind";

	private static final String IS_SET_PWDSAFETY = "is_set_pwdsafety";

	private static final String REDCOUNT = "redcount";

	private static final String AGENT_FIRST_URL = "firsturl";

	private static final String AGENT_SECOND_URL = "secondurl";

	private static final String AGENT_THRID_URL = "thridurl";

	private static final String TONGMENG_URL = "tongmengurl";

	private static final String JOIN_URL = "joinurl";

	private static final String KXB_URL = "kxburl";

	private static final String TM_TG_URL = "tmtgurl";

	private static final String HYQURL = "haoyouquanUrl";

	private static final String redNotice ="redNotice";
	/**
	 * Single shared instance, created on the first getInstance call that passes a non-null
	 * context.
	 */
	private static AppDataCache sDataCache;

	/**
	 * 缓存单例
	 */
	public static synchronized AppDataCache getInstance(Context context) {
		// Check and create run under the class lock, so concurrent first callers still get one
		// instance; the context is checked and used only while no instance exists, and later calls
		// ignore the argument.
		if (sDataCache == null) {
			if (context == null) {
				throw new IllegalArgumentException("context is null!");
			}
			sDataCache = new AppDataCache(context, CACHE_NAME);
		}
		return sDataCache;
	}

	/**
	 * Public, so instances besides the singleton can be built; the one-argument form leaves the
	 * cache name to the base class.
	 */
	public AppDataCache(Context appContext) {
		super(appContext);
	}

	public AppDataCache(Context appContext, String cacheName) {
		super(appContext, cacheName);
	}

	public String getJoinUrl(){
		return super.getString(JOIN_URL);
	}



	public void setJoinUrl(String url){
		super.putString(JOIN_URL, url);
	}


	public void setIsWelcome(boolean isWelcome){
		super.putBoolean(IS_WELCOME, isWelcome);
	}
	/**
	 * Passes false as the default, so this reads false until setIsWelcome has stored a value;
	 * getIsRegistarSplash works the same way.
	 */
	public boolean getIsWelcome(){
		return super.getBoolean(IS_WELCOME, false);
	}

	public void setIsRegisterSplah(boolean isRegisterSplash){
		super.putBoolean(IS_REGISTER_SPLASH, isRegisterSplash);
	}
	public boolean getIsRegistarSplash(){
		return super.getBoolean(IS_REGISTER_SPLASH, false);
	}

	public void setIsShowedNotice(String isShowedNotice){
		super.putString(IS_SHOWED_NOTICE, isShowedNotice);
	}
	/**
	 * The caller supplies the fallback here, unlike most getters below, which use the base class
	 * overload without a default.
	 */
	public String getIsShowedNotice(String defaultValue){
		return super.getString(IS_SHOWED_NOTICE, defaultValue);
	}

	public void setIsSetShouBank(int isSetShouBank){
		super.putInt(IS_SET_SHOUBANK, isSetShouBank);
	}
	/**
	 * Int flag with a caller default, for example getIsSetShouBank(0) yields 0 when nothing has
	 * been stored yet.
	 */
	public int getIsSetShouBank(int defaultValue){
		return super.getInt(IS_SET_SHOUBANK, defaultValue);
	}

	public void setReqToken(String reqToken){
		super.putString(REQ_TOKEN, reqToken);
	}

	/**
	 * The request token is set and read on its own; setLoginData, getLoginData and clearLoginData
	 * never touch it.
	 */
	public String getReqToken(String defaultValue){
		return super.getString(REQ_TOKEN,defaultValue);
	}

	public void setFinacialBind(String finacialBind){
		super.putString(FINACIAL_BIND, finacialBind);
	}
	public String getFinacialBind(String defaultValue){
		return super.getString(FINACIAL_BIND, defaultValue);
	}

	public void setIsSetPwdsafety(boolean is_set_pwdsafety){
		super.putBoolean(IS_SET_PWDSAFETY, is_set_pwdsafety);
	}
	public boolean getIsSetPwdsafety(){
		// Uses the base class overload without a default, so the value read before any set depends
		// on that overload.
		return super.getBoolean(IS_SET_PWDSAFETY);
	}

	public void setLastLoginname(String lastloginname) {
		super.putString(LAST_LOGIN_USERNAME, lastloginname);
	}

	public String getLastLoginname() {
		return super.getString(LAST_LOGIN_USERNAME);
	}

	/**
	 * The login name is also the prefix of the license key and of the per-user keys built in
	 * ActivityDataCache and UserDataCache, so changing it changes which of those entries are read.
	 */
	public void setLoginname(String loginname) {
		super.putString(LOGIN_NAME, loginname);
	}

	public String getLoginname() {
		return super.getString(LOGIN_NAME);
	}

	public void setLoginpwd(String loginpwd) {
		super.putString(LOGIN_PWD, loginpwd);
	}

	public String getLoginpwd() {
		return super.getString(LOGIN_PWD);
	}

	public void setMessage(String message) {
		super.putString(MESSAGE, message);
	}

	public String getMessage() {
		return super.getString(MESSAGE);
	}


	public void setBalance(double balance){
		super.putDouble(BALANCE, balance);
	}

	public double getBalance(){
		return super.getDouble(BALANCE);
	}

	public void setCardNum(int card_num){
		super.putInt(CARD_NUM,card_num);
	}
	public int getCardNum() {
		return super.getInt(CARD_NUM);
	}

	public void setResult(String result){
		super.putString(RESULT, result);
	}

	public String getResult(){
		return super.getString(RESULT);
	}

	public void setAuthorid(String authorid){
		super.putString(AUTHORID, authorid);
	}

	public String getAuthorid(){
		return super.getString(AUTHORID);
	}

	public void setAu_token(String au_token){
		super.putString(AU_TOKEN, au_token);
	}

	public String getAu_token(){
		return super.getString(AU_TOKEN);
	}

	public void setAgentid(String agentid){
		super.putString(AGENT_ID, agentid);
	}

	public String getAgentid(){
		return super.getString(AGENT_ID);
	}

	public void setAgenttypeid(String agenttypeid){
		super.putString(AGENT_TYPE_ID, agenttypeid);
	}

	public String getAgenttypeid(){
		return super.getString(AGENT_TYPE_ID);
	}

	public void setRelateAgent(String relateAgent){
		super.putString(RELATE_AGENT, relateAgent);
	}

	public String getRelateAgent(){
		return super.getString(RELATE_AGENT);
	}

	public void setIsrealcheck(String isrealcheck){
		super.putString(IS_REAL_CHECK, isrealcheck);
	}

	public String getIsrealcheck(){
		return super.getString(IS_REAL_CHECK);
	}

	public void setIsrealcheckNotice(String isrealcheckNotice){
		super.putString(IS_REAL_CHECK_NOTICE, isrealcheckNotice);
	}

	public String getIsrealcheckNotice(){
		return super.getString(IS_REAL_CHECK_NOTICE);
	}


	public void setGesturepasswd(String gesturepasswd){
		super.putString(GESTURE_PASSWD, gesturepasswd);
	}

	public String getGesturepasswd(){
		return super.getString(GESTURE_PASSWD);
	}

	public void setRealname(String realname){
		super.putString(REAL_NAME, realname);
	}

	public String getRealname(){
		return super.getString(REAL_NAME);
	}

	public void setLogo(String logo){
		super.putString(LOGO, logo);
	}

	public String getLogo(){
		return super.getString(LOGO);
	}

	public void setIsSetPayPwd(String issetpaypwd){
		super.putString(IS_SET_PAY_PWD, issetpaypwd);
	}

	public String getIsSetPayPwd(){
		return super.getString(IS_SET_PAY_PWD);
	}

	public void setCanrefund(String canrefund){
		super.putString(CAN_REFUND, canrefund);
	}

	public String getCanrefund(){
		return super.getString(CAN_REFUND);
	}

	public void setFdTestNum(String fdTestNum){
		super.putString(FD_TEST_NUM, fdTestNum);
	}
	public String getFdTestNum(){
		return super.getString(FD_TEST_NUM);
	}

	public void setFdTestNumNotice(String fdTestNum){
		super.putString(FD_TEST_NUM_NOTICE, fdTestNum);
	}
	public String getFdTestNumNotice(){
		return super.getString(FD_TEST_NUM_NOTICE);
	}

	public void setServerNumber(String ServerNumber){
		super.putString(SERVER_NUMBER, ServerNumber);
	}
	public String getServerNumber(){
		return super.getString(SERVER_NUMBER);
	}

	/**
	 * Kept as a string like most values here; only CARD_NUM, IS_SET_SHOUBANK and BALANCE go
	 * through number stores.
	 */
	public void setRedCount(String redCount){
		super.putString(REDCOUNT,redCount);
	}
	public String getRedCount(){
		return super.getString(REDCOUNT);
	}

	public void setFirstAgentUrl(String url){
		super.putString(AGENT_FIRST_URL,url);
	}
	public String getFirstAgentUrl(){
		return super.getString(AGENT_FIRST_URL);
	}

	public void setSecondAgentUrl(String url){
		super.putString(AGENT_SECOND_URL,url);
	}
	public String getSecondAgentUrl(){
		return super.getString(AGENT_SECOND_URL);
	}

	public void setThridAgentUrl(String url){
		super.putString(AGENT_THRID_URL,url);
	}
	public String getThridAgentUrl(){
		return super.getString(AGENT_THRID_URL);
	}

	public void setTmUrl(String url){
		super.putString(TONGMENG_URL,url);
	}
	public String getTmUrl(){
		return super.getString(TONGMENG_URL);
	}

	public void setkxbUrl(String url){
		super.putString(KXB_URL,url);
	}
	public String getkxbUrl(){
		return super.getString(KXB_URL);
	}

	public void setRedNotice(String notice){
		super.putString(redNotice, notice);
	}
	public String getRedNotice(){
		return super.getString(redNotice);
	}
	public void setTmTgUrl(String url){
		super.putString(TM_TG_URL, url);
	}
	public String getTmTgUrl(){
		return super.getString(TM_TG_URL);
	}

	public void setHYQUrl(String url){
		super.putString(HYQURL, url);
	}
	public String getHYQUrl(){
		return super.getString(HYQURL);
	}
	/**
	 * Key is the login name followed by LICENSEKEY, for example login name user1 gives the key
	 * user1licensekey, so each user has a separate license key and the login name must be stored
	 * first.
	 */
	public void setLicenseKey(String licensekey) {
		super.putString(getLoginname()+LICENSEKEY, licensekey);
	}

	public String getLicenseKey() {
		return super.getString(getLoginname()+LICENSEKEY);
	}

	/**
	 * 设置登录
	 */
	public void setLoginData(LoginData loginStatus) {
		// A null argument is ignored and leaves every stored value as it was.
		if (loginStatus != null) {
			// Each setter writes only its own key, so the order of these calls does not change the
			// result.
			setLoginname(loginStatus.getLogin_name());
			setLoginpwd(loginStatus.getLogin_pwd());
			setMessage(loginStatus.getMessage());
			setResult(loginStatus.getResult());
			setAuthorid(loginStatus.getAuthorid());
			// When StringUtils.isEmpty reports the incoming token as empty, the token stored by an
			// earlier login is kept; every other field here is overwritten with whatever the
			// LoginData holds.
			if (!StringUtils.isEmpty(loginStatus.getAu_token())) {
				setAu_token(loginStatus.getAu_token());
			}
			setAgentid(loginStatus.getAgentid());
			setAgenttypeid(loginStatus.getAgenttypeid());
			setIsrealcheck(loginStatus.getIsrealcheck());
			setIsrealcheckNotice(loginStatus.getRealCheckNotice());
			setRelateAgent(loginStatus.getRelateAgent());
			setGesturepasswd(loginStatus.getGesturepasswd());
			setRealname(loginStatus.getRealname());
			setLogo(loginStatus.getLogo());
			setIsSetPayPwd(loginStatus.getIssetpaypwd());
			setFdTestNum(loginStatus.getFd_test_num());
			setFdTestNumNotice(loginStatus.getTestNumNotice());
			setCanrefund(loginStatus.getCanrefund());
			setServerNumber(loginStatus.getServiceno());
			setRedCount(loginStatus.getRedCountNum());
			setJoinUrl(loginStatus.getJoinUrl());
			setFirstAgentUrl(loginStatus.getFirstAgentUrl());
			setSecondAgentUrl(loginStatus.getSecondAgentUrl());
			setThridAgentUrl(loginStatus.getThridAgentUrl());
			setkxbUrl(loginStatus.getKxbUrl());
			setTmUrl(loginStatus.getTongmengUrl());
			setTmTgUrl(loginStatus.getTmtgUrl());
			setRedNotice(loginStatus.getRedNotice());
			setHYQUrl(loginStatus.getHaoyouquanUrl());
		}
	}

	/**
	 * Builds a new LoginData on each call from the same fields that setLoginData writes, so
	 * changing the returned object does not change the cache; balance, card number and request
	 * token are not included.
	 */
	public LoginData getLoginData() {
		LoginData loginStatus = new LoginData();
		loginStatus.setLogin_name(getLoginname());
		loginStatus.setLogin_pwd(getLoginpwd());
		loginStatus.setMessage(getMessage());
		loginStatus.setResult(getResult());
		loginStatus.setIssetpaypwd(getIsSetPayPwd());
		loginStatus.setAuthorid(getAuthorid());
		loginStatus.setAu_token(getAu_token());
		loginStatus.setAgentid(getAgentid());
		loginStatus.setAgenttypeid(getAgenttypeid());
		loginStatus.setIsrealcheck(getIsrealcheck());
		loginStatus.setRealCheckNotice(getIsrealcheckNotice());
		loginStatus.setRelateAgent(getRelateAgent());
		loginStatus.setGesturepasswd(getGesturepasswd());
		loginStatus.setRealname(getRealname());
		loginStatus.setLogo(getLogo());
		loginStatus.setFd_test_num(getFdTestNum());
		loginStatus.setTestNumNotice(getFdTestNumNotice());
		loginStatus.setCanrefund(getCanrefund());
		loginStatus.setServiceno(getServerNumber());
		loginStatus.setRedCountNum(getRedCount());
		loginStatus.setJoinUrl(getJoinUrl());
		loginStatus.setFirstAgentUrl(getFirstAgentUrl());
		loginStatus.setSecondAgentUrl(getSecondAgentUrl());
		loginStatus.setThridAgentUrl(getThridAgentUrl());
		loginStatus.setTongmengUrl(getTmUrl());
		loginStatus.setTmtgUrl(getTmTgUrl());
		loginStatus.setKxbUrl(getkxbUrl());
		loginStatus.setRedNotice(getRedNotice());
		loginStatus.setHaoyouquanUrl(getHYQUrl());
		return loginStatus;
	}

	/**
	 * Overwrites the login fields with empty strings instead of removing their keys; the last
	 * login name, license keys, request token, balance, card number and the app flags are left as
	 * they are.
	 */
	public void clearLoginData() {
		// Once the login name is blank, getLicenseKey no longer reaches the previous user's key
		// until that name is stored again.
		setLoginname("");
		setLoginpwd("");
		setMessage("");
		setResult("");
		setAuthorid("");
		setAu_token("");
		setAgentid("");
		setAgenttypeid("");
		setIsrealcheck("");
		setIsrealcheckNotice("");
		setRelateAgent("");
		setGesturepasswd("");
		setRealname("");
		setLogo("");
		setIsSetPayPwd("");
		setFdTestNum("");
		setFdTestNumNotice("");
		setCanrefund("");
		setServerNumber("");
		setRedCount("");
		setFirstAgentUrl("");
		setSecondAgentUrl("");
		setThridAgentUrl("");
		setTmUrl("");
		setTmTgUrl("");
		setkxbUrl("");
		setRedNotice("");
		setHYQUrl("");
	}

}
