/*
 * Contract for building a fragment from an order number and a SunType.
 */
package com.inter.trade.ui.base;

import android.support.v4.app.Fragment;

import com.inter.trade.data.enitity.SunType;

public abstract class AbstractFactory {
	public abstract Fragment createFragment(int order, SunType sunType);
}
