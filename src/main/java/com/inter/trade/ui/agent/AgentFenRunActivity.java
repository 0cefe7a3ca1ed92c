/*
 * Loads the agent's daily profit-share records from ApiAgentInfo/readFenrunList once in onCreate
 * and shows them as plain text rows, with the total from the response above the list. The
 * anonymous parser turns each msgchild into a "date ￥amount" string; the listener then builds an
 * ArrayAdapter from those strings and fills in the total and the empty-state text. A failure puts
 * the error message into the empty-state text.
 */
package com.inter.trade.ui.agent;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.NumberFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分润明细：代理商每天的区域分润（ApiAgentInfo/readFenrunList，每条 msgchild 有 fenrundate、fenrunmoney），
 * 上方显示合计（fenruntotal）。
 */
public class AgentFenRunActivity extends BaseUiActivity {

	private TextView mTvTotal;
	private TextView mTvEmpty;
	private ListView mLvFenrun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginHelper.detection(this);
		setContentView(R.layout.activity_agent_fenrun);
		setStatusBarTint(this);
		setTitle("分润明细");
		setBackVisible();
		mTvTotal = (TextView) findViewById(R.id.tv_total);
		mTvEmpty = (TextView) findViewById(R.id.tv_empty);
		mLvFenrun = (ListView) findViewById(R.id.lv_fenrun);
		load();
	}

	private void load() {
		NetParser parser = new NetParser() {
			@Override
			public Object parserResult(ProtocolData body, Bundle bundle) {
				List<String> rows = new ArrayList<String>();
				List<ProtocolData> items = body.find("/msgchild");
				if (items != null) {
					for (ProtocolData item : items) {
						// Each row is the date, four spaces, the fullwidth yen sign and the amount
						// formatted by format2; a missing field becomes an empty string.
						rows.add(value(item, "fenrundate") + "    \uFFE5" + NumberFormatUtil.format2(value(item, "fenrunmoney")));
					}
				}
				return rows;
			}
		};
		new AsyncLoadWork<String>(this, parser, new CommonData(), new AsyncLoadWork.AsyncLoadWorkListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data, Bundle bundle) {
				List<String> rows = (List<String>) data;
				// The total is read from the response bundle, not summed from the rows; when
				// absent it defaults to "0".
				mTvTotal.setText("累计分润：\uFFE5" + NumberFormatUtil.format2(bundle.getString("fenruntotal", "0")));
				mLvFenrun.setAdapter(new ArrayAdapter<String>(AgentFenRunActivity.this,
						android.R.layout.simple_list_item_1, rows));
				// Set to "" when rows exist, so the empty-state text only appears for an empty
				// result.
				mTvEmpty.setText(rows.isEmpty() ? "暂无分润记录" : "");
			}

			@Override
			public void onFailure(String error) {
				mTvEmpty.setText(error);
			}
		}).execute("ApiAgentInfo", "readFenrunList");
	}

	private static String value(ProtocolData item, String name) {
		List<ProtocolData> found = item.find("/" + name);
		// Only the first matching child is used; a field that is not found yields "".
		return found == null ? "" : found.get(0).mValue;
	}
}
