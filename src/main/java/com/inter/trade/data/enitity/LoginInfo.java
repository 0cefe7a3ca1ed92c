package com.inter.trade.data.enitity;

/**
 *实体类：用于处理登录返回数据，存放在LoginState
 */
public class LoginInfo {

    public String agentid;//登录凭据
    public String agenttypeid; //用户类别
    public String ispaypwd;  //是否存在支付密码
    public String gesturepasswd;  //手势密码
    public String relateAgent;//是否担保代理商
    /**
     * Compare with the string "1"; null or any other value counts as not certified.
     */
    public String authorid;//1.认证，其他未认证

}
