/*
 * Holds the action strings this app uses to tag its internal broadcasts, one public static field
 * per event such as a payment, card, balance, transfer or count change. A sender and its receiver
 * must use the same field for the receiver's filter to match.
 */
package com.inter.trade.logic.broadcast;

/**
 * The fields are not final, so code elsewhere can reassign them; any receiver registered with the
 * old value would then stop matching.
 */
public class BroadcastAction {
	
	public static String ACTION_UPDATE_USER_LOGO = "action.update.user.logo";
	
	public static String ACTION_BUY_CARD_PAY_SUCCESS = "action.buy.card.pay.success";
	
	public static String ACTION_RETURN_CARD_PAY_SUCCESS = "action.return.card.pay.success";
	
	public static String ACTION_UPDATE_CAR_SUCCESS = "action.update.car.success";
	
	public static String ACTION_UPDATE_CAR_HANDLE_SUCCESS = "action.update.car.handle.success";
	
	public static String ACTION_TRAFFIC_KNOW = "action.traffic.konw";
	
	public static String ACTION_TRAFFIC_PAY_SUCCESS = "action.traffic.pay.success";
	
	public static String ACTION_CANCEL_TRAFFIC_PAY_SUCCESS = "action.cancel_traffic.pay.success";
	
	public static String ACTION_CHARGE_BALANCE_SUCCESS = "action.charge.balance.success";
	
	public static String ACTION_BALANCE_DEPOSIT_SUCCESS = "action.balance.deposit.success";
	
	public static String ACTION_BUY_AGENT_SUCCESS = "action.buy.agent.success";
	
	public static String ACTION_UPDATE_BANKCARD_SUCCESS = "action.update.bankcard.success";
	
	/**
	 * The FINISHED and AGAIN fields come in pairs for transfer, swipe-card purchase, qmoney,
	 * telephone and wid flows, so a flow can signal completion and restart separately.
	 */
	public static String ACTION_TRANSFER_FINISHED = "action.transfer.finished";
	
	public static String ACTION_TRANSFER_AGAIN = "action.transfer.again";
	
	public static String ACTION_BUY_SWIPE_CARD_FINISHED = "action.buy.swipe.card.finished";
	
	public static String ACTION_BUY_SWIPE_CARD_AGAIN = "action.buy.swipe.card.again";
	
	public static String ACTION_QMONEY_FINISHED = "action.qmoney.finished";
	
	public static String ACTION_QMONEY_AGAIN = "action.qmoney.again";
	
	public static String ACTION_TELEPHONE_FINISHED = "action.telephone.finished";
	
	public static String ACTION_TELEPHONE_AGAIN = "action.telephone.again";
	
	public static String ACTION_TRENCH_PAY_SUCCESS = "action.trench.pay.success";
	
	public static String ACTION_SHOP_PAY_SUCCESS = "action.shop.pay.success";
	
	public static String ACTION_BALANCE_TRANSFER = "action.balance.transfer";
	
	public static String ACTION_TRENCH_GET = "action.trench.get";
	
	public static String ACTION_REAL_NAME_AUTH = "action.real.name.auth";
	
	public static String ACTION_WID_FINISHED = "action.wid.finished";
	
	public static String ACTION_WID_AGAIN = "action.wid.again";
	
	/**
	 * The two count actions carry no count in the string itself; any number travels in the intent
	 * that uses them.
	 */
	public static String ACTION_COUPON_COUNT = "action.coupon.count";
	
	public static String ACTION_LICENSE_COUNT = "action.license.count";
}
