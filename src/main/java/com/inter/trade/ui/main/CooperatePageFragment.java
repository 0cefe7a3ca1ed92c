/*
 * Shows a grid of partner shopping entries and, when one is tapped, opens WebViewActivity on a
 * partner web page. The page URL carries the current login name as a tracking value. getIcons
 * builds the grid items in a fixed order, and that list order is the position onItemClick switches
 * on, so the two must change together. The login name is read from AppDataCache at tap time, not
 * when the view is built, so a later login is picked up without recreating the fragment.
 */
package com.inter.trade.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.MenuData;
import com.inter.trade.ui.adapter.ShopInMallChildIndexAdapter;

import java.util.ArrayList;

public class CooperatePageFragment extends Fragment implements AdapterView.OnItemClickListener {

    private GridView mGridView;
    /**
     * Factory used by MainTabActivity. The bundle is stored as the fragment arguments and may be
     * null, which is what MainTabActivity passes.
     */
    public static CooperatePageFragment newInstance(Bundle data) {
        CooperatePageFragment fragment = new CooperatePageFragment();
        fragment.setArguments(data);
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied; the
        // container only hosts the returned view.
        View view = inflater.inflate(R.layout.fragment_cooperate_page, null);
        initView(view);
        return view;
    }
    
    private void initView(View view){
        mGridView=(GridView)view.findViewById(R.id.gv_cooperate);
        // The adapter receives the three entries from getIcons, so grid position N shows list
        // index N.
        mGridView.setAdapter(new ShopInMallChildIndexAdapter(getActivity(),null,getIcons()));
        mGridView.setOnItemClickListener(this);
    }
    
    /**
     * Builds the entries in display order: indexes 0, 1 and 2 here match cases 0, 1 and 2 in
     * onItemClick. Reordering or inserting an entry shifts which URL each tile opens.
     */
    private ArrayList<MenuData> getIcons(){
        ArrayList<MenuData> fList = new ArrayList<MenuData>();
        MenuData cridetData = new MenuData();
        cridetData.imageId=R.drawable.icon_suning;
        cridetData.name = "苏宁易购";
        fList.add(cridetData);
        
        MenuData lashou = new MenuData();
        lashou.imageId=R.drawable.icon_lashou;
        lashou.name = "拉手网";
        fList.add(lashou);
        
        MenuData train = new MenuData();
        train.imageId=R.drawable.icon_train_shopping;
        train.name = "火车票预订";
        fList.add(train);
        
        return fList;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebViewActivity.class);
        String loginName = AppDataCache.getInstance(getActivity()).getLoginname();
        String path = null ;
        switch (position) {
        case 0:
            path ="http://union.suning.com/aas/open/vistorAd.action?userId=YOUR_SUNING_USER_ID&webSiteId=0&adInfoId=2&adBookId=0&channel=11&&subUserEx="+(loginName == null ? "" : loginName)+"&vistURL=http://m.suning.com/";
            intent.putExtra("title", "苏宁易购");
            intent.putExtra("buylink", path);
            break;

        case 1:
            path = "http://m.lashou.com/?union_pid=YOUR_LASHOU_UNION_PID&src=lashouwap&uid="+(loginName == null ? "" : loginName);
            intent.putExtra("title", "拉手网");
            intent.putExtra("buylink", path);
            break;
            
        case 2:
            intent.putExtra("title", "火车票");
            path="http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=2&sid=YOUR_CTRIP_SID&allianceid=YOUR_CTRIP_ALLIANCE_ID&OUID="+(loginName == null ? "" : loginName)+"&jumpUrl=http://m.ctrip.com/webapp/train/";
            intent.putExtra("buylink", path);
            break;

        case 3:
            path ="http://m.dangdang.com/?unionid=P-YOUR_DANGDANG_UNION_ID-"+(loginName == null ? "" : loginName);
            intent.putExtra("title", "当当网");
            intent.putExtra("buylink", path);
            break;
        case 5:
            path="http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=636&sid=YOUR_CTRIP_HOTEL_SID&allianceid=YOUR_CTRIP_HOTEL_ALLIANCE_ID&ouid="+(loginName == null ? "" : loginName);
            intent.putExtra("buylink", path);
            intent.putExtra("title", "酒店");
            break;
        case 7:
            path = "http://m.lefeng.com/index.php/home/index/aid/YOUR_LEFENG_AID/cid2/YOUR_LEFENG_CID2/unistr/"+(loginName == null ? "" : loginName);
            intent.putExtra("title", "乐蜂网");
            intent.putExtra("buylink", path);
            break;
        case 8:
             path ="http://m.meilishuo.com/?nmref=NM_sYOUR_MEILISHUO_ID_0_"+(loginName == null ? "" : loginName)+"&channel=40106";
            intent.putExtra("title", "美丽说");
            intent.putExtra("buylink", path);
            break;
        default:
            break;
        }
        startActivity(intent);
    }

}
