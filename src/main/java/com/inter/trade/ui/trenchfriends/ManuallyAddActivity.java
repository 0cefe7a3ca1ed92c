/*
 * Collects a friend's name and phone number, validates them, and asks the server for that friend's
 * record through TrenchFriendsInfoTask. onClick checks the inputs and starts the task. The task
 * reports back through onSuccess, which reads the shared AppDataCache result flag; when the lookup
 * succeeded, it returns the first record to the calling activity. The back button returns result
 * code 1 with no data, while a successful add returns RESULT_CODE 0 with the record under the
 * "manually" key, so the caller can tell the two apart by code.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.TrenchFriendsInfoData;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.TrenchFriendsInfoTask;
import com.inter.trade.ui.base.BaseUiActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ManuallyAddActivity extends BaseUiActivity implements View.OnClickListener, ResponseStateListener {

    private Button mBtnConfirm;
    private EditText mEtUserName,mEtPhoneNumber;
    private TrenchFriendsInfoData netData;
	/**
	 * Result code sent together with the found friend record; the back button sends 1 instead.
	 */
	private static final int RESULT_CODE = 0;//添加朋友Result_code

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manually_add_layout);
        initView();
        setStatusBarTint(this, getResources().getColor(R.color.trench_bg_red));
    }
    private void initView(){

        mBtnConfirm = (Button)findViewById(R.id.btn_confrim);
        mEtPhoneNumber = (EditText)findViewById(R.id.et_phone_number);
        mEtUserName = (EditText)findViewById(R.id.et_user_name);

        final Button back = (Button)findViewById(R.id.title_back_btn);


        setTitle(getString(R.string.add_friends));
        if(back != null){
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(this);
            // The confirm listener is attached inside the null check, so the confirm button only
            // reacts when the layout also has a back button.
            mBtnConfirm.setOnClickListener(this);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confrim:
                // Accepts exactly 11 digits starting with 1. For example, "13812345678" matches,
                // while "23812345678" (wrong first digit) and "1381234567" (10 digits) do not.
                Pattern p = Pattern.compile("^[1][0-9]{10}$"); //java正则表达表达式

                // Checks run in this order: empty phone, then empty name, then phone format. Only
                // the first failing check is shown as a toast.
                if(mEtPhoneNumber.getText().toString().equals("")){
                    Toast.makeText(this, getString(R.string.phone_is_not_null), Toast.LENGTH_SHORT).show();
                }else if(mEtUserName.getText().toString().equals("")){
                    Toast.makeText(this, getString(R.string.name_is_not_null), Toast.LENGTH_SHORT).show();
                }else if(!p.matcher(mEtPhoneNumber.getText().toString()).matches()){
                    Toast.makeText(this, getString(R.string.phone_format_error), Toast.LENGTH_SHORT).show();
                }else{
                    // The task receives one string joining name and phone with a bar, e.g.
                    // "name|13812345678".
                    new TrenchFriendsInfoTask(ManuallyAddActivity.this, this).execute(mEtUserName.getText().toString()+"|"+mEtPhoneNumber.getText().toString());
                }
                break;
            case R.id.title_back_btn:
            	setResult(1);
            	finish();
                break;
        }
    }
    @Override
    public void onSuccess(Object obj, Class cla) {
        // The outcome is read from the shared cache rather than from obj. Any value other than
        // "success", in any letter case, shows the already-registered message.
        if (AppDataCache.getInstance(ManuallyAddActivity.this).getResult().equalsIgnoreCase("success")) {
            ArrayList<TrenchFriendsInfoData> trenchFriendsInfoDatas = (ArrayList<TrenchFriendsInfoData>) obj;
            if (trenchFriendsInfoDatas != null && trenchFriendsInfoDatas.size() > 0) {
                netData = trenchFriendsInfoDatas.get(0);
                // Only a record with phone data is handed back. An empty list, or a record without
                // phones, leaves the screen open with no message.
                if(netData.getPhones() != null){
                	 Intent intent = new Intent();
                     Bundle data = new Bundle();
                     data.putSerializable("manually", netData);
                     intent.putExtras(data);
                     setResult(RESULT_CODE, intent);
                     finish();
                }
            }
        }else{
            Toast.makeText(this, getString(R.string.user_already_registered), Toast.LENGTH_SHORT).show();
        }
    }
}
