/*
 * Opens the transfer-record screen for a logged-in user. Without a login it shows the login prompt
 * and closes. Otherwise, on first creation, it adds a TransferRecordFragment for the TYPE_STRING
 * extra into func_container, using USUAL_TRANSER when the extra is absent. A child result of 100
 * is passed back with the same code and closes this activity.
 */
package com.inter.trade.ui.transfer;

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

public class TranserRecordActivity extends BaseManageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_func_layout);
        // When not logged in, the prompt is shown and the activity finishes without adding a
        // fragment.
        if (!LoginHelper.sIsLogin) {
            PromptHelper.showLogin(TranserRecordActivity.this);
            finish();
        } else {
            String type = getIntent().getStringExtra("TYPE_STRING");
            if (type == null) {
                type = "USUAL_TRANSER";
            }else{
                type = getIntent().getStringExtra("TYPE_STRING");


            }
            // On recreation the fragment manager restores the earlier fragment, so adding it again
            // would stack a second copy.
            if (savedInstanceState == null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction tran = fragmentManager.beginTransaction();
                tran.add(R.id.func_container,
                        TransferRecordFragment.instance(type));
                tran.commit();
            }
            setStatusBarTint(this);

        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is forwarded to this activity's caller before finishing, so the caller receives
        // the same code.
        if (resultCode == 100) {
            setResult(100);
            this.finish();
        }
    }
}
