/*
 * Hosts the child-agent list so the user can pick an agent, and only opens when the user is logged
 * in. It takes the "agentlvelid" extra from its launching intent and hands it to
 * AllotLicenseKeyChildAgentListFragment. A result code of 100 from an activity it started is
 * passed up to its own caller, and the activity then closes.
 */
package com.inter.trade.ui.allotlicensekey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;

import com.inter.trade.R;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.ui.base.BaseManageActivity;

public class ChildAgentActivity extends BaseManageActivity
{
	/**
	 * Agent level passed in the launching intent; it is only forwarded to the list fragment.
	 */
	private String agentlvelid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_func_layout);
		// When logged out it shows the login prompt and closes, so no fragment is added and the
		// level is not read.
		if (!LoginHelper.sIsLogin)
		{
			PromptHelper.showLogin(this);
			this.finish();
		}
		else
		{
			agentlvelid = getIntent().getStringExtra("agentlvelid");
			// After recreation the fragment manager restores the existing list fragment, so adding
			// only on a fresh start avoids a duplicate.
			if (savedInstanceState == null)
			{
				FragmentManager fragmentManager = this.getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.add(R.id.func_container,AllotLicenseKeyChildAgentListFragment.getInstance(agentlvelid));
				fragmentTransaction.commit();
			}
			setStatusBarTint(this);
		}
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs)
	{
		return super.onCreateView(name, context, attrs);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 is relayed upward unchanged and this screen finishes with it; other result
        // codes leave it open.
        if(resultCode == 100){
            setResult(100);
            finish();
        }
    }
}
