/*
 * Loads the game-recharge order history and shows it in a list, with an empty view taking its
 * place when there are no rows. onCreate starts a RecordListTask that sends a getOrderHistory
 * request to ApiGameRecharge in the background and parses it with GameRecordListParser. Back on
 * the UI thread, parserResponse copies the header into a new ResponseData published as
 * LoginHelper.sResponseData, stores result and message in AppDataCache, turns each msgchild node
 * into a GameRecordListData and binds the list through setAdapter.
 */
package com.inter.trade.ui.gamerecharge;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.GameRecordListData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.GameRecordListParser;
import com.inter.trade.ui.adapter.GameChargeRecordAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GrRecordActivity extends BaseUiActivity {
	private Button mBtnBack;
	private TextView mTvTitle;
	private ListView mListView;
	private TextView mTvEmpty;
	private RecordListTask mRecordListTask;
	private ArrayList<GameRecordListData> mDataList;
	private GameChargeRecordAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gr_record);
		setStatusBarTint(this);
		LoginHelper.detection(this);
		initView();
		initData();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.lv_record);
		mTvEmpty = (TextView) findViewById(R.id.tv_empty);
		// The ListView shows mTvEmpty whenever the adapter has no rows.
		mListView.setEmptyView(mTvEmpty);
	}

	private void initData() {
		mTvTitle.setText("游戏充值历史");
		mRecordListTask = new RecordListTask();
		mRecordListTask.execute();
	}

	private class RecordListTask extends AsyncTask<Void, Void, Void> {
		ProtocolRspHelper mRsp;

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				CommonData mData = new CommonData();
				// Paging is fixed: records are requested from offset 0 with a page size of 100,
				// and no further pages are fetched.
				mData.putValue("msgstart", "0");
				mData.putValue("msgdisplay", "100");
				List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
						"ApiGameRecharge",
						"getOrderHistory", mData);
				GameRecordListParser myParser = new GameRecordListParser();
				mRsp = HttpUtil.doRequest(myParser, mDatas);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while building or sending the request leaves mRsp null, and
				// onPostExecute turns that into the network error toast.
				mRsp = null;
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog opened here is dismissed at the start of onPostExecute on both
			// the success and error paths.
			PromptHelper.showLoadingDialog(GrRecordActivity.this,
					getString(R.string.loading));
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			PromptHelper.dissmissLoadingDialog();
			if (mRsp == null) {
				PromptHelper.showToast(GrRecordActivity.this,
						getString(R.string.net_error));
			} else {
				try {
					List<ProtocolData> mDatas = mRsp.mActions;
					// If parsing throws, the request error toast is shown and handleNetWorkError
					// is skipped.
					parserResponse(mDatas);
					NetWorkErrorHandler.getInstance().handleNetWorkError(
							GrRecordActivity.this);
				} catch (Exception e) {
					PromptHelper.showToast(GrRecordActivity.this,
							getString(R.string.req_error));
				}
			}
		}

		private void parserResponse(List<ProtocolData> mDatas) {
			ResponseData response = new ResponseData();
			// The shared response object is published before the header is parsed into it, so it
			// is filled in place.
			LoginHelper.sResponseData = response;
			for (ProtocolData data : mDatas) {
				if (data.mKey.equals("msgheader")) {
					ProtocolHelper.parserResponse(response, data);
				} else if (data.mKey.equals("msgbody")) {
					List<ProtocolData> result = data.find("/result");
					if (result != null) {
						// Only the first matching node is used when a path returns several.
						AppDataCache.getInstance(PayApplication.getInstance())
										.setResult(result.get(0).getmValue());
					}
					List<ProtocolData> message = data.find("/message");
					if (message != null) {
						AppDataCache.getInstance(PayApplication.getInstance())
								.setMessage(message.get(0).getmValue());
					}

					List<ProtocolData> children = data.find("/msgchild");
					// The list is recreated for each msgbody, so earlier rows are replaced rather
					// than added to.
					mDataList = new ArrayList<GameRecordListData>();
					if (children != null) {
						for (ProtocolData child : children) {
							GameRecordListData game = new GameRecordListData();
							if (child.mChildren != null
									&& child.mChildren.size() > 0) {
								Set<String> keys = child.mChildren.keySet();
								// Fields are matched by each item's key, and keys not named here
								// are ignored. A child with no fields still adds an empty record.
								for (String key : keys) {
									List<ProtocolData> values = child.mChildren
											.get(key);
									for (ProtocolData item : values) {
										if (item.mKey.equals("gamename")) {
											game.setGameName(item.mValue);
										} else if (item.mKey.equals("status")) {
											game.setStatus(item.mValue);
										} else if (item.mKey
												.equals("totalPrice")) {
											game.setTotalPrice(item.mValue);
										} else if (item.mKey
												.equals("completeTime")) {
											game.setCompleteTime(item.mValue);
										} else if (item.mKey.equals("bkntno")) {
											game.setBkntno(item.mValue);
										} else if (item.mKey.equals("quantity")) {
											game.setQuantity(item.mValue);
										} else if (item.mKey.equals("area")) {
											game.setArea(item.mValue);
										} else if (item.mKey.equals("price")) {
											game.setPrice(item.mValue);
										} else if (item.mKey.equals("account")) {
											game.setAccount(item.mValue);
										}
									}
								}
							}
							mDataList.add(game);
						}
					}

				}
			}
			// setAdapter runs after every parse, even when no msgbody was present.
			setAdapter();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
		}
	}

	private void setAdapter() {
		// The adapter is created only once, with the list that exists at that moment; later calls
		// only notify it of changes.
		if (mAdapter == null) {
			mAdapter = new GameChargeRecordAdapter(this, mDataList);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so no dialog or list
		// update touches the destroyed activity.
		if(mRecordListTask != null){
			mRecordListTask.cancel(true);
		}
	}
}
