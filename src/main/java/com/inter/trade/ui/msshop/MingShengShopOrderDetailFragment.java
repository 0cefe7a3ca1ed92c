/*
 * Shows a single shop order, taken from the fragment arguments under "order", and offers only the
 * actions that the order's state id allows. onCreate reads the order and turns null courier fields
 * into empty strings. onInitView binds the views through initView and then fills them through
 * init, which calls showButton first to pick button captions and section visibility. Clicks pass
 * through onClick to okClick or cancelClick, which branch on the same state id. Pay checks for a
 * sold-out item and then opens the cashier activity. Delete and cancel send a delete request and
 * pop this fragment on success, refund pushes another fragment with the order, and the logistics
 * button opens a tracking web page.
 */
package com.inter.trade.ui.msshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.MallOrder;
import com.inter.trade.logic.business.MsShopHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ToolHelper;
import com.inter.trade.logic.imageloader.ImageLoaderHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.cashierdesk.CashierDeskMainActivity;
import com.inter.trade.ui.main.WebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 作用描述:订单详情页面
 */
public class MingShengShopOrderDetailFragment extends MingShengShopBaseFragment
		implements View.OnClickListener {

	private Button btn_ok;
	private Button btn_cancel;

	/**
	 * Arguments bundle kept from onCreate; it stays null when the fragment was created without
	 * arguments.
	 */
	private Bundle data = null;
	/**
	 * Order shown on this page. When it is null, init and showButton leave the layout defaults in
	 * place, and okClick and cancelClick do nothing.
	 */
	private MallOrder mMallOrder = null;
	/**订单详情上面的数据*/
	TextView tv_ordno;
	TextView tv_ordpromoney;
	TextView tv_orderstatename;
	/**付款部分*/
	TextView tv_orderpaymoney;
	LinearLayout ll_paymoney;
	/**订单详情中间商品的数据*/
	TextView tv_ordproname;
	TextView tv_ordcmpyname;
	TextView tv_ordproprice;
	TextView tv_ordproguige1;
	TextView tv_ordpronum;
	ImageView iv_propicurl;
	/**订单详情底部的数据*/
	TextView tv_linkman;
	TextView tv_linkphone;
	TextView tv_shaddress;
	TextView tv_postcode;
	/**物流部分*/
	TextView tv_wuliu_info;
	Button btn_tel;
	Button btn_wuliu;
	RelativeLayout rl_wuliu_info;
	
	/**
	 * State ids are compared with orderstateid in showButton, okClick and cancelClick. Ids 1, 2
	 * and 3 each get their own button layout, and any other id, "9" included, hides both action
	 * buttons.
	 */
	public final String order_state_id_wait_pay = "1";
	public final String order_state_id_wait_send = "2";
	public final String order_state_id_sent = "3";
	public final String order_state_id_history = "9";

	/**
	 * These are captions only; clicks are dispatched by state id, so changing a caption does not
	 * change what the button does.
	 */
	public final String button_cancel = "取消订单";
	public final String button_delete = "删除订单";
	public final String button_pay = "去付款";
	public final String button_return = "退款";

	/**
	 * For the page to show anything, the bundle must hold a MallOrder parcelable under "order".
	 */
	public static MingShengShopOrderDetailFragment getInstance(Bundle data) {
		MingShengShopOrderDetailFragment fragment = new MingShengShopOrderDetailFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = this.getArguments();
		if (data != null) {
			this.data = data;
			mMallOrder = this.data.getParcelable("order");
			if (mMallOrder!=null) {
				// Null courier fields become empty strings, so the logistics line and the tracking
				// URL never contain the text "null" after string concatenation.
				mMallOrder.kdcompany = mMallOrder.kdcompany==null?"":mMallOrder.kdcompany;
				mMallOrder.com = mMallOrder.com==null?"":mMallOrder.com;
				mMallOrder.wlno = mMallOrder.wlno==null?"":mMallOrder.wlno;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		((MingShengShopMainActivity) getActivity()).setTopTitle("订单详情");
	}

	@Override
	protected void onAsyncLoadData() {

	}

	@Override
	protected View onInitView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.mingshengshop_order_detail, null);
		// initView must run before init, because init writes into the views that initView binds.
		initView(view);
		init();
		return view;
	}

	@Override
	public void onRefreshDatas() {

	}

	@Override
	public void onTimeout() {

	}

	public void init() {
		// showButton runs even without an order; in that case it only wires the phone button.
		showButton();
		
		if (mMallOrder!=null) {
			tv_ordno.setText("订单编号："+mMallOrder.ordno);
			tv_ordpromoney.setText("订单金额：￥"+mMallOrder.ordpromoney);
			tv_orderstatename.setText("订单状态："+mMallOrder.orderstatename);
			tv_linkman.setText("收货人："+mMallOrder.linkman);
			tv_linkphone.setText("联系电话："+mMallOrder.linkphone);
			tv_shaddress.setText(mMallOrder.shaddress);
			tv_postcode.setText("邮政编码："+mMallOrder.postcode);
			tv_wuliu_info.setText(mMallOrder.kdcompany+"　"+mMallOrder.wlno);
			
			tv_ordproname.setText("商品名称："+mMallOrder.ordproname);
			tv_ordcmpyname.setText("厂家："+mMallOrder.ordcmpyname);
			tv_ordproprice.setText("单价：￥"+mMallOrder.ordproprice);
			// Joins the non-empty spec parts with slashes. For example, guige1 "red", an empty
			// guige2 and guige3 "XL" give "red/XL"; if all three are empty, the view gets an empty
			// string.
			String ordproguige = "";
			if (!TextUtils.isEmpty(mMallOrder.ordproguige1)) {
				ordproguige = mMallOrder.ordproguige1;
			}
			if (!TextUtils.isEmpty(mMallOrder.ordproguige2)) {
				if (!TextUtils.isEmpty(ordproguige)) {
					ordproguige += "/"+mMallOrder.ordproguige2;
				}else{
					ordproguige = mMallOrder.ordproguige2;
				}
			}
			if (!TextUtils.isEmpty(mMallOrder.ordproguige3)) {
				if (!TextUtils.isEmpty(ordproguige)) {
					ordproguige += "/"+mMallOrder.ordproguige3;
				}else{
					ordproguige = mMallOrder.ordproguige3;
				}
			}
			tv_ordproguige1.setText(ordproguige);
			tv_ordpronum.setText("数量："+mMallOrder.ordpronum);
			
			// The paid amount is visible only in state 1, because showButton hides ll_paymoney in
			// every other state.
			tv_orderpaymoney.setText("￥"+mMallOrder.orderpaymoney);
			
			ImageLoader.getInstance().displayImage(mMallOrder.propicurl, iv_propicurl,
					ImageLoaderHelper.getOptions());
		}
	}

	private void initView(View view) {
		tv_ordno = (TextView) view.findViewById(R.id.tv_ordno);
		tv_ordpromoney = (TextView) view.findViewById(R.id.tv_ordpromoney);
		tv_orderstatename = (TextView) view.findViewById(R.id.tv_orderstatename);
		
		tv_ordproname = (TextView) view.findViewById(R.id.tv_ordproname);
		tv_ordcmpyname = (TextView) view.findViewById(R.id.tv_ordcmpyname);
		tv_ordproprice = (TextView) view.findViewById(R.id.tv_ordproprice);
		tv_ordproguige1 = (TextView) view.findViewById(R.id.tv_ordproguige1);
		tv_ordpronum = (TextView) view.findViewById(R.id.tv_ordpronum);
		
		tv_orderpaymoney = (TextView) view.findViewById(R.id.tv_orderpaymoney);
		tv_linkman = (TextView) view.findViewById(R.id.tv_linkman);
		tv_linkphone = (TextView) view.findViewById(R.id.tv_linkphone);
		tv_shaddress = (TextView) view.findViewById(R.id.tv_shaddress);
		tv_postcode = (TextView) view.findViewById(R.id.tv_postcode);

		tv_wuliu_info = (TextView) view.findViewById(R.id.tv_wuliu_info);
		ll_paymoney = (LinearLayout) view.findViewById(R.id.ll_paymoney);
		
		iv_propicurl = (ImageView) view.findViewById(R.id.iv_propicurl);
	
		btn_tel = (Button) view.findViewById(R.id.btn_tel);
		btn_wuliu = (Button) view.findViewById(R.id.btn_wuliu);
		rl_wuliu_info = (RelativeLayout) view.findViewById(R.id.rl_wuliu_info);

		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		// The ok and cancel listeners are set here for every order, while the phone and logistics
		// listeners are set in showButton.
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	private void showButton(){
		btn_tel.setOnClickListener(this);
		if (mMallOrder!=null) {
			String orderstateid = mMallOrder.orderstateid;
			// Example: state "1" gives the cancel button "取消订单" and the ok button "去付款", shows the
			// payment row and hides logistics.
			if (order_state_id_wait_pay.equals(orderstateid)) {
				btn_cancel.setVisibility(View.VISIBLE);
				btn_cancel.setText(button_cancel);
				btn_ok.setText(button_pay);
				ll_paymoney.setVisibility(View.VISIBLE);
				rl_wuliu_info.setVisibility(View.GONE);
			} else if (order_state_id_wait_send.equals(orderstateid)) {
				btn_cancel.setVisibility(View.GONE);
				btn_ok.setText(button_delete);
				ll_paymoney.setVisibility(View.GONE);
				rl_wuliu_info.setVisibility(View.GONE);
			} else if (order_state_id_sent.equals(orderstateid)) {
				btn_cancel.setVisibility(View.VISIBLE);
				btn_cancel.setText(button_return);
				btn_ok.setText(button_delete);
				ll_paymoney.setVisibility(View.GONE);
				rl_wuliu_info.setVisibility(View.VISIBLE);
				// The logistics button gets a listener only in state 3, so checkWuliu is reached
				// only when an order exists whose courier fields onCreate has already made
				// non-null.
				btn_wuliu.setOnClickListener(this);
			} else {
				// For unknown states btn_ok is hidden as well, and nothing in this class makes it
				// visible again.
				btn_cancel.setVisibility(View.GONE);
				btn_ok.setVisibility(View.GONE);
				ll_paymoney.setVisibility(View.GONE);
				rl_wuliu_info.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Always returns true, so the checks in onClick never block a click.
	 */
	private boolean checkInput() {
		return true;
	}
	
	private void cancelTask() {
		// Cancelling an unpaid order sends the same delete request as deleteTask but without a
		// confirmation dialog; on failure the page stays as it is.
		MsShopHelper.delMallOrder(getActivity(), new AsyncLoadWork.AsyncLoadWorkListener() {
			@Override
			public void onSuccess(Object protocolDataList, Bundle data) {
				removeFragmentToStack();
			}

			@Override
			public void onFailure(String error) {
			}
		}, mMallOrder.ordid);
	}
	
	private void deleteTask() {
		// Only the dialog's confirm button sends the delete request; any other id falls through
		// and does nothing.
		PromptHelper.showTipDialog(getActivity(), null, "删除后，如需查询相关信息可致电客服！", "删除", "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_btn_sure:
					MsShopHelper.delMallOrder(getActivity(), new AsyncLoadWork.AsyncLoadWorkListener() {
						@Override
						public void onSuccess(Object protocolDataList, Bundle data) {
							removeFragmentToStack();
						}

						@Override
						public void onFailure(String error) {
						}
					}, mMallOrder.ordid);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * 商品售罄处理
	 */
	private void soldoutHandler(){
		PromptHelper.showTipDialog(getActivity(), null, "当前商品已售罄，请等待补货或挑选其他商品", "再逛逛", "知道了", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_btn_sure:
					// The confirm button, captioned "再逛逛", returns to the home fragment; other ids
					// are ignored.
					backHomeFragment();
					break;
				}
			}
		});
	}
	
	private void returnTask() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("order", mMallOrder);
		// Pushes the next fragment with the current order stored under the same "order" key that
		// onCreate reads.
		this.addFragmentToStack(11, 1, bundle);
	}
	
	private void checkSoldout(){
		// Defaults to "0", so a missing order or a null issoldout value counts as not sold out and
		// goes on to payment.
		String issoldout = "0";
		if (mMallOrder!=null) {
			issoldout = mMallOrder.issoldout;
		}
		if ("1".equals(issoldout)) {//用于判断是否售罄（0：否，1：是）
			// Once disabled for a sold-out item, btn_ok is enabled again only when this method
			// later takes the other branch.
			btn_ok.setEnabled(false);
			soldoutHandler();
		}else{
			btn_ok.setEnabled(true);
			toPayTask();
		}
	}
	
	private void toPayTask(){
		Intent intent = new Intent();
		Bundle payInfo = new Bundle();// the go to pay data
		// When there is no order, an empty pay order id is sent.
		String payOrderId = "";
		if (mMallOrder!=null) {
			payOrderId = mMallOrder.payorderid;
		}
		payInfo.putString("payorderid", payOrderId);
		payInfo.putString("paytype", "pmd");
		intent.putExtras(payInfo);
		intent.setClass(getActivity(), CashierDeskMainActivity.class);
		// Request code 110 is the one that onActivityResult checks for.
		startActivityForResult(intent, 110);
	}
	
	private void cancelClick(){
		if (mMallOrder!=null) {
			String orderstateid = mMallOrder.orderstateid;
			// State 1 cancels the order and state 3 starts a refund; state 2 hides this button in
			// showButton, so it does nothing here.
			if(order_state_id_wait_pay.equals(orderstateid)){//取消订单
				cancelTask();
			}

			else if(order_state_id_sent.equals(orderstateid)){//退货退款
				returnTask();
			}
		}
	}
	
	private void okClick(){
		if (mMallOrder!=null) {
			String orderstateid = mMallOrder.orderstateid;
			if(order_state_id_wait_pay.equals(orderstateid)){//去付款
				checkSoldout();
			}else if(order_state_id_wait_send.equals(orderstateid)){//删除订单
				// States 2 and 3 both lead to the same confirmed delete.
				deleteTask();
			}else if(order_state_id_sent.equals(orderstateid)){//删除订单
				deleteTask();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if (checkInput()){
				okClick();
			}
			break;
		case R.id.btn_cancel:
			if (checkInput()){
				cancelClick();
			}
			break;
		
		case R.id.btn_wuliu:
			checkWuliu();
			break;
		
		case R.id.btn_tel://拨打电话
			ToolHelper.telephoneCall(getActivity(), "4000000000");
			break;
		}
	}
	
	private void checkWuliu(){
		String type = mMallOrder.com;
		String postid = mMallOrder.wlno;
		// The URL is built from the courier code com and the tracking number wlno, not from the
		// kdcompany name shown on screen.
		String trackingUrl = "http://m.kuaidi100.com/index_all.html?type="+type+"&postid="+postid;
		Intent mIntent = new Intent();
		mIntent.setClass(getActivity(), WebViewActivity.class);
		mIntent.putExtra("title", "查看物流");
		mIntent.putExtra("buylink", trackingUrl);
		startActivity(mIntent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 101 from the cashier request returns to the home fragment; any other result
		// leaves this page open.
		if (110 == requestCode && resultCode == 101) {
			backHomeFragment();
		}
	}
}
