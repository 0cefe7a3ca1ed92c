/*
 * Shows one hotel's detail as a paged room list, with a header that holds hotel facts and facility
 * icons. onCreate takes the hotel entity and a Bundle from the fragment arguments. That same
 * Bundle is used for every request and every child fragment, and keys are added to it as data
 * arrives. initData sends two requests: basic info and facilities. When basic info comes back, or
 * fails, the first room page is loaded, and later pages come through the list's auto fetch. Taps
 * on the header, on a room row or on a room's button store entities in the bundle and open further
 * fragments.
 */
package com.inter.trade.ui.hotelbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.HotelListEntity;
import com.inter.trade.data.enitity.HotelbookDescEntity;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.IAdapterClickListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.HotelbookRoomAdapter;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 酒店详情
 */
public class HbHotelDetailFragment extends HbBaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, IAdapterClickListener {

	/** 列表 **/
	private MyListView mListView;

	/** 适配器 **/
	private HotelbookRoomAdapter mAdapter;

	/** head view **/
	private View mHeadView;

	/** 房间列表分页起始位置 **/
	private int mStartIndex = 0;

    /** 酒店实体类 **/
	private HotelListEntity mHotelListEntity;

	private ImageView mIvhotel;
	   /** 酒店名字 **/
	private TextView mTvHotelName;

	private TextView mTvHotelType;

	private TextView mTvHotelNum;
       /** 酒店地址 **/
	private TextView mTvAddress;
	/** 酒店电话 **/
	private TextView mTvPhone;

	private TextView mTvStartDate;

	private TextView mTvEndDate;
	private ImageView mIvServerParking;

	private ImageView mIvServerWifi;

	private ImageView mIvServerHairdryer;

	private ImageView mIvServerShampoo;

	private ImageView mIvServerShower;

	private ImageView mIvServerElevator;

	private RelativeLayout mRlDetailInfo;

    /**
     * Basic-info result, which also holds the phone number. It stays null until that request
     * succeeds, and onClick checks it before opening the detail page.
     */
    private  HotelbookDescEntity mHotelbookDescEntity;

	/** 设施查询列表 **/
	private ArrayList<HotelbookDescEntity> mServerInfoList = null;

	/** 列表渲染数据 **/
	private ArrayList<HotelbookDescEntity> mDataList = null;

	/** frangment传递参数 */
	private Bundle mBundle = null;

	/**
	 * The arguments must carry "hotelListEntity" and the hotel's "hotelId", because initData and
	 * every request read them without a fallback.
	 */
	public static HbHotelDetailFragment newInstance(Bundle args) {
		HbHotelDetailFragment f = new HbHotelDetailFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mBundle = args;
			// The bundle is kept by reference, not copied. Later putString and putSerializable
			// calls therefore change the fragment's own arguments too.
			mHotelListEntity = (HotelListEntity) mBundle.getSerializable("hotelListEntity");
		}
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.common_fragment_mylist, container, false);
		initView(rootView);
		// Views have to exist before initData fills them and binds the adapter.
		initData();
		return rootView;
	}

	/**
	 * 初始化控件
	 */
	private void initView(View rootView) {
		mListView = (MyListView) rootView.findViewById(R.id.mm_listview);
		mListView.setOnItemClickListener(this);
		mListView.setOnPullDownListener(onPullDownListener);
		// With auto fetch on, scrolling to the end calls onPullDownListener.onMore, which loads
		// the next room page.
		mListView.setEnableAutoFetchMore(true);
		mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_hotelbook_detail_head, null);
		// The header is added before setAdapter runs in initData, because older ListView versions
		// require headers to be added before the adapter is set.
		mListView.addHeaderView(mHeadView);

		mRlDetailInfo = (RelativeLayout) mHeadView.findViewById(R.id.rl_detail_info);
		mRlDetailInfo.setOnClickListener(this);
		mTvAddress = (TextView) mHeadView.findViewById(R.id.tv_address);
		mTvPhone = (TextView) mHeadView.findViewById(R.id.tv_phone);
		mTvStartDate = (TextView) mHeadView.findViewById(R.id.tv_start_date);
		mTvEndDate = (TextView) mHeadView.findViewById(R.id.tv_end_date);
		mTvHotelName = (TextView) mHeadView.findViewById(R.id.tv_hotel_name);
		mIvhotel = (ImageView) mHeadView.findViewById(R.id.iv_hotel);
		mTvHotelType = (TextView) mHeadView.findViewById(R.id.tv_hotel_type);
		mTvHotelNum = (TextView) mHeadView.findViewById(R.id.tv_hotel_num);
		mIvServerParking = (ImageView) mHeadView.findViewById(R.id.iv_server_parking);
		mIvServerWifi = (ImageView) mHeadView.findViewById(R.id.iv_server_wifi);
		mIvServerHairdryer = (ImageView) mHeadView.findViewById(R.id.iv_server_hairdryer);
		mIvServerShampoo = (ImageView) mHeadView.findViewById(R.id.iv_server_shampoo);
		mIvServerShower = (ImageView) mHeadView.findViewById(R.id.iv_server_shower);
		mIvServerElevator = (ImageView) mHeadView.findViewById(R.id.iv_server_elevator);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		((HbManageActivity) getActivity()).setTopTitle("酒店详情");

		if (((HbManageActivity) getActivity()).hotelDate != null) {
			// substring(5) drops the first five characters of the stored date and throws if the
			// string is shorter than that.
			mTvStartDate.setText("入住时间：" + ((HbManageActivity) getActivity()).hotelDate.substring(5));
		}
		if (((HbManageActivity) getActivity()).hotelDateOut != null) {
			mTvEndDate.setText("离店时间：" + ((HbManageActivity) getActivity()).hotelDateOut.substring(5));
		}
		mTvAddress.setText("地址：" + mHotelListEntity.address);

		mTvHotelName.setText(mHotelListEntity.hotelName);
		mTvHotelType.setText(mHotelListEntity.startRate);

		mTvHotelNum.setText(mHotelListEntity.ctripRate + "分");
		// FinalBitmap loads hotelImg into the header image on its own and does not block this
		// method.
		FinalBitmap.create(getActivity()).display(mIvhotel, mHotelListEntity.hotelImg);

		// The list is created only once, and the adapter keeps this same instance, so later pages
		// are appended to it in place.
		if (mDataList == null) {
			mDataList = new ArrayList<HotelbookDescEntity>();
		}
		setAdapter();
		// 获取酒店基本信息和设施
		getHotelInfo("getHotelBasicInfo");
		// The two requests run independently. Only the basic-info result goes on to start the room
		// list.
		getHotelInfo("getHotelService");

	}

	/**
	 * 初始化酒店设施
	 * 
	 * @param serverInfoList
	 */
	private void initHotelService(ArrayList<HotelbookDescEntity> serverInfoList) {
		for (HotelbookDescEntity hotelbookDescEntity : serverInfoList) {
			// Each known facility code turns on the selected state of one header icon. Codes not
			// listed are skipped, and repeated codes simply select the same icon again.
			if (hotelbookDescEntity.facility.equals("264")) {
				mIvServerWifi.setSelected(true);
			} else if (hotelbookDescEntity.facility.equals("82")) {
				mIvServerShower.setSelected(true);
			} else if (hotelbookDescEntity.facility.equals("100")) {
				mIvServerParking.setSelected(true);
			} else if (hotelbookDescEntity.facility.equals("93")) {
				mIvServerHairdryer.setSelected(true);
			} else if (hotelbookDescEntity.facility.equals("110")) {
				mIvServerElevator.setSelected(true);
			} else if (hotelbookDescEntity.facility.equals("79")) {
				mIvServerShampoo.setSelected(true);
			}

		}

	}

	/**
	 * 初始化酒店电话
	 * 
	 * @param hotelbookDescEntity
	 */
	private void initHotelPhone(HotelbookDescEntity hotelbookDescEntity) {
		mHotelbookDescEntity = hotelbookDescEntity ; 
		mTvPhone.setText("电话：" + hotelbookDescEntity.hotelPhone);
		// The phone number is copied into the shared bundle so the fragments opened from here can
		// read it.
		mBundle.putString("hotelPhone", hotelbookDescEntity.hotelPhone ); 
	}

	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		// The adapter is built once around mDataList. Every later call only notifies it, so adding
		// to mDataList is enough to show new rows.
		if (mAdapter == null) {
			mAdapter = new HotelbookRoomAdapter(getActivity(), mDataList, this);
			mListView.setAdapter(mAdapter);
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_detail_info:
			if( mHotelbookDescEntity !=  null ){
				// mServerInfoList is still null if the facility request has not succeeded. In that
				// case a null list is stored under "serverInfo".
				mBundle.putParcelableArrayList("serverInfo", mServerInfoList);
				mBundle.putSerializable("hotelBaseInfo", mHotelbookDescEntity);

				addFragmentToStack(115, 1, mBundle);
			}else{
				PromptHelper.showToast(getActivity(), "请稍后，数据正在获取");
			}
			
			break;
		default:
			break;
		}

	}

	/**
	 * 刷新数据
	 */
	MyListView.OnPullDownListener onPullDownListener = new MyListView.OnPullDownListener() {
		@Override
		public void onRefresh() {

		}

		@Override
		public void onMore() {
			// Asks for the page that starts at mStartIndex. Pull-to-refresh above does nothing.
			getHotelRoomInfo();

		}
	};

	@Override
	protected void onAsyncLoadData() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Positions count the header rows. For example, with one header, position 0 is the header
		// and gives -1, so the method returns, while position 1 maps to room 0.
		if (null == mAdapter || mAdapter.getCount() <= position - mListView.getHeaderViewsCount()
				|| position - mListView.getHeaderViewsCount() < 0)
			return;

		HotelbookDescEntity hotelbookDescEntity = null;

		if (mAdapter != null) {
			hotelbookDescEntity = (HotelbookDescEntity) mAdapter
					.getItem(position - mListView.getHeaderViewsCount());
		}

		if (hotelbookDescEntity != null) {
			mBundle.putSerializable("hotelbookRoomDescEntity", hotelbookDescEntity);
			// Stores the current basic info next to the room. It may be null if basic info has not
			// arrived yet.
			mBundle.putSerializable("hotelBaseInfo", mHotelbookDescEntity);
			addFragmentToStack(116, 1, mBundle);
		}

	}

	@Override
	public void onTimeout() {

	}

	@Override
	public void onRefreshDatas() {

	}

	@Override
	public void onIAdapterClick(int position, int viewId) {
		// 检查所选房间是否可以预订
		if (mAdapter != null) {
			HotelbookDescEntity hotelbookDescEntity = null;

			if (mAdapter != null) {
				hotelbookDescEntity = (HotelbookDescEntity) mAdapter.getItem(position);
			}

			if (hotelbookDescEntity != null) {
				mBundle.putSerializable("hotelbookRoomDescEntity", hotelbookDescEntity);
				mBundle.putSerializable("hotelBaseInfo", mHotelbookDescEntity);
				// The room-detail fragment opens only after the booking check succeeds, and it
				// receives both entities stored above.
				checkHotelIsBook(hotelbookDescEntity);
			}
		}

	}

	/**
	 * 获取酒店基本信息或设施信息
	 */

	private void getHotelInfo(final String funcName) {

		// The third argument chooses the endpoint, and the start index is passed as empty for
		// these calls. getHotelRoomInfo uses the same call with "getHotelRoomList" and
		// mStartIndex.
		HttpRequestHelper.getInstance().getHotelBasicInfo(getActivity(), mBundle.getString("hotelId"),"",funcName,
				new AsyncLoadWork.AsyncLoadWorkListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object protocolDataList, Bundle bundle) {
						ArrayList<HotelbookDescEntity> aList = (ArrayList<HotelbookDescEntity>) protocolDataList;
						// Any funcName other than "getHotelService" is handled as the basic-info
						// reply.
						if (funcName.equals("getHotelService")) {
							mServerInfoList = aList;
							initHotelService(aList);
						} else {
							 // Only the first entity is used, so the reply must contain at least
							 // one element.
							 initHotelPhone(aList.get(0));
							 getHotelRoomInfo();
						}

					}

					@Override
					public void onFailure(String error) {
                              // A failure of the basic-info request still starts a room-list load.
                              if (!funcName.equals("getHotelService")) {
                                  getHotelRoomInfo();
                              }

					}
				}, mBundle);

	}

	private void getHotelRoomInfo() {
		HttpRequestHelper.getInstance().getHotelBasicInfo(getActivity(), mBundle.getString("hotelId"), 
				mStartIndex+"","getHotelRoomList",
				new AsyncLoadWork.AsyncLoadWorkListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object protocolDataList, Bundle bundle) {
						// The reply can arrive after the fragment has been detached. Without this
						// check, the list and the views would be updated with no activity
						// attached.
						if (getActivity() == null) {
							return;
						}

						ArrayList<HotelbookDescEntity> aList = (ArrayList<HotelbookDescEntity>) protocolDataList;
						mDataList.addAll(aList);
						setAdapter();

						// The server reports how many rooms have been loaded so far, and that
						// count becomes the next start index. For example, after a first page of
						// 10, the next onMore asks from 10.
						mStartIndex = bundle.getInt("mLoadedCount");
						mListView.setProgressGone();
						mListView.setIsFetchMoreing(false);
						mListView.onRefreshComplete();

						// When everything has been loaded, the list is marked finished so that
						// scrolling stops asking for more.
						if (bundle.getInt("mLoadedCount") == bundle.getInt("mTotalCount")) {
							mListView.setProgressGone();
							mListView.setIsFetchMoreing(true);
							mListView.onRefreshComplete();
							mListView.setLoadFinished();
						}

					}

					@Override
					public void onFailure(String error) {
						// Only the list's loading state is reset. mStartIndex is left as it was,
						// so the next onMore asks for the same page again.
						mListView.setProgressGone();
						mListView.setIsFetchMoreing(false);
						mListView.onRefreshComplete();

					}
				}, mBundle);

	}

	/**
	 * 调用房间是否可以预定接口
	 */
	private void checkHotelIsBook(final HotelbookDescEntity hotelbookDescEntity) {
		// A fixed arrival time and the chosen room's id are put into the shared bundle, and the
		// whole bundle is then sent with the check.
		mBundle.putString("arriveDate", "20:00:00");
		mBundle.putString("roomId", hotelbookDescEntity.roomId);
		HttpRequestHelper.getInstance().getHotelIsBook(getActivity(), mBundle, 1, new AsyncLoadWork.AsyncLoadWorkListener() {

			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				
				// Failure does nothing, so the user stays on this page with no message.
				addFragmentToStack(117, 1, mBundle);

			}

			@Override
			public void onFailure(String error) {

			}
		});

	}

}
