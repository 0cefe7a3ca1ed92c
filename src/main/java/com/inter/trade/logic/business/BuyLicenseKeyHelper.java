package com.inter.trade.logic.business;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.inter.trade.R;

/**
 * Holds one lazily created instance, handed out by getInstance().
 */
public class BuyLicenseKeyHelper {
	private static BuyLicenseKeyHelper sBuyLicenseKeyHelper;
	
	public static synchronized BuyLicenseKeyHelper getInstance() {
		if (sBuyLicenseKeyHelper == null) {
			sBuyLicenseKeyHelper = new BuyLicenseKeyHelper();
		}
		return sBuyLicenseKeyHelper;
	}

	/**
	 * Replaces whatever sits in R.id.func_container with a fade; only isAddToBackStack == 1 lets
	 * Back return to the previous fragment. A null ft or fragment commits nothing.
	 */
	public void switchFragment(FragmentTransaction ft, Fragment fragment, int isAddToBackStack) {
		if(null != ft && null != fragment) {
			ft.replace(R.id.func_container, fragment);
			ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			if(1 == isAddToBackStack) {
				ft.addToBackStack(null);
			}
			ft.commit();
		}
	}
}
