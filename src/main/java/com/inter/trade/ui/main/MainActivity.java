package com.inter.trade.ui.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.RadioButton;

import com.inter.trade.R;

/**
 * 主界面。The screen is MainTabActivity's: the four tabs, the switch state (mSwitchLogin,
 * mCurrentState) and the notices are all its own; this name is the one the rest of the app opens.
 * An "index" extra opens that tab (0 通付宝, 1 代理, 2 合作, 3 账户), as push messages do.
 */
public class MainActivity extends MainTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("index")) {
			switchTab(getIntent().getIntExtra("index", 0));
		}
	}

	/**
	 * 账户页有未读消息（余额转入、实名认证）时，在账户标签上显示提示点。
	 */
	public void updateAccountStatus(boolean hasNews) {
		RadioButton account = (RadioButton) findViewById(R.id.rb_account);
		Drawable[] drawables = account.getCompoundDrawables();
		Drawable dot = null;
		if (hasNews) {
			dot = getResources().getDrawable(R.drawable.ic_new_message_dot);
			dot.setBounds(0, 0, dot.getIntrinsicWidth(), dot.getIntrinsicHeight());
		}
		account.setCompoundDrawables(drawables[0], drawables[1], dot, drawables[3]);
	}
}
