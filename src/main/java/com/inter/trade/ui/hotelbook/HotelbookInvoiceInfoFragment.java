/*
 * Shows the details of one room passed in through the arguments bundle and lets the user book it.
 * onCreate pulls the serialized room entity out of the arguments. onInitView inflates the layout,
 * wires the views and fires a first availability check, then fills the static room fields and
 * image. The reply to that check decides the button text and whether the guarantee text and cancel
 * time are shown. Pressing the button repeats the availability request and, on success, pushes the
 * next screen with the same arguments bundle, which both requests have stamped with the arrival
 * time and room id.
 */
package com.inter.trade.ui.hotelbook;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.HotelbookDescEntity;
import com.inter.trade.data.enitity.HotelbookIsBookEntity;
import com.inter.trade.logic.business.HotelbookApiHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.IBaseFragment;
import com.inter.trade.ui.base.UIManagerActivity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 酒店预订_客房详情页面
 */
@SuppressWarnings({ "deprecation", "unchecked" })
public class HotelbookInvoiceInfoFragment extends IBaseFragment implements View.OnClickListener {
    private static final String TAG = HotelbookInvoiceInfoFragment.class.getName();
    // The same object as the arguments bundle, not a copy, so any keys the availability requests
    // add here travel with it to the next screen.
    private Bundle data = null;
    private View rootView;
    private TextView bedSize,roomResident,bedType;
    private TextView roomFloor,price;
    // Room entity passed in through the fragment arguments
    private HotelbookDescEntity hotelbookRoomDescEntity;
    private Button conmint;
    private ImageView hotelimage;
    private TextView danbao_zhidu,canal_time;
    private LinearLayout danbao_zhidu_layout,canal_time_layout;

    public static HotelbookInvoiceInfoFragment newInstance(Bundle bundle){
        HotelbookInvoiceInfoFragment fragment = new HotelbookInvoiceInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mbundle = getArguments();
        if(mbundle != null){
            data = mbundle;
            // The entity is only read when the arguments exist, so a non-null entity implies data
            // is non-null too; initCheckHotelIsBook and checkHotelIsBook rely on this.
            if(data.getSerializable("hotelbookRoomDescEntity") != null){
                hotelbookRoomDescEntity = (HotelbookDescEntity) data.getSerializable("hotelbookRoomDescEntity");
            }
        }
    }


    private void initViews(View view) {
        bedSize = (TextView)view.findViewById(R.id.bedSize);
        roomResident = (TextView)view.findViewById(R.id.roomResident);
        bedType = (TextView)view.findViewById(R.id.bedType);
        roomFloor = (TextView)view.findViewById(R.id.roomFloor);
        price = (TextView)view.findViewById(R.id.price);
        conmint = (Button)view.findViewById(R.id.conmint);
        conmint.setOnClickListener(this);
        hotelimage = (ImageView)view.findViewById(R.id.hotelimage);
        danbao_zhidu_layout = (LinearLayout)view.findViewById(R.id.danbao_zhidu_layout);
        danbao_zhidu = (TextView)view.findViewById(R.id.danbao_zhidu);
        canal_time_layout = (LinearLayout) view.findViewById(R.id.canal_time_layout);
        canal_time = (TextView)view.findViewById(R.id.canal_time);
        // Started only after every view is looked up, because the success callback writes into
        // conmint and the two guarantee layouts.
        initCheckHotelIsBook(hotelbookRoomDescEntity);
    }

    /** Shows or hides the guarantee policy and cancel time depending on whether the room needs a guarantee */
    private void danbaoState(HotelbookIsBookEntity dataList) {
        // Any isGuarantee value other than "T" takes the plain booking branch and hides both extra
        // rows.
        if (hotelbookRoomDescEntity.isGuarantee.equals("T")) {
            conmint.setText("担保预订");
            danbao_zhidu_layout.setVisibility(View.VISIBLE);
            canal_time_layout.setVisibility(View.VISIBLE);
            danbao_zhidu.setText(dataList.guaranteeText);
            // Swapping the 'T' separator for a space turns a value shaped like yyyy-MM-ddTHH:mm:ss
            // into yyyy-MM-dd HH:mm:ss; a missing value shows an empty field.
            canal_time.setText(dataList.cancleStart != null ? dataList.cancleStart.replace('T', ' ') : "");
        }else {
        	conmint.setText("预订");
        	danbao_zhidu_layout.setVisibility(View.GONE);
        	canal_time_layout.setVisibility(View.GONE);
        }
    }
    private void initCheckHotelIsBook(HotelbookDescEntity hotelbookRoomDescEntity){
        // Returning here without touching data also covers a fragment created without arguments,
        // since the entity is null then.
        if(hotelbookRoomDescEntity == null){
            return;
        }
        // A fixed arrival time and the room id are written into the shared arguments bundle before
        // it is sent.
        data.putString("arriveDate", "20:00:00");
        data.putString("roomId", hotelbookRoomDescEntity.roomId);
        HotelbookApiHelper.getHotelIsBook(getActivity(), data, 1, new AsyncLoadWork.AsyncLoadWorkListener() {

            @Override
            public void onSuccess(Object protocolDataList,Bundle bundle) {
                @SuppressWarnings("unchecked")
                List<HotelbookIsBookEntity> datalist = (List<HotelbookIsBookEntity>) protocolDataList;
                if (datalist != null && datalist.size() > 0) {
                    HotelbookIsBookEntity data = datalist.get(0);
                    danbaoState(data);
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.hotelbook_invoice_info_layout, container, false);
        initViews(rootView);
        // Runs after initViews so the text views exist; the availability reply is asynchronous and
        // normally lands after these fields are filled.
        refushInfo(hotelbookRoomDescEntity);
        return rootView;
    }

    private void refushInfo(HotelbookDescEntity hotelbookRoomDescEntity){
        if(hotelbookRoomDescEntity!=null){
            bedSize.setText(hotelbookRoomDescEntity.roomArea+"㎡");
            roomResident.setText(hotelbookRoomDescEntity.roomPerson+"人");
            bedType.setText(hotelbookRoomDescEntity.bedType);
            roomFloor.setText(hotelbookRoomDescEntity.roomFloor+"层");
            price.setText("￥" + hotelbookRoomDescEntity.roomPrice);
            FinalBitmap mFinalBitmap = FinalBitmap.create(getActivity());
            String url = "http://Images4.c-ctrip.com/target/hotel/1000/83/478636c39701436184a932fce14021c5_550_412.jpg";
            // Falls back to a built-in image address when the room has none, so display is always
            // called with some address.
            if(!TextUtils.isEmpty(hotelbookRoomDescEntity.roomImg)){
                url = hotelbookRoomDescEntity.roomImg;
            }
            mFinalBitmap.display(hotelimage, url);
        }

    }

    @Override
    protected void onAsyncLoadData() {

    }

    @Override
    public void onRefreshDatas() {
            ((UIManagerActivity)getActivity()).setTopTitle("客房详情");
    }

    @Override
    public void onTimeout() {

    }

    /**
     * Category Function : 预订
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.conmint:
                // A screen opened without a room ignores the button.
                if(hotelbookRoomDescEntity != null){
                    checkHotelIsBook(hotelbookRoomDescEntity);
                }
                break;
            default:
                break;
        }
    }
    // Repeats the availability request at click time; the next screen opens only when it succeeds,
    // and failures are dropped without feedback.
    private void checkHotelIsBook(HotelbookDescEntity hotelbookRoomDescEntity){
        data.putString("arriveDate","20:00:00");
        data.putString("roomId",hotelbookRoomDescEntity.roomId);
        HotelbookApiHelper.getHotelIsBook(getActivity(), data, 1, new AsyncLoadWork.AsyncLoadWorkListener() {
            @Override
            public void onSuccess(Object protocolDataList,Bundle bundle) {
                // Pushes screen 117 with the fragment's bundle, which now also carries arriveDate
                // and roomId.
                addFragmentToStack(117, 1, data);
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }
}
