/*
 * Sells the card reader inside a host that owns the title bar. Building the view reads the product
 * list through ReadOrderProinfoTask. onSuccess fills the labels from the first product and keeps
 * its id in mProductId. The buy button reads the id, the name and the discount price back from
 * those fields. It hands them to BscAddressListActivity, while the host's right title button opens
 * BscRecordActivity.
 */
package com.inter.trade.ui.buyswipcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BuySwipCardProductData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.ReadOrderProinfoTask;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.util.ListUtils;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;

/**
 * 购买刷卡器（功能页 IndexActivity 中的版本，同 BscPayMainActivity）：显示刷卡器的价格，
 * 购买时选择收货地址，右上角查看购买记录。
 */
public class BuySwipCardPayMainFragment extends BaseFragment implements View.OnClickListener,
		AsyncLoadWork.AsyncLoadWorkListener {

	private TextView mTvProductName;
	private TextView mTvProductMemo;
	private TextView mTvProductZheprice;
	private TextView mTvProductPrice;
	/** 刷卡器的产品编号，读到产品前为空 */
	private String mProductId = "";

	public static BuySwipCardPayMainFragment newInstance(Bundle data) {
		BuySwipCardPayMainFragment fragment = new BuySwipCardPayMainFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The page of BscPayMainActivity under the host's title bar.
		View view = inflater.inflate(R.layout.activity_bsc_pay_main, container, false);
		// The layout's own title bar is hidden because the host's bar is used instead.
		view.findViewById(R.id.title_layout).setVisibility(View.GONE);
		String title = getArguments() == null ? null : getArguments().getString("title");
		// A missing or empty "title" argument falls back to "购买刷卡器".
		setTitle(StringUtils.isEmpty(title) ? "购买刷卡器" : title);
		setBackVisible();
		// Clicks on the host's title_right_btn reach this fragment's onClick.
		setRightVisible(this, "历史记录");
		view.findViewById(R.id.buy_swipcard_button).setOnClickListener(this);
		mTvProductName = (TextView) view.findViewById(R.id.product_name);
		mTvProductMemo = (TextView) view.findViewById(R.id.product_memo);
		mTvProductZheprice = (TextView) view.findViewById(R.id.product_zheprice);
		mTvProductPrice = (TextView) view.findViewById(R.id.product_price);
		view.findViewById(R.id.tl_loading).setVisibility(View.GONE);
		ReadOrderProinfoTask.readOrderProinfoList(getActivity(), this);
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		ArrayList<BuySwipCardProductData> list = (ArrayList<BuySwipCardProductData>) protocolDataList;
		// A null or empty list leaves the labels blank and mProductId empty, so the buy button
		// refuses to continue.
		if (ListUtils.isEmpty(list)) {
			return;
		}
		// The first product is the card reader.
		BuySwipCardProductData product = list.get(0);
		mProductId = product.produreid;
		mTvProductName.setText(product.produrename);
		mTvProductMemo.setText(product.produrememo);
		mTvProductZheprice.setText(product.produrezheprice);
		// For example, produreprice "199" gives "原价: ￥199", struck through over its whole length.
		String price = "原价: ￥" + product.produreprice;
		SpannableString sp = new SpannableString(price);
		sp.setSpan(new StrikethroughSpan(), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvProductPrice.setText(sp);
	}

	@Override
	public void onFailure(String error) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_btn:
			startActivity(new Intent(getActivity(), BscRecordActivity.class));
			break;
		case R.id.buy_swipcard_button:
			// Two checks: the id catches a product that never loaded, the displayed discount price
			// catches one that loaded without a price.
			if (StringUtils.isEmpty(mProductId) || StringUtils.isEmpty(mTvProductZheprice.getText().toString())) {
				PromptHelper.showToast(getActivity(), "产品优惠价为空");
				break;
			}
			Intent intent = new Intent(getActivity(), BscAddressListActivity.class);
			intent.putExtra("product_id", mProductId);
			intent.putExtra("product_name", mTvProductName.getText().toString());
			// The price sent on is the text shown, so the order uses what the user saw.
			intent.putExtra("produrezheprice", mTvProductZheprice.getText().toString());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
