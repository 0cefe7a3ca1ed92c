/*
 * Shows the license-key purchase screen for a logged-in user and starts two requests: one for the
 * product list and one for the user's existing license key. The product list comes back through
 * this activity's own onSuccess, which fills mProductId and mOrderPrice. checkInput requires both
 * before the buy button or image opens BlkPayActivity. The key request's anonymous listener stores
 * the first returned key in the static sLicenseKey and shows the right title button only when a
 * key exists; that button passes the key on to AgentLicensekeyActivity.
 */
package com.inter.trade.ui.buylicensekey;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BuySwipCardProductData;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.ReadOrderProinfoTask;
import com.inter.trade.ui.agent.AgentLicensekeyActivity;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ListUtils;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;

/**
 * 取得授权码界面
 */
public class BlkActivity extends BaseUiActivity implements AsyncLoadWork.AsyncLoadWorkListener{
    
    private Button mBtnBack;
    private Button mBtnSend;
    private Button mBtnBuyLicenseKey;

    private TextView mTvTitle;
    /**
     * Both stay null until the product list arrives, so a tap on buy before then, or after a
     * failed load, is ignored by checkInput.
     */
    private String mProductId = null;
    private String mOrderPrice = null;
    private ImageView mIvBuyLicenseKey;
    private LinearLayout mLlBuyLicensekey;
    /**
     * Static, so a key fetched by an earlier instance is kept and can still be passed to
     * AgentLicensekeyActivity if a later request fails.
     */
    public static String sLicenseKey = "";
    public static boolean sIsBindDevice = false;
    public static String sDeviceModel = "";
    public static String sDeviceId = "";
    public static boolean sIsComeBackFromPaySuccess = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blk);
        setStatusBarTint(this);
        
        // When not logged in, the login prompt is shown and the activity finishes without initView
        // or initData, so no views are bound and no requests are sent.
        if (!LoginHelper.sIsLogin){
            PromptHelper.showLogin(BlkActivity.this);
            this.finish();
        }else{
            initView();
            initData();
        }
    }
    
    private void initView(){
        mBtnBack=(Button)findViewById(R.id.title_back_btn);
        mTvTitle=(TextView)findViewById(R.id.title_name);
        mBtnSend = (Button) findViewById(R.id.title_right_btn);
        mBtnSend.setOnClickListener(this);
        mBtnSend.setText("我的授权码");
        
        mBtnBack.setOnClickListener(this);
        
        mBtnBuyLicenseKey = (Button) findViewById(R.id.btn_buy_licensekey);
        mIvBuyLicenseKey = (ImageView) findViewById(R.id.iv_buy_licensekey);
        mLlBuyLicensekey = (LinearLayout) findViewById(R.id.ll_buy_licensekey);
        
        mBtnBuyLicenseKey.setOnClickListener(this);
        
        mIvBuyLicenseKey.setOnClickListener(this);
    }
    
    private void initData(){
        String mTitle=this.getIntent().getStringExtra("title");
        // Falls back to the default title whenever StringUtils.isEmpty reports the extra as empty.
        if(StringUtils.isEmpty(mTitle)){
            mTvTitle.setText("购买授权码");
        }else{
            mTvTitle.setText(mTitle);
        }
        
        // The result comes back to this activity's own onSuccess and onFailure, not to the
        // anonymous listener below.
        ReadOrderProinfoTask.readOrderProinfoList(this, this);
        
        AsyncLoadWork.AsyncLoadWorkListener requestResultListener = new AsyncLoadWork.AsyncLoadWorkListener() {
            
            @Override
            public void onSuccess(Object protocolDataList, Bundle bundle) {
                ArrayList<String> licenseKeyList = (ArrayList<String>) protocolDataList;
                
                // An empty or missing list leaves the button's visibility unchanged, while the
                // failure path hides it.
                if(!ListUtils.isEmpty(licenseKeyList)){
                    // Only the first key is used; for example, a result of ["K1","K2"] sets
                    // sLicenseKey to "K1".
                    String licenseKey = licenseKeyList.get(0);
                    if(!TextUtils.isEmpty(licenseKey)){
                        sLicenseKey = licenseKey;
                        mBtnSend.setVisibility(View.VISIBLE);
                    }else{
                        mBtnSend.setVisibility(View.GONE);
                    }
                }
            }
            
            @Override
            public void onFailure(String desc) {
                mBtnSend.setVisibility(View.GONE);
            }
        };
        
        HttpRequestHelper.getInstance().getPayLicenseKey(this, requestResultListener, null);
    }
    
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.title_back_btn:
                super.finishAnimationActivity();
                break;
            case R.id.title_right_btn:
                intent = new Intent(this, AgentLicensekeyActivity.class);
                intent.putExtra("licensekey", sLicenseKey);
                startActivity(intent);
                break;
            case R.id.btn_buy_licensekey:
            case R.id.iv_buy_licensekey:
                if(checkInput()){
                    intent = new Intent(BlkActivity.this, BlkPayActivity.class);
                    intent.putExtra("product_id", mProductId);
                    // Quantity is fixed at one, so the order price and order money carry the same
                    // value.
                    intent.putExtra("ordernum", "1");
                    intent.putExtra("orderprice", mOrderPrice);
                    intent.putExtra("ordermoney", mOrderPrice);
                    this.startActivityForResult(intent, 100);
                }
                break;
                
            default:
                break;
        }
    }

    private boolean checkInput() {
        if (TextUtils.isEmpty(mProductId) 
            || TextUtils.isEmpty(mOrderPrice)) {
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(Object protocolDataList, Bundle resultData) {
        ArrayList<BuySwipCardProductData> dataList = (ArrayList<BuySwipCardProductData>) protocolDataList;
        // Lists with fewer than two entries leave the product unset, so purchase stays disabled.
        // Only the entry at index 1 is read; with three products, the second one's produreid and
        // produrezheprice are used.
        if(dataList != null && dataList.size() >= 2){
            mProductId = dataList.get(1).produreid;
            mOrderPrice = dataList.get(1).produrezheprice;
        }
    }

    /**
     * Leaves mProductId and mOrderPrice null, so buy taps do nothing and no message is shown.
     */
    @Override
    public void onFailure(String errorMsg) {
        
    }
    
}
