/*
 * Carries a credit-card payment between Android components as a Parcelable, with all values held
 * as strings. writeToParcel writes 21 strings in one fixed order, and CREATOR.createFromParcel
 * reads them back in that same order. The two lists must therefore be edited together. The order
 * in which the fields are declared plays no part.
 */
package com.inter.trade.data.enitity;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditCardPayData implements Parcelable {
	public String bkcardPhone;
	public String bkcardbanklogo;
	public String bankcardtype;
	public String bkcardbank; 

	public String payorderid;
	public String paymoney;
	public String paycardid;
	public String bankcardno;
	public String bkcardman;
	public String bkcardexpireMonth;

	public String bkcardmanidcard;
	public String bankid;
	public String bkcardexpireYear;

	public String bkcardcvv;
	public String paymemo;
	public String paytype;
	public String rentmoney;
	public String money;
	public String payfee;
	public String banklogo;
	
	public String isdefaultStr;

	/**
	 * Android calls this to rebuild instances; newArray only allocates an array of nulls of the
	 * given size.
	 */
	public static final Creator<CreditCardPayData> CREATOR = new Creator<CreditCardPayData>() {
		@Override
		public CreditCardPayData[] newArray(int size) {
			return new CreditCardPayData[size];
		}

		@Override
		public CreditCardPayData createFromParcel(Parcel source) {
			CreditCardPayData info = new CreditCardPayData();

			// Each read must match writeToParcel position for position. Swapping two reads would
			// put one value in the other field, for example the payment amount into the order id,
			// with no error raised.
			info.payorderid = source.readString();
			info.paymoney = source.readString();
			info.paycardid = source.readString();
			info.bankcardno = source.readString();
			info.bkcardman = source.readString();
			info.bkcardexpireMonth = source.readString();
			info.bkcardmanidcard = source.readString();
			info.bankid = source.readString();
			info.bkcardexpireYear = source.readString();
			info.bkcardPhone = source.readString();
			info.bkcardcvv = source.readString();
			info.paymemo = source.readString();
			info.paytype = source.readString();
			info.rentmoney = source.readString();
			info.money = source.readString();
			info.payfee = source.readString();
			info.bkcardbank = source.readString();
			info.bankcardtype = source.readString();
			info.bkcardbanklogo = source.readString();
			info.banklogo = source.readString();
			info.isdefaultStr = source.readString();
			
			return info;
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because only strings are written and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(payorderid);
		dest.writeString(paymoney);
		dest.writeString(paycardid);
		dest.writeString(bankcardno);
		dest.writeString(bkcardman);
		dest.writeString(bkcardexpireMonth);
		dest.writeString(bkcardmanidcard);
		dest.writeString(bankid);
		dest.writeString(bkcardexpireYear);
		dest.writeString(bkcardPhone);
		dest.writeString(bkcardcvv);
		dest.writeString(paymemo);
		dest.writeString(paytype);
		dest.writeString(rentmoney);
		dest.writeString(money);
		dest.writeString(payfee);
		dest.writeString(bkcardbank);
		dest.writeString(bankcardtype);
		dest.writeString(bkcardbanklogo);
		dest.writeString(banklogo);
		dest.writeString(isdefaultStr);

	}
}
