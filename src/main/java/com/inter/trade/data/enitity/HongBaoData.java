/*
 * Carries one red packet for display and sending: message, total count, type, claimable amount and
 * count, linked order status, serial number and the agent's number, phone, logo and name. It is a
 * Serializable bean with private fields and plain getters and setters. No method checks that type,
 * bkcardstate or isHongBao hold one of the codes noted beside them, so any validation is up to the
 * callers. BankRecordData is held by reference, so a non-null value must itself be Serializable or
 * writing this object fails with NotSerializableException.
 */
package com.inter.trade.data.enitity;

import java.io.Serializable;

//如果有关系 走else 用type判断什么类型
//消费成功和不能发送里面显示 isHongBao 0不能发红包 1能发红包
public class HongBaoData implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized packets loadable after compatible
     * changes.
     */
    private static final long serialVersionUID = -3605942614048935319L;
    private String phoneMsg;//红包消息
    /**
     * hbAmount and payMoney are strings while payNum is an int, so callers must parse the strings
     * before doing any arithmetic.
     */
    private String hbAmount; //红包总数量
    /**
     * Stored with no range check; a value such as 5 passes through the setter and getter
     * unchanged.
     */
    private int type;// 红包类型 0全额红包 1全票红包 2随机红包
    private String payMoney;//可领取红包金额
    private String message;//红包祝福语
    private int payNum;//可领取红包个数
    private BankRecordData bankRecordData;//用于详情页面显示
    private int hongBaoId;//用于抢红包状态的识别 随机红包状态下在进入详情页后用
    private String sendMsg;//主动发送红包回来的响应
    /**
     * The listed codes start at 2, so an instance whose state was never set reads 0, which matches
     * no listed state.
     */
    private int bkcardstate;   //消费订单状态 2 支付中,3 订单成功 4 = 订单失败 ,5 = 冻结',
    private String serialNumber;//流水号
    private String bkntno;
    private String agentNo;//代理商编号
    private String agentPhone;//代理商电话
    /**
     * An int field defaults to 0, so an instance never given this value reads as unable to send a
     * packet until the setter stores 1.
     */
    private int isHongBao;//是否有红包
    private String agentLogo;
    private String agentName;
    public String getPhoneMsg() {
        return phoneMsg;
    }
    public void setPhoneMsg(String phoneMsg) {
        this.phoneMsg = phoneMsg;
    }

    public String getHbAmount() {
        return hbAmount;
    }

    public void setHbAmount(String hbAmount) {
        this.hbAmount = hbAmount;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPayNum() {
        return payNum;
    }

    public void setPayNum(int payNum) {
        this.payNum = payNum;
    }

    public BankRecordData getBankRecordData() {
        return bankRecordData;
    }

    public void setBankRecordData(BankRecordData bankRecordData) {
        this.bankRecordData = bankRecordData;
    }

    public int getHongBaoId() {
        return hongBaoId;
    }

    public void setHongBaoId(int hongBaoId) {
        this.hongBaoId = hongBaoId;
    }

    public String getSendMsg() {
        return sendMsg;
    }

    public void setSendMsg(String sendMsg) {
        this.sendMsg = sendMsg;
    }

    public int getBkcardstate() {
        return bkcardstate;
    }

    public void setBkcardstate(int bkcardstate) {
        this.bkcardstate = bkcardstate;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getBkntno() {
        return bkntno;
    }

    public void setBkntno(String bkntno) {
        this.bkntno = bkntno;
    }

    public String getAgentNo() {
        return agentNo;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public String getAgentPhone() {
        return agentPhone;
    }

    public void setAgentPhone(String agentPhone) {
        this.agentPhone = agentPhone;
    }

    public int getIsHongBao() {
        return isHongBao;
    }

    public void setIsHongBao(int isHongBao) {
        this.isHongBao = isHongBao;
    }

    public String getAgentLogo() {
        return agentLogo;
    }

    public void setAgentLogo(String agentLogo) {
        this.agentLogo = agentLogo;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }
}
