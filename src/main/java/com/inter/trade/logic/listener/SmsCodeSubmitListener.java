package com.inter.trade.logic.listener;

/**
 * @ClassName: SmsCodeSubmitListener
 * @Description: 获取验证码成功后，点击按钮事件处理
 */
public interface SmsCodeSubmitListener {

    /**
     * 点击按钮处理
     *
     * @param smsCode
     */
    void onPositive(String smsCode);
}
