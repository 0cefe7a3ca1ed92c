/*
 * Holds one shop order's product, price, courier, state and contact fields, plus an int action
 * code, and flattens them into an Android Parcel so an order can be handed between components.
 * writeToParcel and CREATOR.createFromParcel walk the same 26 fields in the same order: 25 strings
 * with one int, handlemethod, between propicurl and linkman. A Parcel carries no field names, so
 * that shared sequence is the only thing that maps each value back to its field.
 */
package com.inter.trade.data.enitity;

import android.os.Parcel;
import android.os.Parcelable;

public class MallOrder implements Parcelable {
	public String ordid;
	public String ordno;

	public String ordproname;
	public String ordwuliuInfo;
	public String kdcompany;
	public String com;
	public String wlno;
	public String ordcmpyname;
	public String ordproguige1;

	public String ordproguige2;
	public String ordproguige3;
	public String ordproprice;
	public String ordpronum;
	public String ordpromoney;
	public String orderpaymoney;

	public String orderstateid;
	public String orderstatename;

	public String propicurl;

	public int handlemethod; // 0 立即购买 1 去付款 2 去签收 3 去评价； 0没有操作

	public String linkman;
	public String linkphone;
	public String shaddress;
	public String issoldout; //是否下架,
	public String orderiscancel; //是否取消订单,
	public String payorderid; //生成的支付订单id

	public String postcode; //分享编码
	
	@Override
	public int describeContents() {
		// No field is a file descriptor, so no special-contents flag is reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is the wire format and must match the read order in createFromParcel field
		// by field.
		dest.writeString(ordid);
		dest.writeString(ordno);

		dest.writeString(ordproname);
		dest.writeString(ordwuliuInfo);
		dest.writeString(kdcompany);
		dest.writeString(com);
		dest.writeString(wlno);
		dest.writeString(ordcmpyname);
		dest.writeString(ordproguige1);
		dest.writeString(ordproguige2);

		dest.writeString(ordproguige3);
		dest.writeString(ordproprice);
		dest.writeString(ordpronum);
		dest.writeString(ordpromoney);
		dest.writeString(orderpaymoney);

		dest.writeString(orderstateid);
		dest.writeString(orderstatename);

		dest.writeString(propicurl);
		// The only non-string value; readInt at the same position is its partner, and a string
		// call in either place would misread every later value.
		dest.writeInt(handlemethod);

		dest.writeString(linkman);
		dest.writeString(linkphone);
		dest.writeString(shaddress);
		dest.writeString(issoldout);
		dest.writeString(orderiscancel);
		
		dest.writeString(payorderid);
		dest.writeString(postcode);
		

	}

	/**
	 * The Parcelable contract requires this static field, through which the framework rebuilds
	 * MallOrder objects and arrays.
	 */
	public static final Parcelable.Creator<MallOrder> CREATOR = new Parcelable.Creator<MallOrder>() {

		@Override
		public MallOrder[] newArray(int size) {
			// Returns an array of nulls; the framework fills its slots later.
			return new MallOrder[size];
		}

		@Override
		public MallOrder createFromParcel(Parcel source) {

			// Starts from the no-arg constructor and fills each field from successive reads. A
			// field added to writeToParcel without a matching read here would shift every later
			// value by one slot.
			MallOrder mallOrder = new MallOrder();
			mallOrder.ordid = source.readString();
			mallOrder.ordno = source.readString();

			mallOrder.ordproname = source.readString();
			mallOrder.ordwuliuInfo = source.readString();
			mallOrder.kdcompany = source.readString();
			mallOrder.com = source.readString();
			mallOrder.wlno = source.readString();
			mallOrder.ordcmpyname = source.readString();
			mallOrder.ordproguige1 = source.readString();
			mallOrder.ordproguige2 = source.readString();

			mallOrder.ordproguige3 = source.readString();
			mallOrder.ordproprice = source.readString();
			mallOrder.ordpronum = source.readString();
			mallOrder.ordpromoney = source.readString();
			mallOrder.orderpaymoney = source.readString();

			mallOrder.orderstateid = source.readString();
			mallOrder.orderstatename = source.readString();

			mallOrder.propicurl = source.readString();
			mallOrder.handlemethod = source.readInt();

			mallOrder.linkman = source.readString();
			mallOrder.linkphone = source.readString();
			mallOrder.shaddress = source.readString();
			mallOrder.issoldout = source.readString();

			mallOrder.orderiscancel = source.readString();
			mallOrder.payorderid = source.readString();
			mallOrder.postcode = source.readString();
			return mallOrder;
		}
	};

}
