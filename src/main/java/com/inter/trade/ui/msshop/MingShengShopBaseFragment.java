/*
 * Base for the shop fragments: it forwards back-navigation to the hosting
 * MingShengShopMainActivity and shows or hides the activity's title-bar right button.
 */
package com.inter.trade.ui.msshop;

import android.widget.Button;

import com.inter.trade.R;
import com.inter.trade.ui.base.IBaseFragment;

public abstract class MingShengShopBaseFragment extends IBaseFragment {

	public void removeFragmentToStack() {

		((MingShengShopMainActivity) getActivity()).removeFragmentToStack();

	}

	public void backHomeFragment() {
		((MingShengShopMainActivity) getActivity()).backHomeFragment();
	}

	/**
	 * Does nothing when the fragment is detached or the layout has no title_right_btn.
	 */
	public void setRightButtonVisibility(int vis) {
		if (getActivity() != null) {
			Button button = ((Button) getActivity().findViewById(
					R.id.title_right_btn));
			if (button != null) {
				button.setVisibility(vis);
			}
		}
	}

}
