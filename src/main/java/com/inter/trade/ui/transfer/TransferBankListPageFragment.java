/*
 * Lists the saved payee bank cards for a transfer and lets the user start a transfer or delete a
 * card. initData requests the card list when the fragment was given arguments, and onSuccess or
 * onFailure then redraw it through setAdapter. A long press stores the row in mDeletePos and asks
 * for confirmation. deleteBankItem then sends the delete request, whose listener removes the row
 * through TransferMainActivity.deleteBankCard and reloads the list. Tapping a row or the
 * new-transfer area opens TransferConfirmActivity with the pay type.
 */
package com.inter.trade.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BankRecordData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.parser.BankRecordParser;
import com.inter.trade.logic.parser.TransferDeleteBankParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.TransferBankListAdapter;

import java.util.ArrayList;

public class TransferBankListPageFragment extends Fragment implements AdapterView.OnItemClickListener,
    AsyncLoadWork.AsyncLoadWorkListener, View.OnClickListener, AdapterView.OnItemLongClickListener
{
    
    private Bundle mBundle = null;
    /**
     * Default pay type, replaced by the paytype argument in onCreate.
     */
    private String mPayType = "suptfmg";
    
    private ListView mListView;
    private TransferBankListAdapter mAdapter;
    private ArrayList<BankRecordData> mBankList;
    
    private TextView mTvTips;
    private RelativeLayout mRlTransferNew;
    private TextView mTvLastest;
    private LinearLayout mLlEmptyView;
    /**
     * Row of the last long press; the delete listener reads it once the server confirms, so a
     * second long press before then changes which row is removed.
     */
    private int mDeletePos = 0;
    /**
     * A separate listener keeps delete results out of the list-loading onSuccess and onFailure
     * below.
     */
    private AsyncLoadWork.AsyncLoadWorkListener deleteListener = new AsyncLoadWork.AsyncLoadWorkListener()
    {
        
        @Override
        public void onSuccess(Object protocolDataList, Bundle bundle)
        {
            ((TransferMainActivity)getActivity()).deleteBankCard(mDeletePos);
            // After the local removal the list is reloaded from the server.
            initData();
        }
        
        // A failed delete leaves the list as it is.
        @Override
        public void onFailure(String failMsg)
        {
            
        }
    };
    
    public static TransferBankListPageFragment newInstance(Bundle data)
    {
        
        // Without a data bundle, mBundle stays null and initData never sends its request.
        TransferBankListPageFragment mf = new TransferBankListPageFragment();
        mf.setArguments(data);
        return mf;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (null != b)
        {
            mBundle = b;
            mPayType = mBundle.getString("paytype");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mView = inflater.inflate(R.layout.fragment_transfer_banklist, container, false);
        initView(mView);
        initData();
        return mView;
    }
    
    public void onRefreshDatas()
    {
        if (null != getActivity())
        {
            // The refresh flag lives on the activity; it is cleared after one reload so later
            // calls do nothing until it is set again.
            boolean isRefresh = ((TransferMainActivity)getActivity()).mIsRefresh;
            if (isRefresh)
            {
                initData();
                ((TransferMainActivity)getActivity()).mIsRefresh = false;
            }
        }
    }
    
    public void onTimeout()
    {
        initData();
    }
    
    private void initView(View view)
    {
        mListView = (ListView)view.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mTvLastest = (TextView)view.findViewById(R.id.tv_lastest);
        mTvTips = (TextView)view.findViewById(R.id.tv_tips);
        mRlTransferNew = (RelativeLayout)view.findViewById(R.id.rl_transfer_new);
        mLlEmptyView = (LinearLayout)view.findViewById(R.id.ll_emptyview);
        mRlTransferNew.setOnClickListener(this);
    }
    
    private void initData()
    {
        // Loads only when arguments were passed; the request asks for both pay types at once,
        // whatever mPayType holds.
        if (mBundle != null)
        {
            BankRecordParser authorRegParser = new BankRecordParser();
            CommonData mData = new CommonData();
            mData.putValue("paytype", "suptfmg,tfmg");
            AsyncLoadWork<?> loader =
                new AsyncLoadWork<>(getActivity(), authorRegParser, mData, this, false, true, false, false);
            loader.execute(new String[]{"ApiPayinfo", "readshoucardList"});
            
        }
        
        // The list is created once, so later reloads clear and refill the same instance the
        // adapter holds.
        if (null == mBankList)
        {
            mBankList = new ArrayList<BankRecordData>();
        }
        
        if (null != mTvTips)
        {
            // For tfmg the tips view is only made visible with its layout text; for any other type
            // its text becomes a notice that same-day transfers accept only savings cards.
            if (mPayType.equals("tfmg"))
            {
                mTvTips.setVisibility(View.VISIBLE);
            }
            else
            {
                mTvTips.setText("温馨提示：\n当日到账业务只支持储蓄卡作为收款账户");
            }
        }
    }
    
    private void setAdapter()
    {
        if (null == mAdapter)
        {
            mAdapter = new TransferBankListAdapter(getActivity(), mBankList);
            mListView.setAdapter(mAdapter);
        }
        if (null == mBankList || mBankList.size() == 0)
        {
            mLlEmptyView.setVisibility(View.VISIBLE);
            // INVISIBLE hides the label but keeps its space in the layout.
            mTvLastest.setVisibility(View.INVISIBLE);
        }
        else
        {
            mLlEmptyView.setVisibility(View.GONE);
            mTvLastest.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_transfer_new:
                CountHelper.getInstance().countEvent(getActivity(), "tranfer_new");
                Bundle b = new Bundle();
                b.putString("paytype", mPayType);
                Intent it = new Intent(getActivity(), TransferConfirmActivity.class);
                it.putExtras(b);
                startActivity(it);
                break;
            default:
                break;
        }
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        
        if (null != mBankList && mBankList.size() > 0)
        {
            // The row position indexes mBankList directly, with no offset.
            BankRecordData to = mBankList.get(position);
            Bundle b = new Bundle();
            b.putSerializable("bankShoukuanRecordData", to);
            b.putString("paytype", mPayType);
            Intent it = new Intent(getActivity(), TransferConfirmActivity.class);
            it.putExtras(b);
            startActivity(it);
        }
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (null == mBankList || mBankList.size() == 0)
        {
            // Returning false leaves the long press unconsumed, so no delete dialog opens on an
            // empty list.
            return false;
        }
        mDeletePos = position;
        final BankRecordData item = mBankList.get(position);
        PromptHelper.showTipDialog(getActivity(), null, "确定删除该账户吗?", "确定", "取消", new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                
                    case R.id.dialog_btn_sure:
                        // Only the confirm button starts the delete; any other button just closes
                        // the dialog.
                        deleteBankItem(item.shoucardno);
                        break;
                    default:
                        break;
                }
                
            }
        });
        return true;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object protocolDataList, Bundle bundle)
    {
        // Clearing first makes each load replace the list; a null result leaves it empty, and
        // setAdapter then shows the empty view.
        mBankList.clear();
        if (null != protocolDataList)
        {
            mBankList.addAll((ArrayList<BankRecordData>)protocolDataList);
        }
        setAdapter();
    }
    
    @Override
    public void onFailure(String failMsg)
    {
        // A failed load redraws with whatever data the list already holds.
        setAdapter();
        
    }
    
    private void deleteBankItem(String no)
    {
        TransferDeleteBankParser authorRegParser = new TransferDeleteBankParser();
        CommonData mData = new CommonData();
        mData.putValue("shoucardno", no);
        // Sends the same combined pay types as the load request.
        mData.putValue("paytype", "suptfmg,tfmg");
        AsyncLoadWork<?> loader = new AsyncLoadWork<>(getActivity(), authorRegParser, mData, deleteListener, false, true);
        loader.execute(new String[]{"ApiPayinfo", "delshoucardList"});
    }
    
    public void deleteBankCard(int postion)
    {
        // An out-of-range position skips the removal, but the list is still redrawn.
        if (null != mBankList && mBankList.size() > postion)
        {
            mBankList.remove(postion);
        }
        setAdapter();
    }
    
}
