/*
 * Shows one product from the "GoodsDetailData" argument, lets the user set a quantity with a live
 * total, and collects a shipping address, express company and invoice title that other fragments
 * store on the hosting MingShengShopMainActivity. onCreate clears those activity fields,
 * onAsyncLoadData fetches the address list and preselects the default address, and updateData (run
 * from onRefreshDatas) copies whatever the activity now holds into the labels and flags. The pay
 * button runs checkInput, which validates the screen and fills orderData, and then toPay creates
 * the order remotely and opens the cashier desk with the returned order id. A result code of 101
 * from that screen returns to the home fragment.
 */
package com.inter.trade.ui.msshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.ExpressData;
import com.inter.trade.data.enitity.MsShopAddressData;
import com.inter.trade.data.enitity.MsShopGoodsDetailData;
import com.inter.trade.data.enitity.MsShopOrderData;
import com.inter.trade.logic.business.MsShopHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ToolHelper;
import com.inter.trade.logic.imageloader.ImageLoaderHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.cashierdesk.CashierDeskMainActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.ListUtils;
import com.inter.trade.util.NumberFormatUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 订单编辑
 */
public class MingShengShopOrderEditFragment extends MingShengShopBaseFragment implements View.OnClickListener, AsyncLoadWork.AsyncLoadWorkListener {
	
	/**
	 * Address list request started in onAsyncLoadData; it is kept in a field so onStop can cancel
	 * it.
	 */
	AsyncLoadWork<MsShopAddressData> getMsShopAddressListTask;
	AsyncLoadWork<MsShopOrderData> addMallOrderTask;// 创建订单
	
	private Bundle data = null;
	
	TextView tv_proname;
	TextView tv_prosaleprice;
	TextView tv_proguige1;
	ImageView iv_propic;
	
	private TextView tv_address_shou;
	private TextView tv_delivery;
	private TextView tv_fapiao;
	
	private TextView tv_total_money;
	
	
	private EditText et_number;
	private ImageButton ibtn_num_dec;
	private ImageButton ibtn_num_inc;
	
	private Button btn_ok;
	
	
	public MsShopGoodsDetailData mMsShopGoodsDetailData = null;
	
	public ArrayList<MsShopAddressData> mMsShopAddressDataList = null;
    public MsShopAddressData mMsShopAddressData = null;
    
    private int defaultAddressIndex = 0;
	private int buyNum = 1;
	/**
	 * Unit price parsed from the goods detail in onCreate; it stays 0.00 without goods data, so
	 * every total is 0 and checkInput rejects the order as an amount error.
	 */
	private Double price = 0.00;
	private Double totalMoney = 0.00;
	private String totalMoneyStr = "0.00";
	
	private String proid = "";
	
	/**
	 * Choice flags read by checkInput: address and delivery are required, and the invoice flag
	 * switches ifinvoice to "1". updateData resets only the address flag; the other two are only
	 * ever set to true.
	 */
	private boolean isSetAddress = false;
	private boolean isSetPeisong = false;
	private boolean isSetFapiao = false;
	
	/**
	 * Created once and refilled by each successful checkInput before being handed to the
	 * create-order task.
	 */
	private MsShopOrderData orderData = new MsShopOrderData();
	
	public static MingShengShopOrderEditFragment getInstance(Bundle data) {
		MingShengShopOrderEditFragment mFragment = new MingShengShopOrderEditFragment();
		mFragment.setArguments(data);
		return mFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are optional. The activity's address, express and invoice fields are cleared
		// afterwards so that selections from an earlier visit do not appear on this order.
		Bundle bundle = getArguments();
		if(bundle != null){
			data = bundle;
			mMsShopGoodsDetailData = (MsShopGoodsDetailData)data.getSerializable("GoodsDetailData");
			
			if (mMsShopGoodsDetailData != null) {
				// prosaleprice must parse as a number, e.g. "12.50" gives price 12.5.
				price = Double.parseDouble(mMsShopGoodsDetailData.prosaleprice);
			}
		}
		((MingShengShopMainActivity) getActivity()).mMsShopAddressData = null;
		((MingShengShopMainActivity) getActivity()).mExpressData = null;
		((MingShengShopMainActivity) getActivity()).fapiaoString = "";
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((MingShengShopMainActivity) getActivity()).setTopTitle("订单编辑");
	}
	
	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mingshengshop_order_edit, null);
		// initView must run first because init writes into the views that initView looks up.
		initView(view);
		init();
		return view;
	}
	
	private void initView(View view) {
		tv_proname = (TextView) view.findViewById(R.id.tv_proname);
		tv_prosaleprice = (TextView) view.findViewById(R.id.tv_prosaleprice);
		tv_proguige1 = (TextView) view.findViewById(R.id.tv_proguige1);
		iv_propic = (ImageView) view.findViewById(R.id.iv_propic);
		
		

		view.findViewById(R.id.ll_address_shou).setOnClickListener(this);
		view.findViewById(R.id.ll_delivery).setOnClickListener(this);
		view.findViewById(R.id.ll_fapiao).setOnClickListener(this);
		
		tv_address_shou = (TextView) view.findViewById(R.id.tv_address_shou);
		tv_delivery = (TextView) view.findViewById(R.id.tv_delivery);
		tv_fapiao = (TextView) view.findViewById(R.id.tv_fapiao);
		
		tv_total_money = (TextView) view.findViewById(R.id.tv_total_money);
		
		et_number = (EditText) view.findViewById(R.id.et_number);
		ibtn_num_dec = (ImageButton) view.findViewById(R.id.ibtn_num_dec);
		ibtn_num_inc = (ImageButton) view.findViewById(R.id.ibtn_num_inc);
		
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		
		ibtn_num_dec.setOnClickListener(this);
		ibtn_num_inc.setOnClickListener(this);
		
		// 设置默认
		if(buyNum < 0) {
			buyNum = 1;
		}
		
		// 总费用
		totalMoney = buyNum * price;
		// Initial total is buyNum times price, clamped at zero, e.g. 1 × 12.5 = 12.5, and is
		// formatted by NumberFormatUtil.format2 before display.
		if(totalMoney < 0.00) {
			totalMoney = 0.00;
		}
		totalMoneyStr = NumberFormatUtil.format2(totalMoney+"");
		tv_total_money.setText("￥"+NumberFormatUtil.format2(totalMoneyStr+""));
		
		// The text is set before the watcher is attached, so this initial value does not run
		// afterTextChanged.
		et_number.setText(buyNum+"");
		
		et_number.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String numStr = "" + s.toString();
				// An emptied field counts as quantity 0 with a zero total, so checkInput later
				// shows the choose-quantity prompt.
				if(TextUtils.isEmpty(numStr)) {
					buyNum = 0;
					totalMoney = 0.00;
					totalMoneyStr = NumberFormatUtil.format2(totalMoney + "");
					tv_total_money.setText("￥" + NumberFormatUtil.format2(totalMoneyStr + ""));
				} else {
					// Typed digits drive buyNum and the total, e.g. "3" at price 12.5 gives
					// totalMoney 37.5. Negative values are clamped to 0.
					buyNum = Integer.parseInt(numStr);
					if (buyNum < 0) {
						buyNum = 0;
					}
					totalMoney = buyNum * price;
					if (totalMoney < 0.00) {
						totalMoney = 0.00;
					}

					totalMoneyStr = NumberFormatUtil.format2(totalMoney + "");
					tv_total_money.setText("￥" + NumberFormatUtil.format2(totalMoneyStr + ""));
				}
			}
		});
	}

	public void init() {
		if(mMsShopGoodsDetailData != null) {
			tv_proname.setText(mMsShopGoodsDetailData.proname);
			tv_prosaleprice.setText("单价：￥"+mMsShopGoodsDetailData.prosaleprice);
			tv_proguige1.setText(mMsShopGoodsDetailData.proguige);
			
			ImageLoader.getInstance().displayImage(mMsShopGoodsDetailData.propicurl, iv_propic, ImageLoaderHelper.getOptions());
		}
	}
	
	/**
	 * The address label and flag are reset and then reread from the activity on every call.
	 * Delivery and invoice labels change only when the activity holds a value.
	 */
	private void updateData() {
		isSetAddress = false;
		tv_address_shou.setText("请设置收货地址及收货人信息");
		mMsShopAddressData = ((MingShengShopMainActivity) getActivity()).mMsShopAddressData;
        if(mMsShopAddressData != null) {
        	tv_address_shou.setText("收货地址："+mMsShopAddressData.address+"\n收货人："+mMsShopAddressData.name+"　"+mMsShopAddressData.phone);
        	isSetAddress = true;
        }
        
        ExpressData exData = ((MingShengShopMainActivity) getActivity()).mExpressData;
        if (exData != null) {
        	tv_delivery.setText("快递•"+exData.comname);
        	isSetPeisong = true;
        }
        
        String fapiaoString = ((MingShengShopMainActivity) getActivity()).fapiaoString;
        if (!TextUtils.isEmpty(fapiaoString)) {
        	tv_fapiao.setText(fapiaoString);
        	isSetFapiao = true;
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_num_dec:// 减
			// Decrement stops at 1. setText fires the watcher, which reparses buyNum and
			// recomputes the total.
			if(buyNum > 1) {
				buyNum = buyNum - 1;
				et_number.setText(buyNum+"");
			}
			break;
		case R.id.ibtn_num_inc:// 加
			// Increment also works from 0, e.g. after the field was emptied, and the watcher again
			// updates the total.
			if(buyNum >= 0) {
				buyNum = buyNum + 1;
				et_number.setText(buyNum+"");
			}
			break;
		case R.id.ll_address_shou:// 地址
			// hasAddressList is set by onSuccess. It decides which fragment opens; the second one
			// receives backToWhere = 0.
			if(((MingShengShopMainActivity) getActivity()).hasAddressList) {
				addFragmentToStack(6, 1, null);
			} else {
				Bundle b = new Bundle();
				b.putInt("backToWhere", 0);
				addFragmentToStack(12, 1, b);
			}
			break;
		case R.id.ll_delivery:// 配送
			addFragmentToStack(7, 1, null);
			break;
		case R.id.ll_fapiao:// 发票
			addFragmentToStack(8, 1, null);
			break;
		case R.id.btn_ok:// 去支付
			// An order is created only when every check passes and orderData has been filled.
			if (checkInput()) {
				toPay();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Order id returned by the create-order request; it is forwarded to the cashier desk.
	 */
	protected String payorderid = "";
	
	private void toPay() {
		addMallOrderTask = MsShopHelper.addMallOrderTask(getActivity(), new AsyncLoadWork.AsyncLoadWorkListener() {
			
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				// Without a result bundle, the previous payorderid (initially "") is sent.
				if(bundle!=null){
					payorderid = bundle.getString("payorderid");
				}
				b.putString("payorderid", payorderid);
				b.putString("paytype", "pmd");
				intent.putExtras(b);
				intent.setClass(getActivity(), CashierDeskMainActivity.class);
				// Request code 110 is the one onActivityResult checks.
				startActivityForResult(intent, 110);
			}
			
			@Override
			public void onFailure(String error) {
				// The toast shows the message cached in AppDataCache, not the error argument.
				PromptHelper.showToast(getActivity(), AppDataCache.getInstance(PayApplication.getInstance()).getMessage());
			}
		}, orderData);
	}

	/**
	 * Checks run in a fixed order, and only the first failure is shown as a toast. orderData is
	 * written only after all checks pass, so a rejected tap leaves it unchanged.
	 */
	private boolean checkInput() {
		boolean isOk = false;
		if (!isSetAddress) {
			PromptHelper.showToast(getActivity(), "请填写收货地址");
		} else if (buyNum <= 0) {
			PromptHelper.showToast(getActivity(), "请选择购买数量");
		} else if (!isSetPeisong) {
			PromptHelper.showToast(getActivity(), "请填写配送方式");
		} else if (totalMoney <= 0.0) {
			PromptHelper.showToast(getActivity(), "应付金额异常");
		} else if (mMsShopGoodsDetailData == null) {
			PromptHelper.showToast(getActivity(), "商品详情数据异常，请刷新页面");
		} else if (orderData == null) {
			PromptHelper.showToast(getActivity(), "订单创建异常");
		} else {
			orderData.proid = mMsShopGoodsDetailData.proid;
			orderData.pronum = buyNum+"";
			// The unit price is sent as formatted from the goods detail, while promoney reuses the
			// string already shown as the total.
			orderData.prosaleprice = NumberFormatUtil.format2(mMsShopGoodsDetailData.prosaleprice);
			orderData.promoney = totalMoneyStr;

			String prostgeid = "";
			if (isSetAddress && mMsShopAddressData != null) {
				prostgeid = mMsShopAddressData.stgeid;
			}
			// A missing address id is sent as "" rather than null.
			orderData.prostgeid = (prostgeid==null) ? "" : prostgeid;
			
			String kdcompanyid = "";
			String kdfee = "";
			if (isSetPeisong) {
				ExpressData exData = ((MingShengShopMainActivity) getActivity()).mExpressData;
				if (exData != null) {
					kdcompanyid = exData.comid;
					kdfee = exData.kdfee;
				}
			}
			orderData.kdcompanyid = kdcompanyid;
			orderData.kdfee = kdfee;
			// A non-empty kdfee on the goods detail replaces the fee of the chosen express
			// company.
			if (mMsShopGoodsDetailData != null) {
				if(!TextUtils.isEmpty(mMsShopGoodsDetailData.kdfee)) {
					orderData.kdfee = mMsShopGoodsDetailData.kdfee;
				}
			}

			String ifinvoice = "0";
			String invoicetitle = "";
			if (isSetFapiao) {
				ifinvoice = "1";
				// The invoice title is taken from the label text, which updateData copied from the
				// activity's fapiaoString.
				invoicetitle = ""+tv_fapiao.getText();
			}
			orderData.ifinvoice = ifinvoice;
			orderData.invoicetitle = invoicetitle;
			isOk = true;
		}
		
		return isOk;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Both requests are cancelled when the fragment stops, so their callbacks do not act on a
		// hidden screen.
		if (getMsShopAddressListTask != null) {
			getMsShopAddressListTask.cancel(true);
		}
		if (addMallOrderTask != null) {
			addMallOrderTask.cancel(true);
		}
	}
	
	@Override
	protected void onAsyncLoadData() {
		// This fragment is the listener, so the list arrives in onSuccess below and errors go to
		// the empty onFailure.
		getMsShopAddressListTask = MsShopHelper.getMsShopAddressListTask(getActivity(), this, 0, 100);
	}

	@Override
	public void onRefreshDatas() {
		// Runs when the fragment is refreshed, typically after returning from the address,
		// delivery or invoice screens, and picks up what they stored on the activity.
		updateData();
	}

	@Override
	public void onTimeout() {
	}

	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		
		mMsShopAddressDataList = (ArrayList<MsShopAddressData>) protocolDataList;
        if (!ListUtils.isEmpty(mMsShopAddressDataList)) {
        	((MingShengShopMainActivity) getActivity()).hasAddressList = true;
        	
        	// 查找默认地址，未找到时不选中任何地址
        	int index = mMsShopAddressDataList.size();
        	// index starts at the list size as a "not found" marker. For a list of 3 with the
        	// default at position 1, index becomes 1. With no default it stays 3 and no address is
        	// selected.
        	for (int i = 0; i < mMsShopAddressDataList.size(); i++) {
        		if (mMsShopAddressDataList.get(i).isDefaultAddress) {
        			index = i;
        			break;
        		}
        	}
        	if (index < mMsShopAddressDataList.size()) {
        		defaultAddressIndex = index;
        		mMsShopAddressData = mMsShopAddressDataList.get(defaultAddressIndex);
            	// The activity's current address is passed with the new one to
            	// ToolHelper.addressChangedNotify, and the activity keeps the returned value.
            	if (mMsShopAddressData != null) {
            		((MingShengShopMainActivity) getActivity()).mMsShopAddressData = ToolHelper.addressChangedNotify(((MingShengShopMainActivity) getActivity()).mMsShopAddressData, mMsShopAddressData);
		        	tv_address_shou.setText("收货地址："+mMsShopAddressData.address+"\n收货人："+mMsShopAddressData.name+"　"+mMsShopAddressData.phone);
		        	isSetAddress = true;
	            } 
        	}
        } else {
        	// An empty or null list clears the address, so checkInput asks for one and the address
        	// row opens the other fragment.
        	tv_address_shou.setText("请设置收货地址及收货人信息");
        	isSetAddress = false;
        	((MingShengShopMainActivity) getActivity()).hasAddressList = false;
        }
	}

	@Override
	public void onFailure(String error) {
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {// 支付完成返回首页
		if (110 == requestCode) {
			// Only result code 101 from the cashier desk request (110) leaves this screen; any
			// other result keeps the order editor open.
			if (resultCode == 101) {
				backHomeFragment();
			}
		}
	}
}
