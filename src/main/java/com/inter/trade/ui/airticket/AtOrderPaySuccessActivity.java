/*
 * Shows the result of an air-ticket order. It reads order fields from the launching intent's
 * extras and turns each one into a single-entry label/value map in mMaps. It then inflates one
 * Item row per map into the vertical container. initView must run before initData, because
 * initData writes to the title view and the container that initView looks up. The back button and
 * the history button both just close the screen with an animated finish.
 */
package com.inter.trade.ui.airticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseUiActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @ClassName: AtOrderPaySuccessActivity
 * @Description: 订单结果
 * 
 */
public class AtOrderPaySuccessActivity extends BaseUiActivity
{

	private Bundle					mBundle	= null;
	private LinearLayout			mLlContainer;
	private LayoutInflater			mInflater;
	/**
	 * Holds one single-entry map per row, in display order; when the intent has no extras it stays
	 * empty and no rows are added.
	 */
	private ArrayList<HashMap<String, String>>	mMaps	= new ArrayList<HashMap<String, String>>();
	private Button					mBtnBack;
	private TextView				mTvTitle;
	private Button					mBtnSeeHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_at_order_success);

		super.setStatusBarTint(this);

		initView();
		initData();
	}

	private void initView()
	{
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);

		mLlContainer = (LinearLayout) findViewById(R.id.container);

		mBtnSeeHistory = (Button) findViewById(R.id.see_history);
		mBtnSeeHistory.setOnClickListener(this);

	}

	private void initData()
	{
		mTvTitle.setText("订单结果");
		mInflater = LayoutInflater.from(this);
		mBundle = getIntent().getExtras();
		// Clears the container first so that only the rows built below are shown.
		mLlContainer.removeAllViews();
		if (mBundle != null)
		{
			mMaps = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> item1 = new HashMap<String, String>();
			// A missing order id shows a fixed placeholder text, while every other missing field
			// below shows an empty string.
			item1.put("订单编号", mBundle.getString("orderId") != null ? mBundle.getString("orderId") : "无");
			mMaps.add(item1);

			HashMap<String, String> item2 = new HashMap<String, String>();
			item2.put("出发城市",
					mBundle.getString("departCityNameCh") != null ? mBundle.getString("departCityNameCh") : "");
			mMaps.add(item2);

			HashMap<String, String> item3 = new HashMap<String, String>();
			item3.put("到达城市",
					mBundle.getString("arriveCityNameCh") != null ? mBundle.getString("arriveCityNameCh") : "");
			mMaps.add(item3);

			HashMap<String, String> item4 = new HashMap<String, String>();
			item4.put("出发时间", mBundle.getString("departTime") != null ? mBundle.getString("departTime") : "");
			mMaps.add(item4);

			HashMap<String, String> item5 = new HashMap<String, String>();
			item5.put("到达时间", mBundle.getString("arriveTime") != null ? mBundle.getString("arriveTime") : "");
			mMaps.add(item5);

			HashMap<String, String> item6 = new HashMap<String, String>();
			item6.put("所属航班", mBundle.getString("flight") != null ? mBundle.getString("flight") : "");
			mMaps.add(item6);

			HashMap<String, String> item7 = new HashMap<String, String>();
			// With "S" the amount is qu_amout as given; with "D" both strings go through
			// Integer.parseInt and are summed, e.g. "500" and "300" give "800元". Non-integer
			// strings make parseInt throw. For any other or null searchType, item7 stays empty but
			// is still added as a row.
			String searchType = mBundle.getString("searchType");
			if (searchType != null)
			{
				if (searchType.equals("S"))
				{
					item7.put(
							"订单金额",
							mBundle.getString("qu_amout") != null ? mBundle.getString("qu_amout")
									+ "元" : "");

				}
				else if (searchType.equals("D"))
				{
					item7.put(
							"订单金额",
							mBundle.getString("qu_amout") != null && mBundle.getString("fan_amout") != null ? Integer
									.parseInt(mBundle.getString("qu_amout"))
									+ Integer.parseInt(mBundle.getString("fan_amout"))
									+ "元" : "");

				}
			}

			mMaps.add(item7);

			HashMap<String, String> item8 = new HashMap<String, String>();
			// The status is always the fixed in-progress text, whatever the extras hold.
			item8.put("订单状态", "处理中");
			mMaps.add(item8);

		}

		for (int i = 0; i < mMaps.size(); i++)
		{
			Item item = new Item(mMaps.get(i));
			mLlContainer.addView(item.mView);

		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_back_btn:
			super.finishAnimationActivity();
			break;

		// The history button does the same as the back button and only closes this screen.
		case R.id.see_history:
			super.finishAnimationActivity();
			break;

		}
	}

	/**
	 * Builds one result row: the map's key becomes the label and its value the content. With the
	 * single-entry maps used here the loop runs once; with more entries, the last key iterated
	 * would win.
	 */
	class Item
	{
		private View	mView	= null;

		public Item(HashMap<String, String> item)
		{
			// Inflates with no parent; the row gets its parent when initData adds it to
			// mLlContainer.
			mView = mInflater.inflate(R.layout.common_layout_item_result, null);
			TextView name = (TextView) mView.findViewById(R.id.name);
			TextView content = (TextView) mView.findViewById(R.id.content);
			for (String key : item.keySet())
			{
				name.setText(key);
				content.setText(item.get(key));
			}
		}
	}

}
