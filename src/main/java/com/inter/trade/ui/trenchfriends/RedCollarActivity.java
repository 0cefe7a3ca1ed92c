/*
 * Shows whether the logged-in user has a red packet waiting and, if so, its sender, amount and
 * split type. Each onResume runs RedCollarInfoTask for the login name. onSuccess stores the
 * HongBaoData and switches between the collar and no-collar layouts, filling in the details
 * through initData only when a packet exists. From the filled view the user can open
 * RedCollarDetailActivity for that packet or, when no bank card is recorded, the bank card screen.
 * Because the request reruns on resume, the card state is fetched again after the user returns.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.HongBaoData;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.RedCollarInfoTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.creditcard.MyBankCardNewActivity;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RedCollarActivity extends BaseUiActivity implements View.OnClickListener ,ResponseStateListener{
    public static final String TAG = RedCollarActivity.class.getSimpleName();
    private RoundImageView mIvHead;
    private Button mBtnRedCollar;
    private TextView mTvAgentInfo, mTvAmount, mTvType,mTvTiedCard;
    private LinearLayout mLlCollar, mLlNoCollar;
    private HongBaoData hongBaoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_collar_layout);
        initView();
        // An optional "title" extra replaces the default title when it is non-empty.
        String title = getIntent().getStringExtra("title");
        if (StringUtils.isEmpty(title)) {
            setTitle(getString(R.string.red_collar));
        }else{
            setTitle(title);
        }
        setBackVisible();
        setStatusBarTint(this, getResources().getColor(R.color.trench_bg_red));
    }
    @Override
    public void onResume() {
    	// Runs on every resume, not only at creation, so the shown packet and card state are
    	// reloaded whenever another screen closes over this one.
    	new RedCollarInfoTask(this, this).execute(new String[]{AppDataCache.getInstance(RedCollarActivity.this).getLoginname()});
    	super.onResume();
    }
    private void initView(){
        mLlCollar = (LinearLayout)findViewById(R.id.ll_collar);
        mLlNoCollar = (LinearLayout)findViewById(R.id.ll_no_collar);
        mBtnRedCollar = (Button)findViewById(R.id.btn_red_collar);
        mIvHead = (RoundImageView)findViewById(R.id.iv_head);
        mTvAgentInfo = (TextView)findViewById(R.id.tv_agent_info);
        mTvAmount = (TextView)findViewById(R.id.tv_amount);
        mTvTiedCard = (TextView)findViewById(R.id.tv_tied_card);
        mTvType = (TextView)findViewById(R.id.tv_type);

        mBtnRedCollar.setOnClickListener(this);
    }
    private void initData(){
        ImageLoader.getInstance().displayImage(hongBaoData.getAgentLogo(), mIvHead);
        String phone = hongBaoData.getAgentPhone();
        // Masks the sender phone to its first three and last two characters, e.g. "13812345678"
        // becomes "138**78".
        String str = phone.substring(0, 3) + "**" + phone.substring(phone.length() - 2,phone.length());
        mTvAgentInfo.setText(getResources().getString(R.string.red_collar_msg1, hongBaoData.getAgentNo(),hongBaoData.getAgentName(), str));
        mTvAmount.setText(hongBaoData.getHbAmount());
        // Type 1 shows the average label; any other value shows the random label.
        mTvType.setText(hongBaoData.getType()==1?this.getString(R.string.average):this.getString(R.string.random));
        if (hongBaoData.getBkcardstate() == 0) {//	0为无银行卡信息
           mTvTiedCard.setVisibility(View.VISIBLE);
           // The click listener is attached only in this branch, so the link reacts only when no
           // card is on record.
           mTvTiedCard.setOnClickListener(this);//为0时，跳转至绑卡页面
        }else{
           mTvTiedCard.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.btn_red_collar:
                // onSuccess sets hongBaoData before this button's layout becomes visible, so the
                // detail screen receives the loaded packet id and logo.
                intent.putExtra("hongBaoId", hongBaoData.getHongBaoId());
                intent.putExtra("agentLogo",hongBaoData.getAgentLogo());
                intent.setClass(this, RedCollarDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_tied_card:
                intent.setClass(this, MyBankCardNewActivity.class);
                startActivity(intent);
            	break;
        }

    }
    @Override
    public void onSuccess(Object obj, Class cla) {
    	hongBaoData = (HongBaoData)obj;
    	if(hongBaoData != null){
    		// 1 means a packet is available. Any other value shows the empty layout and leaves the
    		// details unfilled.
    		if(hongBaoData.getIsHongBao() == 1){
    			mLlCollar.setVisibility(View.VISIBLE);
    	        mLlNoCollar.setVisibility(View.GONE);
    	        initData();
    		}else{
    			mLlCollar.setVisibility(View.GONE);
    	        mLlNoCollar.setVisibility(View.VISIBLE);
    		}
    	}
    }
}
