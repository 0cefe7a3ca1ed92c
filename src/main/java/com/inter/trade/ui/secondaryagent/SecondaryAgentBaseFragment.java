/*
 * Sends the fragment-stack calls of this package's fragments to the hosting activity, which must
 * be a SecondaryAgentMainActivity or the cast fails.
 */
package com.inter.trade.ui.secondaryagent;

import com.inter.trade.ui.base.IFragment;

public abstract class SecondaryAgentBaseFragment extends IFragment {

	@Override
	public void removeFragmentToStack() {
		((SecondaryAgentMainActivity) getActivity()).removeFragmentToStack();
	}

	@Override
	public void backHomeFragment() {
		((SecondaryAgentMainActivity) getActivity()).backHomeFragment();
	}

}
