/*
 * Loads games through loadData in onActivityCreated; subclasses override it to change what loads
 * first. loadGames fetches games for a company id or, with an empty id, all games. Each reply
 * replaces mGames and clears mSelected. The adapter marks the row at mSelected as selected. submit
 * checks selection, account and quantity, then passes the choice to GrPayActivity as a Bundle
 * under "data".
 */
package com.inter.trade.ui.gamerecharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BaseEnitity;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.util.NumberFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏充值-按游戏：列出可充值的游戏 (ApiGameRecharge/getGameList)，选一个游戏，填充值账号、游戏区
 * （可不填）和数量，下一步进入账单 (GrPayActivity)。
 */
public class GrGamePageFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** 一个可充值的游戏：单价 price（售价）与 cost（成本）以元计。 */
	public static class Game extends BaseEnitity {
		private static final long serialVersionUID = 6419870937305181642L;
		public String gameId;
		public String gamename;
		public String companyId;
		public String companyname;
		public String price;
		public String cost;
	}

	/**
	 * Hidden here and shown only by subclasses, such as the by-company page.
	 */
	protected TextView mTvCompany;
	private ListView mListView;
	private EditText mEtAccount;
	private EditText mEtArea;
	private EditText mEtQuantity;
	private Button mBtnSubmit;
	private final List<Game> mGames = new ArrayList<Game>();
	private GameAdapter mAdapter;
	/**
	 * Index into mGames of the picked game; -1 means none is picked.
	 */
	private int mSelected = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gr_company, container, false);
		mTvCompany = (TextView) view.findViewById(R.id.tv_company);
		mListView = (ListView) view.findViewById(R.id.lv_company);
		mEtAccount = (EditText) view.findViewById(R.id.et_account);
		mEtArea = (EditText) view.findViewById(R.id.et_area);
		mEtQuantity = (EditText) view.findViewById(R.id.et_quantity);
		mBtnSubmit = (Button) view.findViewById(R.id.btn_submit);
		mBtnSubmit.setOnClickListener(this);
		mAdapter = new GameAdapter(inflater);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mTvCompany.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loaded here rather than in onCreateView, after the view, adapter and mTvCompany exist
		// for subclasses to use.
		loadData();
	}

	/** The first data of the page: all games. */
	protected void loadData() {
		// An empty companyId requests games of all companies.
		loadGames("");
	}

	/** Loads the games of one company, or of all when companyId is empty. */
	protected void loadGames(String companyId) {
		CommonData data = new CommonData();
		data.putValue("companyId", companyId);
		new AsyncLoadWork<Game>(getActivity(), new NetParser() {
			@Override
			public Object parserResult(ProtocolData body, Bundle bundle) {
				return toList(body, bundle, Game.class);
			}
		}, data, new AsyncLoadWork.AsyncLoadWorkListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				mGames.clear();
				mGames.addAll((List<Game>) protocolDataList);
				// Positions refer to the old list, so the selection is cleared whenever new games
				// arrive.
				mSelected = -1;
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String error) {
			}
		}).execute("ApiGameRecharge", "getGameList");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mSelected = position;
		// Redrawing lets getView mark only the new position as selected.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			submit();
		}
	}

	private void submit() {
		// The range check also guards against a selection left from a list that has since changed
		// size.
		if (mSelected < 0 || mSelected >= mGames.size()) {
			PromptHelper.showToast(getActivity(), "请选择游戏");
			return;
		}
		String account = mEtAccount.getText().toString().trim();
		if (account.length() == 0) {
			PromptHelper.showToast(getActivity(), "请输入充值账号");
			return;
		}
		String quantity = mEtQuantity.getText().toString().trim();
		// Accepts 1 to 9999 with no leading zero. For example, "25" passes, while "0", "05" and
		// "10000" are rejected.
		if (!quantity.matches("[1-9][0-9]{0,3}")) {
			PromptHelper.showToast(getActivity(), "请输入正确的购买数量");
			return;
		}
		Game game = mGames.get(mSelected);
		Bundle data = new Bundle();
		data.putString("gameId", game.gameId);
		data.putString("gamename", game.gamename);
		// The area may be empty; only account and quantity are required.
		data.putString("area", mEtArea.getText().toString().trim());
		// The server field is always sent empty from this page.
		data.putString("server", "");
		data.putString("account", account);
		data.putString("quantity", quantity);
		data.putString("price", game.price);
		data.putString("cost", game.cost);
		Intent intent = new Intent(getActivity(), GrPayActivity.class);
		// The pay screen reads every order field from this one Bundle extra named "data".
		intent.putExtra("data", data);
		startActivity(intent);
	}

	private class GameAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;

		GameAdapter(LayoutInflater inflater) {
			mInflater = inflater;
		}

		@Override
		public int getCount() {
			return mGames.size();
		}

		@Override
		public Object getItem(int position) {
			return mGames.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position is the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused as is; only its texts and selected state are reset
				// below.
				convertView = mInflater.inflate(R.layout.item_game_recharge_select, null);
			}
			Game game = mGames.get(position);
			((TextView) convertView.findViewById(R.id.tv_game_name)).setText(game.gamename);
			((TextView) convertView.findViewById(R.id.tv_game_price)).setText(
					NumberFormatUtil.format2(game.price) + "元/个");
			// Set on every bind, so a recycled row never keeps the highlight of the row it was
			// before.
			convertView.setSelected(position == mSelected);
			return convertView;
		}
	}
}
