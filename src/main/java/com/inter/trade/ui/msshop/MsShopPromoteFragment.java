/*
 * Loads the products of one category through MsShopHelper.readProdureList and lists them below a
 * blank header row, reporting scroll events to the home page so the shared header can move.
 * onCreateView builds the list and starts a load only while no data is held. onSuccess stores the
 * list and sets a new adapter, onFailure shows the empty text, and onDestroy cancels a load that
 * is still running. adjustScroll is the ScrollTabHolder hook that lines the list up with the
 * header's current height.
 */
package com.inter.trade.ui.msshop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.Product;
import com.inter.trade.logic.business.MsShopHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.PromoteListAdatper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 商城首页一个商品大类的商品列表。点击商品把它发到 EventBus，由首页打开详情（或刷卡器、授权码页）。
 * The list starts with a blank row as tall as the home page header, which lies over the list.
 */
public class MsShopPromoteFragment extends ScrollTabHolderFragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		AsyncLoadWork.AsyncLoadWorkListener {

	private static final String ARG_POSITION = "position";
	private static final String ARG_PROTYPEID = "protypeid";

	private ListView mListView;
	private TextView tv_empty;
	private int mPosition;
	private String mProtypeid;
	/**
	 * Stays null until the first load succeeds. Once set, a later onCreateView reuses it and does
	 * not load again.
	 */
	private ArrayList<Product> mList;
	private AsyncLoadWork<Product> mTask;

	public static Fragment newInstance(int position, String protypeid) {
		MsShopPromoteFragment f = new MsShopPromoteFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString(ARG_PROTYPEID, protypeid);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPosition = getArguments().getInt(ARG_POSITION);
		mProtypeid = getArguments().getString(ARG_PROTYPEID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_msshop_promote, container, false);
		mListView = (ListView) view.findViewById(R.id.lv_promote);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		View placeHolder = new View(getActivity());
		placeHolder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.header_height)));
		mListView.addHeaderView(placeHolder);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		// The adapter is set even while mList is still null; onSuccess replaces it once the
		// products arrive.
		mListView.setAdapter(new PromoteListAdatper(getActivity(), mList));
		if (mList == null) {
			// The task is kept only so that onDestroy can cancel it.
			mTask = MsShopHelper.readProdureList(getActivity(), this, mProtypeid, "");
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTask != null) {
			mTask.cancel(true);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		mList = (ArrayList<Product>) protocolDataList;
		// The result can arrive after the view is gone. In that case only the data is kept, for
		// the next onCreateView.
		if (mListView != null) {
			mListView.setAdapter(new PromoteListAdatper(getActivity(), mList));
			tv_empty.setVisibility(mList == null || mList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onFailure(String error) {
		if (tv_empty != null) {
			tv_empty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions include the blank header, so position 1 is the first product (index 0). A
		// tap on the header gives -1 and is ignored.
		int index = position - mListView.getHeaderViewsCount();
		if (mList != null && index >= 0 && index < mList.size()) {
			EventBus.getDefault().post(mList.get(index));
		}
	}

	/**
	 * Puts the first product row scrollHeight pixels below the top, where the header ends; a
	 * list already scrolled past its blank row stays as it is when the header is collapsed.
	 */
	@Override
	public void adjustScroll(int scrollHeight) {
		if (mListView == null || (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1)) {
			return;
		}
		// Row 1 is the first product. Placing it scrollHeight pixels from the top, for example
		// 200, leaves that many pixels of the blank row showing under the header.
		mListView.setSelectionFromTop(1, scrollHeight);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollTabHolder != null) {
			// Passes this page's index along with the scroll values so the holder knows which page
			// scrolled.
			mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
