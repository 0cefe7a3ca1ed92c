/*
 * Carries the cashier order amounts and item lines between Android components by writing itself
 * into a Parcel and being rebuilt from one through CREATOR. writeToParcel and the private
 * constructor must use the same order: three strings, a count, then name and content for each
 * item.
 */
package com.inter.trade.data.enitity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 收银台支付订单信息 (ApiPayOrderInfo/getPayOrderInfo)：订单金额、手续费、应付金额与商品明细。
 * Amounts are texts in yuan as the server gives them, e.g. "100.00"; paymoney = money + payfee.
 */
public class OrderInfo implements Parcelable {

	/** 订单金额 */
	public String money;
	/** 手续费 */
	public String payfee;
	/** 应付总金额 */
	public String paymoney;
	/** 商品明细 */
	public ArrayList<OrderSimpleInfo> orderInfo;

	public OrderInfo() {
	}

	private OrderInfo(Parcel in) {
		money = in.readString();
		payfee = in.readString();
		paymoney = in.readString();
		// Reads the count that writeToParcel wrote; -1 means the list was null, so it stays null
		// here instead of becoming empty.
		int count = in.readInt();
		if (count >= 0) {
			orderInfo = new ArrayList<OrderSimpleInfo>();
			for (int i = 0; i < count; i++) {
				OrderSimpleInfo item = new OrderSimpleInfo();
				item.name = in.readString();
				item.content = in.readString();
				orderInfo.add(item);
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(money);
		dest.writeString(payfee);
		dest.writeString(paymoney);
		// Writes -1 for a null list so the reader can tell null from empty; a count of 0 is read
		// back as an empty list.
		if (orderInfo == null) {
			dest.writeInt(-1);
		} else {
			dest.writeInt(orderInfo.size());
			for (OrderSimpleInfo item : orderInfo) {
				dest.writeString(item.name);
				dest.writeString(item.content);
			}
		}
	}

	public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
		@Override
		public OrderInfo createFromParcel(Parcel source) {
			return new OrderInfo(source);
		}

		@Override
		public OrderInfo[] newArray(int size) {
			return new OrderInfo[size];
		}
	};
}
