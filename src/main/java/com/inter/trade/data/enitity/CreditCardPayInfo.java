/*
 * Credit card payment data passed through an Android Parcel. writeToParcel writes all 21 string
 * fields, and CREATOR reads them back into a new instance. The two sequences must match position
 * for position.
 */
package com.inter.trade.data.enitity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  信用卡收银提交数据实体类
 */
public class CreditCardPayInfo implements Parcelable{

	public String payorderid;
	public String paymoney;
	public String paycardid;
	public String bankcardtype;	// 银行卡类型编号
	public String bankcardno;
	public String bkcardman;
	public String bkcardexpireMonth;
	public String bkcardmanidcard;	// 持卡人身份证
	public String bankid;
	public String bkcardexpireYear;
	public String bkcardPhone;
	public String bkcardcvv;
	public String paymemo;
	public String paytype;
	public String rentmoney;
	public String money;
	public String payfee;
	public String bkcardbank;
	public String bkcardbanklogo;
	public String banklogo;
	public String isdefaultStr;
	
	
	/**
	 * Returns 0 because the fields are only strings and include no file descriptors.
	 */
	@Override
	public int describeContents() {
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
	
	/**
	 * Parcelable requires this creator. It rebuilds an instance by reading strings in exactly the
	 * order they were written.
	 */
	public static final Parcelable.Creator<CreditCardPayInfo> CREATOR = new Parcelable.Creator<CreditCardPayInfo>() {
		public CreditCardPayInfo createFromParcel(Parcel in) { 

			CreditCardPayInfo info = new CreditCardPayInfo();
			// A new field needs a writeString and a readString at the same position in both
			// methods. Otherwise every later field shifts by one.
			info.payorderid = in.readString();
			info.paymoney = in.readString();
			info.paycardid = in.readString();
			info.bankcardno= in.readString();
			info.bkcardman = in.readString();
			info.bkcardexpireMonth = in.readString();
			info.bkcardmanidcard = in.readString();
			info.bankid = in.readString();
			info.bkcardexpireYear = in.readString();
			info.bkcardPhone = in.readString();
			info.bkcardcvv = in.readString();
			info.paymemo = in.readString();
			info.paytype = in.readString();
			info.rentmoney = in.readString();
			info.money = in.readString();
			info.payfee = in.readString();
			info.bkcardbank = in.readString();
			// Read 18th to match its write position after bkcardbank.
			info.bankcardtype = in.readString();
			info.bkcardbanklogo = in.readString();
			info.banklogo = in.readString();
			info.isdefaultStr = in.readString();
			
			return info;
		}

		// Returns an empty array of the given size for reading arrays from a Parcel.
		public CreditCardPayInfo[] newArray(int size) { 
			return new CreditCardPayInfo[size]; 
		} 
	};
	
}
