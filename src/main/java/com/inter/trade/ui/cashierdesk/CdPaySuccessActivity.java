/*
 * Shows the outcome of a completed cashier-desk payment: amount, order number, card holder, bank,
 * last four digits and logo, read from the intent's "cashier" and "bank" extras. Colors follow
 * CashierDeskData.isRedTheme. The return button broadcasts a buy-card success, opens the payment
 * record list and finishes. The share icon, hidden when "isShare" is false, sends a screenshot to
 * WeChat friends or moments, or offers an app store link when WeChat is not installed.
 */
package com.inter.trade.ui.cashierdesk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.WechatHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.cardpay.CardPayRecordActivity;
import com.inter.trade.util.FileUtils;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银台支付成功后跳转到此界面
 */
public class CdPaySuccessActivity extends BaseUiActivity implements View.OnClickListener {

  private TextView mTvUserName;
  private TextView mTvBankName;
  private TextView mTvTailNumber;
  private ImageView mIvBankLogo;
  private TextView mTvOrderNum;
  private Button mBtnReturn;

  private ImageView mIvShare;

  private boolean mIsShare;
  private DefaultBankCardData mDefaultBankCardData;
  private CashierDeskData mCashierDeskData;
  private TextView mTvAmount;
  private RelativeLayout mRlTitleLayout;
  private CheckBox mCbStatus;
  private TextView mTvUnit;

  /**
   * initData needs the views from initView, and initTheme reads mCashierDeskData set by initData,
   * so the "cashier" extra must be present.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cd_pay_success);
    setStatusBarTint(this);

    initView();

    initData();

    initTheme();
  }

  private void initView() {
    mCbStatus = (CheckBox)findViewById(R.id.cb_status);
    mRlTitleLayout = (RelativeLayout)findViewById(R.id.title_layout);
    mBtnReturn = (Button)findViewById(R.id.btn_return);
    mIvShare = (ImageView)findViewById(R.id.iv_share);
    mTvAmount = (TextView)findViewById(R.id.tv_amount);
    mIvBankLogo = (ImageView)findViewById(R.id.iv_bank_logo);
    mTvBankName = (TextView)findViewById(R.id.tv_bank_name);
    mTvUserName = (TextView)findViewById(R.id.tv_user_name);
    mTvTailNumber = (TextView)findViewById(R.id.tv_tail_number);
    mTvOrderNum = (TextView)findViewById(R.id.tv_order_num);
    mTvUnit = (TextView)findViewById(R.id.tv_unit);

    mBtnReturn.setOnClickListener(this);
    mIvShare.setOnClickListener(this);
  }

  private void initData() {

    mCashierDeskData = (CashierDeskData)getIntent().getSerializableExtra("cashier");
    mDefaultBankCardData = (DefaultBankCardData)getIntent().getSerializableExtra("bank");
    // Sharing stays visible unless the caller passes "isShare" as false.
    mIsShare = getIntent().getBooleanExtra("isShare", true);
    if (!mIsShare){
        mIvShare.setVisibility(View.GONE);
    }

    // The status text is replaced by the server message only for the TongLian flow; otherwise the
    // layout's text stays.
    boolean isFromTongLian = getIntent().getBooleanExtra("isFromTongLian", false);
    if (isFromTongLian)
        mCbStatus.setText(mCashierDeskData.getShowmsg());
    // getPayMoney is turned into a string and formatted by NumberFormatUtil.format2 before
    // display.
    mTvAmount.setText(NumberFormatUtil.format2(String.valueOf(mCashierDeskData.getPayMoney())));
    mTvOrderNum.setText(mCashierDeskData.getBkntno());

    mBtnReturn.setText(getString(R.string.balance_i_know));

    initBank();
  }

  private void initBank() {
    // The bank extra is optional; without it the card fields keep their layout defaults.
    if(mDefaultBankCardData!=null){
      mTvUserName.setText(mDefaultBankCardData.getBkcardbankman());
      mTvBankName.setText(mDefaultBankCardData.getBkcardbank());
      // Shows the last four characters of the card number, e.g. "1234567890" gives "尾号  7890"; the
      // number needs at least four characters.
      mTvTailNumber.setText("尾号  "+mDefaultBankCardData.getBkcardno().substring(mDefaultBankCardData.getBkcardno().length()-4, mDefaultBankCardData.getBkcardno().length()));

      // Without a logo URL a local drawable is chosen from the bank logo code, and the generic
      // bank_big image is not applied, leaving the layout's image; with a URL, ImageLoader loads
      // it.
      if(StringUtils.isEmpty(mDefaultBankCardData.getBanklogo())){
        int id=CreditcardInfoHelper.getDrawableOfBigBank(mDefaultBankCardData.getBkcardbanklogo());
        if(id!=R.drawable.bank_big)
          mIvBankLogo.setImageResource(id);
      }else{
        ImageLoader.getInstance().displayImage(mDefaultBankCardData.getBanklogo(), mIvBankLogo);
      }
    }
  }

  private void initTheme() {
    // Red theme versus blue theme; in each branch the button background is set twice and the later
    // call is the one that takes effect.
    if (mCashierDeskData.isRedTheme()) {
      mBtnReturn.setBackgroundResource(R.drawable.trench_btn_selector);
      mRlTitleLayout.setBackgroundColor(getResources().getColor(R.color.trench_bg_red));
      mCbStatus.setTextColor(getResources().getColor(R.color.trench_bg_red));
      mTvUnit.setTextColor(getResources().getColor(R.color.trench_bg_red));
      mTvAmount.setTextColor(getResources().getColor(R.color.trench_bg_red));
      mBtnReturn.setBackgroundResource(R.drawable.trench_btn_bg_selector);
      mCbStatus.setButtonDrawable(R.drawable.trench_checkbox_style);
    } else {
      mBtnReturn.setBackgroundResource(R.drawable.selector_common_btn_blue);
      mRlTitleLayout.setBackgroundColor(getResources().getColor(R.color.common_topbar_color));
      mCbStatus.setTextColor(getResources().getColor(R.color.common_topbar_color));
      mTvUnit.setTextColor(getResources().getColor(R.color.common_topbar_color));
      mTvAmount.setTextColor(getResources().getColor(R.color.common_topbar_color));
      mBtnReturn.setBackgroundResource(R.drawable.selector_common_btn_blue_round);
      mCbStatus.setButtonDrawable(R.drawable.selector_rb_blue);
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_share:
        share();
        break;
      case R.id.btn_return:
        // The broadcast is sent before the record screen opens and this one finishes.
        sendBroadcast(new Intent(BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS));
        Intent it = new Intent(this, CardPayRecordActivity.class);
        startActivity(it);
        super.finishAnimationActivity();
        break;
      default:
        break;
    }
  }

  private void share() {

    final WechatHelper wechatUtils = WechatHelper.get(this);

    // Two share targets are offered only when WeChat is installed; otherwise a single download
    // option is shown.
    if (wechatUtils.checkWXAppISInstalled()) {
      List<String> items = new ArrayList<String>();
      items.add("微信好友");
      items.add("微信朋友圈");
      PromptHelper.showSelectItemDialog(this, "分享到", items, true, new ISelectItemListener() {

        @Override public void onSelectItem(String value, int position) {

          // Position 0 sends to friends (true), position 1 to moments (false).
          if (position == 0) {
            sendToWechat(true);
          } else if (position == 1) {
            sendToWechat(false);
          }
        }
      });
    } else {

      List<String> items = new ArrayList<String>();
      items.add("立即前往下载");
      PromptHelper.showSelectItemDialog(this, getString(R.string.common_text_not_install), items, true,
          new ISelectItemListener() {

            @Override public void onSelectItem(String value, int position) {
              // The list has one item, so any selection opens the app store details page for the
              // package in the URI.
              Uri uri = Uri.parse("market://details?id=com.tencent.mm");
              Intent it = new Intent(Intent.ACTION_VIEW, uri);
              startActivity(it);
            }
          });
    }

  }

  private void sendToWechat(boolean isWXFreids) {

    // The screenshot is taken from this activity at the moment of sending, and the flag picks
    // friends or moments as mapped in share.
    WechatHelper.get(this).sendImageReq("示例付——移动金融领航者", FileUtils.takeScreenShot(this), isWXFreids);
  }
}
