/*
 * Shows a dialog-styled screen that hosts the fragment listing receive bank cards. The title bar
 * add button swaps the add card form in its place and stays hidden while that form is shown.
 */
package com.inter.trade.ui.creditcard;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseManageActivity;

public class SelectReceiveBankCardActivity extends BaseManageActivity implements View.OnClickListener {
	private Button mBtnAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.DialogStyleLight);
		setContentView(R.layout.common_func_layout);

		mBtnAdd = (Button) findViewById(R.id.title_right_btn_three);
		mBtnAdd.setOnClickListener(this);
		mBtnAdd.setVisibility(View.VISIBLE);
		// On recreation the fragment manager restores the fragment by itself, so adding it again
		// would stack two copies.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.func_container, SelectReceiveBankCardFragment.getInstance(getIntent())).commit();
		}
		setStatusBarTint(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_btn_three:
			// Adding to the back stack lets Back return to the card list.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction().replace(R.id.func_container, AddReceiveBankCardFragment.create());
			ft.addToBackStack(null);
			ft.commit();
			mBtnAdd.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Lets hosted fragments show the add button again after it was hidden.
	 */
	public void setBtnVisibility(int visibility) {
		mBtnAdd.setVisibility(visibility);
	}
}
