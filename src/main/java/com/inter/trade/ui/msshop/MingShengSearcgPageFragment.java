/*
 * Search page for products, with a list of past searches stored through `DBHelper`. Focusing or
 * typing in the search box shows the stored history. Submitting a keyword, by the IME search key,
 * the `btn_cancle` button or a history row, cancels any running request and starts a new product
 * query, and results arrive in `onSuccess` or `onFailure`. `showList` switches between the history
 * and result lists. While the page exists, the activity's title bar is hidden, and `onDestroy`
 * restores it, closes the database and cancels the pending request.
 */
package com.inter.trade.ui.msshop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.db.DBHelper;
import com.inter.trade.data.db.SearchHistory;
import com.inter.trade.data.enitity.Product;
import com.inter.trade.logic.business.MsShopHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.PromoteListAdatper;
import com.inter.trade.ui.adapter.SearchHistoryListAdatper;
import com.inter.trade.ui.base.IndexActivity;
import com.inter.trade.ui.buylicensekey.BuyLicenseKeyMainActivity;
import com.inter.trade.util.ListUtils;
import com.inter.trade.view.widget.DeletableEditText;
import com.inter.trade.view.widget.EditTextWithDeleteButton;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class MingShengSearcgPageFragment extends MingShengShopBaseFragment implements
		 EditTextWithDeleteButton.TextChangedListener,AdapterView.OnItemClickListener,AsyncLoadWork.AsyncLoadWorkListener,View.OnFocusChangeListener, View.OnClickListener {
	MyListView listView;
	ListView lv_history;
	TextView tv_empty;
	TextView tv_searchtxt;
	
	/**
	 * Holds only the latest query. Each new search cancels this one before replacing it, so a
	 * stale response cannot overwrite a newer one through a live task.
	 */
	private AsyncLoadWork<Product> task;
	private ArrayList<Product> productList;
	private List<SearchHistory> searchHistoryList;
	DeletableEditText et_search;
	
	public static MingShengSearcgPageFragment getInstance(Bundle bundle) {
		MingShengSearcgPageFragment fragment = new MingShengSearcgPageFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	private DBHelper helper;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Opened here and closed in `onDestroy`, so history queries are valid only between these
		// two callbacks.
		helper = DBHelper.getInstance(getActivity());
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the `GONE` set in `onInitView`, so the shared title bar comes back when the
		// search page goes away.
		getActivity().findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
		helper.closeDB();
		// Only the most recent search task is tracked; earlier ones were cancelled when replaced.
		if(task != null && !task.isCancelled()){
			task.cancel(true);
		}
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fra_msshop_searchpage, null);
		((MingShengShopMainActivity) getActivity()).setTopTitle("搜索详情");
		// The page uses its own back and cancel buttons, so the activity-level title bar is hidden
		// until `onDestroy`.
		getActivity().findViewById(R.id.title_layout).setVisibility(View.GONE);
		et_search = new DeletableEditText(getActivity(), view);
		et_search.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action triggers a query, and only for non-empty text. Returning
				// true consumes every editor action, including others such as done.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					if(!TextUtils.isEmpty(et_search.getText())){
						// The keyword is saved to history with the current time before the request
						// starts, so even a failed search stays in the history list.
						helper.insertSearchHistory(new SearchHistory(null, et_search.getText(), System.currentTimeMillis()));
						if(task != null) task.cancel(true);
						task =MsShopHelper.readProdureList(getActivity(),  MingShengSearcgPageFragment.this, "",et_search.getText());
						hidesoftpan();
					}
				}
				return true;
			}
		});
		
		listView = (MyListView) view.findViewById(R.id.listView);
		lv_history = (ListView) view.findViewById(R.id.lv_history);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		tv_searchtxt = (TextView) view.findViewById(R.id.tv_searchtxt);
		view.findViewById(R.id.back_btn).setOnClickListener(this);
		view.findViewById(R.id.btn_cancle).setOnClickListener(this);
		init();
		return view;
	}
	public void init(){
		lv_history.setOnItemClickListener(this);
		et_search.getEditText().addTextChangedListener(this);
		et_search.getEditText().setOnFocusChangeListener(this);
		et_search.getEditText().requestFocus();
		//显示软键盘
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// `SHOW_FORCED` keeps the keyboard up, so it is hidden explicitly after each submit and on
		// back.
		imm.showSoftInput(et_search.getEditText(), InputMethodManager.SHOW_FORCED);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Result list positions are one ahead of `productList`: row 1 is element 0. The
				// history list below is a plain `ListView` and uses positions unshifted.
				Product product = productList.get(position-1);
				// Products with `prono` "skq" or "sqm" open their own activities. Any other
				// product opens a detail fragment keyed by `proid`.
				if ("skq".equals(product.prono)) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),IndexActivity.class);
					// `IndexActivity` reads the extra `INDEX_KEY` with value 16 to pick what to
					// open.
					intent.putExtra("INDEX_KEY",
							16);
					startActivity(intent);
				} else if ("sqm".equals(product.prono)) {
					// 授权key
					Intent intent = new Intent();
					intent.setClass(getActivity(), BuyLicenseKeyMainActivity.class);
					startActivityForResult(intent, 1);
				} else {
					String proid = product.proid;
					Bundle b = new Bundle();
					b.putString("proid", proid);
					addFragmentToStack(2,
							1,b);
				}
			}
		});
	}

	@Override
	protected void onAsyncLoadData() {
		
	}

	@Override
	public void onRefreshDatas() {
		
	}
	/**
	 * True shows the results and hides the history and its label. False shows the history and its
	 * label and hides the results. `tv_empty` is managed separately by the load callbacks.
	 */
	private void showList(boolean flag){
		if(flag){
			listView.setVisibility(View.VISIBLE);
			lv_history.setVisibility(View.GONE);
			tv_searchtxt.setVisibility(View.GONE);
		}else{
			listView.setVisibility(View.GONE);
			lv_history.setVisibility(View.VISIBLE);
			tv_searchtxt.setVisibility(View.VISIBLE);
		}

	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every keystroke re-reads the history from the database and switches back to the history
		// view, hiding any results shown.
		searchHistoryList = helper.querySearchHistory();
		showList(false);
		lv_history.setAdapter(new SearchHistoryListAdatper(getActivity(), searchHistoryList));
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			hidesoftpan();
			removeFragmentToStack();
			break;

		case R.id.btn_cancle:
			// Despite its id, this button submits the search the same way the IME search key does:
			// save history, replace the task, hide the keyboard.
			if(!TextUtils.isEmpty(et_search.getText())){
				helper.insertSearchHistory(new SearchHistory(null, et_search.getText(), System.currentTimeMillis()));
				if(task != null) task.cancel(true);
				task = MsShopHelper.readProdureList(getActivity(), this, "",et_search.getText());
				hidesoftpan();
			}
			break;
		}
	}
	@Override
	public void onTimeout() {
		
	}
	
	private void hidesoftpan(){
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_search.getEditText().getWindowToken(),0);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(task != null) task.cancel(true);
		// Re-runs a saved keyword without inserting it into history again. `searchHistoryList` is
		// the list last loaded by a text change or focus gain.
		task = MsShopHelper.readProdureList(getActivity(), this, "",searchHistoryList.get(position).getKeyword());
		hidesoftpan();
	}

	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		productList = (ArrayList<Product>) protocolDataList;
		// An empty result clears the result list and shows tv_empty. The history or result view stays as it was.
		if(!ListUtils.isEmpty(productList)){
			listView.setAdapter(new PromoteListAdatper(getActivity(),productList));
			showList(true);
			tv_empty.setVisibility(View.GONE);
		}else{
			listView.setAdapter(new PromoteListAdatper(getActivity(),null));
			tv_empty.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onFailure(String error) {
		// The adapter is reset first so the list holds no stale rows.
		listView.setAdapter(new PromoteListAdatper(getActivity(),null));
		showList(true);
		// `showList(true)` hides the history, then this also hides the results. After a failure
		// only `tv_empty` is visible.
		listView.setVisibility(View.GONE);
		tv_empty.setVisibility(View.VISIBLE);
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus leaves whatever view is showing. Gaining it always reloads and shows the
		// history.
		if(hasFocus){
			searchHistoryList = helper.querySearchHistory();
			showList(false);
			lv_history.setAdapter(new SearchHistoryListAdatper(getActivity(), searchHistoryList));
		}
		
	}
	

}
