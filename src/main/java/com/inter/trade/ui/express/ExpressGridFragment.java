/*
 * load() fetches the company list and stores all of it in ExpressGridActivity.mList. It copies up
 * to GRID_COUNT companies into mGridList, which backs the grid adapter. A tapped company is
 * written to ExpressGridActivity.mExpressData before the query screen opens, so the query screen
 * depends on that static being set first. The "more" screen is reached only when the fetched list
 * is longer than the grid.
 */
package com.inter.trade.ui.express;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ExpressData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.parser.ExpressListParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.EpressGridAdapter;
import com.inter.trade.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 快递查询：读取快递公司列表 (ApiKuaiDiinfo/readKuaiDicmpList)，以表格显示前几家，“更多”打开完整列表
 * (ExpressListActivity)。点一家快递公司即打开单号查询 (ExpressQueryActivity)。
 * Shown by ExpressGridActivity and by IndexActivity (功能 8).
 */
public class ExpressGridFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, AsyncLoadWork.AsyncLoadWorkListener {

	/** 表格中显示的快递公司数 */
	private static final int GRID_COUNT = 8;

	private GridView mGridView;
	private TextView mTvMore;
	/**
	 * Backs the adapter and is refilled in place, so notifyDataSetChanged alone updates the grid.
	 */
	private ArrayList<ExpressData> mGridList = new ArrayList<ExpressData>();
	private EpressGridAdapter mAdapter;

	public static ExpressGridFragment newInstance(Bundle bundle) {
		ExpressGridFragment fragment = new ExpressGridFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_express_grid, container, false);
		mGridView = (GridView) view.findViewById(R.id.express_gridview);
		mTvMore = (TextView) view.findViewById(R.id.tv_more);
		mAdapter = new EpressGridAdapter(getActivity(), mGridList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mTvMore.setOnClickListener(this);
		// The "more" link stays hidden until onSuccess knows whether more than GRID_COUNT
		// companies exist.
		mTvMore.setVisibility(View.GONE);
		// Each time the view is created the list is refetched.
		load();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle("快递查询");
		setBackVisible();
	}

	private void load() {
		CommonData data = new CommonData();
		data.putValue("authorid", AppDataCache.getInstance(getActivity()).getAuthorid());
		// An empty businessid is sent alongside the author id from AppDataCache.
		data.putValue("businessid", "");
		new AsyncLoadWork<ExpressData>(getActivity(), new ExpressListParser() {
			@Override
			public Object parserResult(ProtocolData body, Bundle bundle) {
				// The reply is turned into a list of ExpressData, which onSuccess casts back to a
				// List.
				return toList(body, bundle, ExpressData.class);
			}
		}, data, this).execute("ApiKuaiDiinfo", "readKuaiDicmpList");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		// The shared list is cleared first, so a null result leaves it empty rather than holding
		// stale companies.
		ExpressGridActivity.mList.clear();
		if (protocolDataList != null) {
			ExpressGridActivity.mList.addAll((List<ExpressData>) protocolDataList);
		}
		mGridList.clear();
		// The grid takes at most GRID_COUNT companies. For example, 12 companies show 8 with
		// "more" visible; exactly 8 show all 8 with "more" hidden; 0 shows an empty grid.
		for (int i = 0; i < ExpressGridActivity.mList.size() && i < GRID_COUNT; i++) {
			mGridList.add(ExpressGridActivity.mList.get(i));
		}
		mAdapter.notifyDataSetChanged();
		mTvMore.setVisibility(ExpressGridActivity.mList.size() > GRID_COUNT ? View.VISIBLE
				: View.GONE);
	}

	@Override
	public void onFailure(String error) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The selection goes through the activity's static field, not the Intent, so it must be
		// set before the query screen starts.
		ExpressGridActivity.mExpressData = mGridList.get(position);
		startActivity(new Intent(getActivity(), ExpressQueryActivity.class));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_more) {
			startActivity(new Intent(getActivity(), ExpressListActivity.class));
		}
	}
}
