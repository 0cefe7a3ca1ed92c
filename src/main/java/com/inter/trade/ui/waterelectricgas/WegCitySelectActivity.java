/*
 * Lets the user pick a city for water, electricity and gas payments and returns the chosen city to
 * the caller as the "city" extra. onCreate wires the views and search box, then starts BuyTask,
 * which requests the ApiWaterCoal/getCity list off the main thread. On the main thread the
 * response is parsed into cities, sorted by a letter key and grouped under single-letter header
 * rows in mCityList. The adapter and the search-box binary search both read that shared list, so
 * the list must stay sorted by cityNameTag.
 */
package com.inter.trade.ui.waterelectricgas;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.WaterElectricGasCityData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.business.Trans2PinYinHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.WaterElectricGasParser;
import com.inter.trade.ui.adapter.WaterElectricGasCitySelectAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.IndexableListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 
 * 水电煤城市选择
 * 
 */

public class WegCitySelectActivity extends BaseUiActivity implements
		AdapterView.OnItemClickListener {

	private Button mBtnBack;
	private TextView mTvTitle;
	private IndexableListView mListView;
	private WaterElectricGasCitySelectAdapter mAdapter;
	private EditText city_edit;

	private CommonData mData = new CommonData();
	private BuyTask mBuyTask;
	/**
	 * Holds section header rows and city rows together, ordered by cityNameTag; the adapter is
	 * built on this same instance, so it is filled in place rather than replaced.
	 */
	private List<WaterElectricGasCityData> mCityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weg_select_city);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);
		mListView = (IndexableListView) findViewById(R.id.listview);
		mListView.setFastScrollEnabled(true);
		mListView.setOnItemClickListener(this);
		city_edit = (EditText) findViewById(R.id.city_edit);
		Drawable drawableSearch = getResources().getDrawable(
				R.drawable.ic_search_gray);
		drawableSearch.setBounds(0, 0, ScreenUtil.dip2px(this, 18f),
				ScreenUtil.dip2px(this, 18f));// 设置左上右下位置
		city_edit.setCompoundDrawables(drawableSearch, null, null, null);
		// Registers the text listener once; it does nothing useful until BuyTask has filled
		// mCityList.
		searchCity();
	}

	private void initData() {
		mTvTitle.setText("城市选择");
		if (mCityList == null) {
			mCityList = new ArrayList<WaterElectricGasCityData>();
		}
		// The task result is ignored; the outcome is carried in mRsp and handled in onPostExecute.
		mBuyTask = new BuyTask();
		mBuyTask.execute("");
	}

    /**
     * 
     * 根据搜索框输入定位城市
     * 
     */
    public void searchCity() {
        city_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                Log.i("Hello", "onTextChanged:" + s + "-" + start + "-" + count
                        + "-" + before);
                // Blank or whitespace-only input returns early, so the list keeps its current
                // position.
                String cityInput = toUTF_8(s.toString().trim());
                if (null == cityInput || "".equals(cityInput)) {
                    return;
                }
                // Converts the input to the same upper-case key form that sortData stores in
                // cityNameTag, so the comparisons below match like with like.
                cityInput = Trans2PinYinHelper.getInstance().trans2PinYin(cityInput).toUpperCase();
                // 二分法查找选择项索引
                int mid = 0, sta = 0, end = mCityList.size() - 1;
                while (sta <= end) {
                    mid = (sta + end) / 2;
                    // Binary search over the sorted tags. On an exact match it stops at that row;
                    // otherwise mid is the last row probed, near where the input would sort. For
                    // example, typing a city whose key equals a stored tag selects that row, while
                    // a partial key lands on a neighbour.
                    if (mCityList.get(mid).getCityNameTag().compareTo(cityInput) > 0) {
                        end = mid - 1;
                    } else if (mCityList.get(mid).getCityNameTag().compareTo(cityInput) < 0) {
                        sta = mid + 1;
                    } else {
                        break;
                    }
                }
                mListView.setSelection(mid);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

	private String toUTF_8(String text) {
		try {
			// Encodes with the platform default charset and decodes the bytes as UTF-8. UTF-8 is a
			// charset every Java platform must support, so the catch branch is not expected to
			// run.
			return new String(text.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	private void setAdapter() {
		// The adapter is created and attached only on the first call; later calls just refresh the
		// view over the same mCityList.
		if (mAdapter == null) {
			mAdapter = new WaterElectricGasCitySelectAdapter(this, mCityList);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn: // 返回
			super.finishAnimationActivity();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (id >= 0 && mCityList.size() != 0) {
			// Header rows have an ASCII capital A–Z as their name, so a first character above 'Z'
			// skips headers. Only real city rows whose name starts beyond that range are returned.
			if (mCityList.get(position).getCity_name().charAt(0) > 'Z') {
				Intent intent = new Intent();
				intent.putExtra("city", mCityList.get(position));
				setResult(RESULT_OK, intent);
				finishAnimationActivity();
			}
		}
	}

	class BuyTask extends AsyncTask<String, Integer, Boolean> {

		ProtocolRspHelper mRsp;

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// 发送请求
				List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
						"ApiWaterCoal", "getCity", mData);
				WaterElectricGasParser myParser = new WaterElectricGasParser();
				// Any exception in building or sending the request ends with mRsp null, which
				// onPostExecute reports as a network error.
				mRsp = HttpUtil.doRequest(myParser, mDatas);
			} catch (Exception e) {
				e.printStackTrace();
				mRsp = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			PromptHelper.dissmissLoadingDialog();

			if (mRsp == null) {
				PromptHelper.showToast(WegCitySelectActivity.this,
						getString(R.string.net_error));
			} else {
				try {
					// 获取响应数据
					List<ProtocolData> mDatas = mRsp.mActions;
					parserResponse(mDatas);

					// 网络错误判断
					if (NetWorkErrorHandler.getInstance().handleNetWorkError(
							WegCitySelectActivity.this)) {
						// The list is shown only when the error handler returns true. A parse
						// failure, such as a non-numeric level, is caught below and shown as a
						// request error instead.
						setAdapter();
					}

				} catch (Exception e) {
					PromptHelper.showToast(WegCitySelectActivity.this,
							getString(R.string.req_error));
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PromptHelper.showLoadingDialog(WegCitySelectActivity.this,
					getString(R.string.loading));
		}
	}

	private void parserResponse(List<ProtocolData> mDatas) {
		// 解析公共返回数据
		ResponseData mResponseData = new ResponseData();
		// Publishes the header holder through the static LoginHelper field before it is filled, so
		// the error handler can read the parsed header afterwards.
		LoginHelper.sResponseData = mResponseData;

		// 城市数据解析
		List<WaterElectricGasCityData> cityList = new ArrayList<WaterElectricGasCityData>();
		for (ProtocolData data : mDatas) {
			// msgheader块
			if (data.mKey.equals("msgheader")) {
				// 解析头数据
				ProtocolHelper.parserResponse(mResponseData, data);
			} else if (data.mKey.equals("msgbody")) {
				// 获取业务逻辑请求成功标记
				List<ProtocolData> result = data.find("/result");
				// The business result and message go into the app-wide cache, where the network
				// error check can read them.
				if (null != result) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setResult(result.get(0).getmValue());
				}
				List<ProtocolData> message = data.find("/message");
				if (null != message) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setMessage(message.get(0).getmValue());
				}
				List<ProtocolData> msgChildren = data.find("/msgchild");
				if (msgChildren != null) {
					for (ProtocolData mMsgChild : msgChildren) {
						// Each msgchild becomes exactly one city, even when it has no children;
						// such a city has no name and is dropped in sortData.
						WaterElectricGasCityData city = new WaterElectricGasCityData();
						if (mMsgChild.mChildren != null
								&& mMsgChild.mChildren.size() > 0) {
							Set<String> entries = mMsgChild.mChildren.keySet();
							for (String value : entries) {
								List<ProtocolData> mChild = mMsgChild.mChildren
										.get(value);
								for (ProtocolData item : mChild) {
									if (item.mKey.equals("province_id")) {
										city.setProvince_id(item.mValue);
									} else if (item.mKey.equals("province_name")) {
										city.setProvince_name(item.mValue);
									} else if (item.mKey.equals("city_id")) {
										// Empty ids and names are stored as "" so later string
										// work does not meet a null.
										if (!StringUtils.isEmpty(item.mValue)) {
											city.setCity_id(item.mValue);
										} else {
											city.setCity_id("");
										}
									} else if (item.mKey.equals("city_name")) {
										if (!StringUtils.isEmpty(item.mValue)) {
											city.setCity_name(item.mValue);
										} else {
											city.setCity_name("");
										}
									} else if (item.mKey.equals("level")) {
										// Integer.parseInt throws on empty or non-numeric text,
										// which aborts the whole parse.
										city.setLevel(Integer
												.parseInt(item.mValue));
									}
								}
							}
						}
						cityList.add(city);
					}
				}
			}
		}
		sortData(cityList);
	}

	/**
	 * 
	 * 按字母排序
	 * 
	 */
	private void sortData(List<WaterElectricGasCityData> cityList) {
		// 将华语转化成拼音
		ArrayList<String> itemsTag = new ArrayList<String>();
		int n = 0;
		for (; n < cityList.size(); n++) {
			WaterElectricGasCityData item = cityList.get(n);
			String cityStr = item.getCity_name();
			if (StringUtils.isEmpty(cityStr)) {
				// Removes cities with no name and steps n back, so n keeps matching the item's
				// position in the shortened list. The suffix written below relies on that match.
				cityList.remove(n);
				n--;
				continue;
			}
			cityStr = Trans2PinYinHelper.getInstance().trans2PinYin(cityStr);
			// Appends the zero-padded index so the original row can be found after sorting. For
			// example, item 3 with key "BEIJING" becomes "BEIJING00003". This works for up to
			// 99999 cities.
			itemsTag.add(cityStr.toUpperCase() + String.format("%05d", n));
		}

		// 进行排序
		Collections.sort(itemsTag);
		// 进行分组处理排序后的数据
		String tag = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		char tagCh = '#';
		int cityCount = itemsTag.size();
		for (n = 0; n < cityCount; n++) {
			String cityStrTag = itemsTag.get(n);
			char ch = cityStrTag.charAt(0);
			// tagCh starts at '#', which sorts below 'A'. Because the keys are sorted, each letter
			// gets at most one header, placed before its first city. Keys that start with a
			// non-letter get no header.
			if (ch > tagCh && tag.indexOf(ch) != -1) {
				tagCh = ch;
				// 添加分类标识
				WaterElectricGasCityData data = new WaterElectricGasCityData();
				data.setCity_name("" + ch);
				data.setCityNameTag("" + ch);
				mCityList.add(data);
			}
			// 添加城市名称
			int index = Integer.parseInt(cityStrTag.substring(cityStrTag
					.length() - 5));
			WaterElectricGasCityData cityData = cityList.get(index);
			cityData.setCityNameTag(cityStrTag.substring(0,
					cityStrTag.length() - 5));
			mCityList.add(cityData);
		}
	}
}
