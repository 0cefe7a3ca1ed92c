/*
 * Holds what the cashier screen shows and collects for one payment: amounts as doubles, theme and
 * page flags, bank category, card number, verification code, result message, channel type and a
 * time limit. It is a plain Serializable bean of getters and setters. No method derives one amount
 * from another, so callers must keep realMoney, totalMoney, feeMoney and payMoney consistent
 * themselves.
 */
package com.inter.trade.data.enitity;

import java.io.Serializable;

/**
 * 收银台展示信息
 *
 */
public class CashierDeskData implements Serializable {

    /**
     * A fixed serialVersionUID lets serialized instances still load after compatible field
     * changes; changing it makes older serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1960014008113490778L;

    private double realMoney;//实际支付的金额

    private double totalMoney;//金额

    private double feeMoney;//手续费

    /**
     * The boolean accessors are isRedTheme and setRedTheme, without the field's "is" in the setter
     * name, following bean naming for booleans.
     */
    private boolean isRedTheme = false;// 是否海外三方通道

    private boolean isPayWay;// 是否新支付方式页面

    /**
     * Has no initializer, so getCategory returns null until it is set, unlike the string fields
     * below.
     */
    private String category;// 类别（中国银联，中国农业银行......）

    private double payMoney;// 支付金额

    /**
     * The empty-string initializers mean these getters return "" rather than null until a caller
     * stores null.
     */
    private String bkntno = "";// 卡号

    private String verifyCode = "";// 验证码

    private String showmsg = ""; //用于显示成功或失败信息

    private String channeltype = "";//支付通道类型

    public String getShowmsg() {
        return showmsg;
    }

    public void setShowmsg(String showmsg) {
        this.showmsg = showmsg;
    }

    public boolean isPayWay() {
        return isPayWay;
    }

    public void setPayWay(boolean isPayWay) {
        this.isPayWay = isPayWay;
    }

    public boolean isRedTheme() {
        return isRedTheme;
    }

    public void setRedTheme(boolean isRedTheme) {
        this.isRedTheme = isRedTheme;
    }

    public double getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(double realMoney) {
        this.realMoney = realMoney;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public double getFeeMoney() {
        return feeMoney;
    }

    public void setFeeMoney(double feeMoney) {
        this.feeMoney = feeMoney;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public String getBkntno() {
        return bkntno;
    }

    public void setBkntno(String bkntno) {
        this.bkntno = bkntno;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getChanneltype() {
        return channeltype;
    }

    public void setChanneltype(String channeltype) {
        this.channeltype = channeltype;
    }

    /**
     * An int that defaults to 0 when never set.
     */
    private int timelimit;//流程时间
    public int getTimelimit() {
        return timelimit;
    }

    public void setTimelimit(int timelimit) {
        this.timelimit = timelimit;
    }
}
