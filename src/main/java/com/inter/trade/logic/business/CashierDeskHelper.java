/*
 * Drives the cashier desk payment requests: fetching an order, paying by deposit card and
 * confirming that result, paying by credit card with an SMS code and confirming it, and adding a
 * quick-pay credit card. It also holds two helpers that copy a saved card into payment info
 * objects. Each request method fills a CommonData map from its arguments, pairs it with the parser
 * for its reply, builds an AsyncLoadWork tied to the Activity and listener, executes it and
 * returns the task at once. The yiBaoPayrq task is typed to SmsCodeInfo, the same type that
 * yibaopaySMSverify reads its code, order number, trade number and token from.
 */
package com.inter.trade.logic.business;

import android.app.Activity;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.CreditCardPayInfo;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.DepositCardPayInfo;
import com.inter.trade.data.enitity.OrderInfo;
import com.inter.trade.data.enitity.SmsCodeInfo;
import com.inter.trade.logic.parser.AddKuaibkcardParser;
import com.inter.trade.logic.parser.BankPayReqParser;
import com.inter.trade.logic.parser.BankPayStatusParser;
import com.inter.trade.logic.parser.GetPayOrderInfoParser;
import com.inter.trade.logic.parser.YiBaoPayrqParser;
import com.inter.trade.logic.parser.YibaopaySMSverifyParser;
import com.inter.trade.logic.task.AsyncLoadWork;

public class CashierDeskHelper {
    /**
     * 获取支付订单信息
     * 
     * @param context
     * @param listener
     * @param payOrderID
     * @param payType
     * @return
     */
    public static AsyncLoadWork<OrderInfo> getPayOrderInfo(Activity context, AsyncLoadWork.AsyncLoadWorkListener listener,
            String payOrderID, String payType) {
        CommonData mData = new CommonData();
        GetPayOrderInfoParser netParser = new GetPayOrderInfoParser();
        // payOrderID and payType are passed as given with no "" appended, so a null argument
        // reaches putValue as null rather than as the string "null".
        mData.putValue("payorderid", payOrderID);// 支付订单ID
        mData.putValue("paytype", payType);// 支付类型
        AsyncLoadWork<OrderInfo> mTask = new AsyncLoadWork<OrderInfo>(context, netParser, mData, listener);
        mTask.execute("ApiPayOrderInfo", "getPayOrderInfo");
        return mTask;
    }

    /**
     * 银联支付
     * 
     * @param context
     * @param listener
     * @param info
     * @return
     */
    public static AsyncLoadWork<Void> bankPayReq(Activity context, AsyncLoadWork.AsyncLoadWorkListener listener,
            DepositCardPayInfo info) {
        CommonData mData = new CommonData();
        BankPayReqParser netParser = new BankPayReqParser();
        // info must not be null, because reading info.payorderid on a null reference throws
        // NullPointerException before any task is created.
        mData.putValue("payorderid", info.payorderid);// 订单号
        mData.putValue("paymoney", info.paymoney);// 支付金额
        mData.putValue("paycardid", info.paycardid);// 支付银行卡id
        mData.putValue("bankcardno", info.bankcardno);// 交易银行卡号
        // The three rent-related fields below are put whatever paytype holds; the code does not
        // skip them when paytype is 0.
        mData.putValue("paytype", info.paytype);// 1,充值宝 0普通充值
        mData.putValue("rentmoney", info.rentmoney);// 租金金额（充值宝）
        mData.putValue("money", info.money);// 额度（充值宝）
        mData.putValue("payfee", info.payfee);// 费用（充值宝）
        AsyncLoadWork<Void> mTask = new AsyncLoadWork<Void>(context, netParser, mData, listener);
        mTask.execute("ApiPayOrderInfo", "bankPayReq");
        return mTask;
    }

    /**
     * 银联结果确认
     * 
     * @param context
     * @param listener
     * @param bkntno
     * @param result
     * @return
     */
    public static AsyncLoadWork<Void> bankPayStatus(Activity context, AsyncLoadWork.AsyncLoadWorkListener listener, String bkntno,
            String result) {
        CommonData mData = new CommonData();
        BankPayStatusParser netParser = new BankPayStatusParser();
        mData.putValue("bkntno", bkntno);// 交易号
        mData.putValue("result", result);// 支付结果
        AsyncLoadWork<Void> mTask = new AsyncLoadWork<Void>(context, netParser, mData, listener);
        mTask.execute("ApiPayOrderInfo", "bankPayStatus");
        return mTask;
    }

    /**
     * 易宝支付发送验证码
     * 
     * @param context
     * @param listener
     * @param info
     *            信用卡支付信息
     * @return
     */
    public static AsyncLoadWork<SmsCodeInfo> yiBaoPayrq(Activity context, AsyncLoadWork.AsyncLoadWorkListener listener,
            CreditCardPayInfo info) {
        CommonData mData = new CommonData();
        YiBaoPayrqParser netParser = new YiBaoPayrqParser();
        // Sends the full card details, including holder name, ID number, expiry, phone and CVV,
        // plus the same paytype, rentmoney, money and payfee keys as bankPayReq.
        mData.putValue("payorderid", info.payorderid);// 支付单号
        mData.putValue("paymoney", info.paymoney);// 支付金额
        mData.putValue("paycardid", info.paycardid);// 支付银行卡id
        mData.putValue("bankcardno", info.bankcardno);// 银行卡号
        mData.putValue("bkcardman", info.bkcardman);// 银行卡持有者名字
        mData.putValue("bkcardexpireMonth", info.bkcardexpireMonth);// 银行卡有效月份
        mData.putValue("bkcardmanidcard", info.bkcardmanidcard);// 身份证号码
        mData.putValue("bankid", info.bankid);// 发卡行id
        mData.putValue("bkcardexpireYear", info.bkcardexpireYear);// 银行卡有效年份
        mData.putValue("bkcardPhone", info.bkcardPhone);// 银行卡持有者手机号码
                                                        // 验证码接收
        mData.putValue("bkcardcvv", info.bkcardcvv);// 信用卡cvv三位数
        mData.putValue("paymemo", info.paymemo);// 支付说明
        mData.putValue("paytype", info.paytype);// 1,充值宝 0普通充值
        mData.putValue("rentmoney", info.rentmoney);// 租金金额（充值宝）
        mData.putValue("money", info.money);// 额度（充值宝）
        mData.putValue("payfee", info.payfee);// 费用（充值宝）
        // Uses the seven-argument constructor with flags false, true, true, instead of the
        // four-argument form used by the other payment calls.
        AsyncLoadWork<SmsCodeInfo> mTask = new AsyncLoadWork<SmsCodeInfo>(context, netParser, mData, listener, false,
                true, true);
        mTask.execute("ApiPayOrderInfo", "yiBaoPayrq");
        return mTask;
    }

    /**
     * 易宝支付确认
     * 
     * @param context
     * @param listener
     * @param info
     *            验证码、订单编码、银行卡交易号及验证令牌
     * @return
     */
    public static AsyncLoadWork<Void> yibaopaySMSverify(Activity context, AsyncLoadWork.AsyncLoadWorkListener listener,
            SmsCodeInfo info) {
        CommonData mData = new CommonData();
        YibaopaySMSverifyParser netParser = new YibaopaySMSverifyParser();
        // This key is written SMSCode with capitals, unlike the lower-case keys around it, so keep
        // its exact spelling when editing.
        mData.putValue("SMSCode", info.smscode);// 验证码
        mData.putValue("bkordernumber", info.bkordernumber);// 订单编码
        mData.putValue("bkntno", info.bkntno);// 银行卡交易号
        mData.putValue("verifytoken", info.verifytoken);// 验证令牌
        AsyncLoadWork<Void> mTask = new AsyncLoadWork<Void>(context, netParser, mData, listener);
        mTask.execute("ApiPayOrderInfo", "yibaopaySMSverify");
        return mTask;
    }

    /**
     * 添加快捷银行卡
     * 
     * @param context
     * @param listener
     * @param info
     * @return
     */
    public static AsyncLoadWork<Void> addKuaibkcard(Activity context, AsyncLoadWork.AsyncLoadWorkListener listener,
            CreditCardPayInfo info) {
        CommonData mData = new CommonData();
        AddKuaibkcardParser netParser = new AddKuaibkcardParser();
        // The same CreditCardPayInfo values that yiBaoPayrq sends go out here under
        // bkcard-prefixed keys; for example, bankid becomes bkcardbankid and bkcardexpireMonth
        // becomes bkcardyxmonth.
        mData.putValue("bkcardbankid", info.bankid);// 发卡行id
        mData.putValue("bkcardbank", info.bkcardbank);// 银行名称
        mData.putValue("bkcardno", info.bankcardno);// 银行卡号
        mData.putValue("bkcardbankman", info.bkcardman);// 银行卡持有者名字
        mData.putValue("bkcardbankphone", info.bkcardPhone);// 银行卡持有者手机号码
        mData.putValue("bkcardyxmonth", info.bkcardexpireMonth);// 银行卡有效月份
        mData.putValue("bkcardyxyear", info.bkcardexpireYear);// 银行卡有效年份
        mData.putValue("bkcardcvv", info.bkcardcvv);// 银行卡cvv
        mData.putValue("bkcardidcard", info.bkcardmanidcard);// 身份证号码
        // The card type is fixed to creditcard rather than read from info.bankcardtype, so every
        // card added here is sent as a credit card.
        mData.putValue("bkcardcardtype", "creditcard");// 信用卡
        // isdefaultStr is sent as a string; per its label, "1" marks the default card.
        mData.putValue("bkcardisdefault", info.isdefaultStr);// 是否默认卡1为默认卡
        // Uses the eight-argument constructor with flags true, false, false, false, which differs
        // from both the four- and seven-argument forms above.
        AsyncLoadWork<Void> mTask = new AsyncLoadWork<Void>(context, netParser, mData, listener, true, false, false,
                false);
        mTask.execute("ApiAuthorKuaibkcardInfo", "AddKuaibkcard");
        return mTask;
    }

    /**
     * 复制数据到储蓄卡支付信息
     * 
     * @param info
     * @return
     */
    public static DepositCardPayInfo copyInfoToDepositCard(DefaultBankCardData info) {
        DepositCardPayInfo depositInfo = new DepositCardPayInfo();
        // Only the card number is copied, and every other DepositCardPayInfo field keeps its
        // default until the caller fills it. bankPayReq reads eight fields from this object.
        depositInfo.bankcardno = info.getBkcardno();// 卡号
        return depositInfo;
    }

    /**
     * 复制数据到信用卡支付信息
     * 
     * @param info
     * @return
     */
    public static CreditCardPayInfo copyInfoToCreditCard(DefaultBankCardData info) {
        CreditCardPayInfo creditInfo = new CreditCardPayInfo();
        // Copies the card identity, holder and display fields, but none of the order fields
        // (payorderid, paymoney, paytype or the rent values) that yiBaoPayrq also sends.
        creditInfo.bankcardno = info.getBkcardno();// 卡号
        creditInfo.bankid = info.getBkcardbankid();// 银行id ID
        creditInfo.bkcardcvv = info.getBkcardcvv();// 银行卡cvv
        creditInfo.bkcardexpireMonth = info.getBkcardyxmonth(); // 有效月份
        creditInfo.bkcardexpireYear = info.getBkcardyxyear();// 有效年份
        creditInfo.bkcardman = info.getBkcardbankman();// 银行卡名字
        creditInfo.bkcardmanidcard = info.getBkcardidcard();// 证件号
        creditInfo.bkcardPhone = info.getBkcardbankphone();// 手机号
        creditInfo.bkcardbank = info.getBkcardbank();// 卡银行名称
        creditInfo.bankcardtype = info.getBkcardcardtype();// 卡类型：储蓄卡，信用卡
        creditInfo.banklogo = info.getBanklogo();// 银行图片
        creditInfo.bkcardbanklogo = info.getBkcardbanklogo();// 银行图标
        return creditInfo;
    }
}
