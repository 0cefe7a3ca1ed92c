package com.inter.trade.logic.task;

import android.content.Context;
import android.os.Bundle;

import com.inter.trade.data.enitity.BankData;
import com.inter.trade.data.enitity.BankNameData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.listener.ResponseStateListener;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 读取可选的银行列表 (ApiAppInfo/readBankList)，用于选择开户银行。execute("")；结果为全部银行的 ArrayList。
 * <p>
 * Two generations of screens keep the banks: most as BankNameData, the older card forms as
 * BankData (the same fields). Each list item is made as the entity the calling screen keeps its
 * bank list in: BankData when the screen that made the listener declares an
 * ArrayList&lt;BankData&gt; field, else BankNameData.
 */
public class BankTask extends ListenerTask<String> {

	/** 一次读取全部银行 */
	private static final String ALL = "100";

	private final Class<?> mEntity;

	public BankTask(Context context, ResponseStateListener listener) {
		super(context, listener, false);
		mEntity = entityOf(listener);
	}

	/**
	 * @param quiet accepted for the callers' form; the bank list always loads without a dialog
	 */
	public BankTask(Context context, ResponseStateListener listener, boolean quiet) {
		this(context, listener);
	}

	@Override
	String api() {
		return "ApiAppInfo";
	}

	@Override
	String method() {
		return "readBankList";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		data.putValue("msgstart", "0");
		data.putValue("msgdisplay", ALL);
		data.putValue("querywhere", arg(params, 0));
	}

	@Override
	Class<?> resultClass() {
		return mEntity;
	}

	@Override
	Object result(ProtocolData body, Bundle fields) {
		return list(body, fields, mEntity);
	}

	/** BankData when the screen holding the listener keeps an ArrayList of BankData, else BankNameData. */
	private static Class<?> entityOf(ResponseStateListener listener) {
		if (listener == null) {
			return BankNameData.class;
		}
		for (Field outer : listener.getClass().getDeclaredFields()) {
			if (!outer.getName().startsWith("this$")) {
				continue;
			}
			for (Field field : outer.getType().getDeclaredFields()) {
				Type type = field.getGenericType();
				if (type instanceof ParameterizedType
						&& ((ParameterizedType) type).getRawType() == ArrayList.class
						&& ((ParameterizedType) type).getActualTypeArguments()[0] == BankData.class) {
					return BankData.class;
				}
			}
		}
		return BankNameData.class;
	}
}
