/*
 * Overrides the first load to fetch game companies instead of all games. The parent's company bar,
 * hidden by default, is shown here; tapping it lists the company names. Picking one loads that
 * company's games through the parent's loadGames. Selection and submission then work as in the
 * parent.
 */
package com.inter.trade.ui.gamerecharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.inter.trade.data.enitity.BaseEnitity;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.logic.task.AsyncLoadWork;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏充值-按厂商：先读取游戏厂商 (ApiGameRecharge/getCompanyList)，选一个厂商后列出它的游戏，
 * 其余与按游戏充值相同。
 */
public class GrCompanyPageFragment extends GrGamePageFragment {

	/** 游戏厂商 */
	public static class Company extends BaseEnitity {
		private static final long serialVersionUID = -1470533802624547937L;
		public String companyId;
		public String companyname;
	}

	/**
	 * Filled only by loadData's reply; until it arrives, chooseCompany shows the empty-list toast.
	 */
	private final List<Company> mCompanies = new ArrayList<Company>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The parent hides this bar; it must be made visible here after super builds the view.
		mTvCompany.setVisibility(View.VISIBLE);
		mTvCompany.setText("请选择游戏厂商");
		mTvCompany.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseCompany();
			}
		});
		return view;
	}

	/** The first data of the page: the companies; their games load once one is chosen. */
	@Override
	protected void loadData() {
		// Replacing the parent's loadData means no games are listed until a company is picked.
		new AsyncLoadWork<Company>(getActivity(), new NetParser() {
			@Override
			public Object parserResult(ProtocolData body, Bundle bundle) {
				return toList(body, bundle, Company.class);
			}
		}, new CommonData(), new AsyncLoadWork.AsyncLoadWorkListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				// Cleared before filling, so a repeated load never duplicates companies.
				mCompanies.clear();
				mCompanies.addAll((List<Company>) protocolDataList);
			}

			@Override
			public void onFailure(String error) {
			}
		}, true, true).execute("ApiGameRecharge", "getCompanyList");
	}

	private void chooseCompany() {
		if (mCompanies.isEmpty()) {
			PromptHelper.showToast(getActivity(), "暂无游戏厂商");
			return;
		}
		List<String> names = new ArrayList<String>();
		for (Company company : mCompanies) {
			// The names are built in the order of mCompanies, so the dialog's position indexes the
			// same company in onSelectItem.
			names.add(company.companyname);
		}
		PromptHelper.showSelectItemDialog(getActivity(), "选择游戏厂商", names, true, new ISelectItemListener() {
			@Override
			public void onSelectItem(String name, int position) {
				mTvCompany.setText(name);
				// The chosen company's games replace the list, and the parent clears the game
				// selection when they arrive.
				loadGames(mCompanies.get(position).companyId);
			}
		});
	}
}
