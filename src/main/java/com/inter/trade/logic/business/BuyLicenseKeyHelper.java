/*
 * Swaps fragments into the func_container view with a fade and steps back through the back stack,
 * reached through a lazily created singleton whose instance holds no state.
 */
package com.inter.trade.logic.business;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.inter.trade.R;

public class BuyLicenseKeyHelper {
	private static BuyLicenseKeyHelper sBuyLicenseKeyHelper;
	
	public static synchronized BuyLicenseKeyHelper getInstance() {
		if (sBuyLicenseKeyHelper == null) {
			sBuyLicenseKeyHelper = new BuyLicenseKeyHelper();
		}
		return sBuyLicenseKeyHelper;
	}

	public static void switchFragment(FragmentTransaction ft, Fragment fragment, int isAddToBackStack) {
		if(null != ft && null != fragment) {
			ft.replace(R.id.func_container, fragment);
			ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// isAddToBackStack works as a flag: only the value 1 records this replacement so that
			// a back press or goBackToLastFragment can undo it.
			if(1 == isAddToBackStack) {
				ft.addToBackStack(null);
			}
			// Commits the transaction; a null transaction or fragment leaves the screen unchanged.
			ft.commit();
		}
	}

	/**
	 * 回到上一个 Fragment；回退栈为空时关闭界面。A null activity (the fragment already left it)
	 * does nothing.
	 */
	public static void goBackToLastFragment(FragmentActivity activity) {
		if (activity == null) {
			return;
		}
		FragmentManager fm = activity.getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		} else {
			activity.finish();
		}
	}
}
