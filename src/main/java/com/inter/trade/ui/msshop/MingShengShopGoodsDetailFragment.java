/*
 * Shows one shop product's details and lets the user book it or share it to WeChat. The first time
 * the view is built, init starts three async requests: the agent code, the product detail and the
 * product pictures. The detail fills the text views through upDateView. The picture URLs fill a
 * ViewPager with dot indicators through updatePictureView. onStop cancels the two product requests
 * and onStart restarts them if data is still missing. A Bitmap posted on the default EventBus, or
 * a bundled drawable, becomes the share thumbnail, and the agent code completes the shared link.
 */
package com.inter.trade.ui.msshop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.MsShopGoodsDetailData;
import com.inter.trade.data.enitity.MsShopPictureData;
import com.inter.trade.logic.business.MsShopHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.WechatHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.GetAgentTask;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.ListUtils;
import com.inter.trade.util.NumberFormatUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能描述:商品详情
 */
public class MingShengShopGoodsDetailFragment extends MingShengShopBaseFragment implements View.OnClickListener, AsyncLoadWork.AsyncLoadWorkListener {

    private Bundle data = null;

    // 商品ID
    private String proid = "";

    // 图片种类
    private String pictypeid = "11";

    /**
     * Paging start passed with displayCount to both product requests; neither value changes in
     * this fragment.
     */
    private int startIndex = 0;

    private int displayCount = 10;

    /**
     * Becomes true in init, which runs only after initView has bound every view. upDateView writes
     * nothing until then.
     */
    private boolean isAfterVIew = false;
    /**
     * The first view creation starts the network requests. Any later one, such as returning from
     * the back stack with the fragment kept, redraws from the fields already loaded.
     */
    private boolean isFisrtLoad = true;
    // data to show
    private MsShopGoodsDetailData mMsShopGoodsDetailData;
    private MsShopPictureData mMsShopPictureData;
    private Button btn_book;
    private ViewPager viewPager;
    private ViewGroup group;
    /**
     * Indicator dots, one per picture URL. They are built only when there is more than one
     * picture, so imageViews stays null for zero or one picture.
     */
    private ImageView imageView, imageViews[];

    /**
     * Container of the pager and dots, hidden until at least one picture URL is available.
     */
    private View viewPager_layout;
    private ImageAdapter mPagerAdapter;
    TextView tv_proname;
    TextView tv_prosalenum;
    TextView tv_proguige1;
    TextView tv_businessname;
    TextView tv_proprice;
    TextView tv_prosaleprice;
    TextView tv_promemo;

    /**
     * Kept so onStop can cancel the request; it is replaced on every initTask call.
     */
    AsyncLoadWork<MsShopGoodsDetailData> readProdureInfoTask;

    AsyncLoadWork<MsShopPictureData> readProdurePictureTask;

    /**
     * Starts as an empty array so length checks work before pictures arrive. A successful,
     * non-empty picture response replaces it whole.
     */
    String[] imageUrls = new String[] {};

    /**
     * Callers are expected to put the product id under "proid" in the bundle; onCreate reads it
     * from there.
     */
    public static MingShengShopGoodsDetailFragment getInstance(Bundle bundle) {
        MingShengShopGoodsDetailFragment fragment = new MingShengShopGoodsDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            data = bundle;
            proid = bundle.getString("proid");
        }
        // Registration is paired with the unregister in onDestroy. It lets onEventMainThread
        // receive Bitmap events posted on the default bus.
        EventBus.getDefault().register(this);
    }

    /**
     * Installs the share button on the host activity's title bar. It runs on every resume because
     * onPause hides the shared button again.
     */
    private void setRightForWeiXin() {
        ((MingShengShopMainActivity) getActivity()).setRightButtonOnClickListener("分享", View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 发送微信
                WechatHelper wechatUtils = WechatHelper.get(getActivity());
                // If WeChat is installed, the share dialog maps tv_friend to sendToWechat(true)
                // and tv_friend_circle to sendToWechat(false). Otherwise a one-item dialog offers
                // to open the store.
                if (wechatUtils.checkWXAppISInstalled()) {
                    // 弹出发送dialog
                    PromptHelper.showShareDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_friend:
                                    sendToWechat(true);
                                    break;
                                case R.id.tv_friend_circle:
                                    sendToWechat(false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                else {
                    List<String> items = new ArrayList<String>();
                    items.add("立即前往下载");
                    PromptHelper.showSelectItemDialog(getActivity(), getString(R.string.common_text_not_install), items, true, new ISelectItemListener() {
                        @Override
                        public void onSelectItem(String type, int position) {
                            // A market: URI for the WeChat package, opened with ACTION_VIEW by
                            // whatever app-store handler the device has.
                            Uri uri = Uri.parse("market://details?id=com.tencent.mm");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fallback agent number used until the lookup succeeds, or when it returns null or an empty
     * string.
     */
    private static final String defaultAgentNo = "020001";

    /**
     * Runs asynchronously. On success mAgentNo and qrUrl are replaced, so a share sent before the
     * reply uses the default link. For example, a reply with agentNo "" gives mAgentNo =
     * defaultAgentNo and qrUrl = qrPath + defaultAgentNo. Failure keeps the defaults.
     */
    private void getAgentCode() {
        GetAgentTask task = new GetAgentTask(getActivity(), new AsyncLoadWork.AsyncLoadWorkListener() {
            @Override
            public void onSuccess(Object protocolDataList, Bundle data) {
                if (protocolDataList != null) {
                    GetAgentTask.AgentInfo ainfo = (GetAgentTask.AgentInfo) protocolDataList;
                    String agentNo = ainfo.getAgentNo();
                    mAgentNo = agentNo == null || agentNo.equals("") ? defaultAgentNo : agentNo;
                    qrUrl = qrPath + mAgentNo;
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
        task.execute("");
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MingShengShopMainActivity) getActivity()).setTopTitle("商品详情");
        setRightForWeiXin();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MingShengShopMainActivity) getActivity()).setRightButtonHideOrShow(View.GONE);
    }

    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View rootview = inflater.inflate(R.layout.mingshengshop_goods_detail, null);
        initView(rootview);
        return rootview;
    }

    /**
     * Example: three URLs give three dots with the first selected and a page listener. One URL
     * gives a pager with no dots and no listener. Zero URLs hide the whole area and return.
     */
    private void updatePictureView() {
        if (imageUrls == null || imageUrls.length == 0) {
            viewPager_layout.setVisibility(View.GONE);
            return;
        }
        viewPager_layout.setVisibility(View.VISIBLE);
        if (imageUrls.length > 1) {
            // Clears dots from an earlier call, from init or a repeated picture response, so they
            // are not duplicated.
            group.removeAllViews();
            imageViews = new ImageView[imageUrls.length];
            for (int i = 0; i < imageUrls.length; i++) {
                // Stops building dots once the fragment is detached, before getActivity() is used
                // to create more views.
                if (isDetached()) {
                    return;
                }
                imageView = new ImageView(getActivity());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
                imageView.setPadding(20, 0, 20, 0);
                imageViews[i] = imageView;
                if (i == 0) {
                    imageViews[i].setBackgroundResource(R.drawable.select_poin);
                } else {
                    imageViews[i].setBackgroundResource(R.drawable.unselected);
                }
                group.addView(imageViews[i]);
            }
        }
        ((MingShengShopMainActivity) getActivity()).isWeiXinPic = true;
        // Uses the child fragment manager because each page is an ImageItemFragment nested inside
        // this fragment.
        mPagerAdapter = new ImageAdapter(getChildFragmentManager());
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setCurrentItem(0);
        if (imageUrls.length > 1) {
            // The listener is attached only when dots exist, because onPageSelected indexes
            // imageViews.
            viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        }
    }

    /*
     * 添加组件
     */
    private void initView(View rootview) {
        // 底部按钮
        group = (ViewGroup) rootview.findViewById(R.id.viewGroup);
        viewPager_layout = rootview.findViewById(R.id.viewPager_layout);
        viewPager_layout.setVisibility(View.GONE);
        viewPager = (ViewPager) rootview.findViewById(R.id.viewPager);
        btn_book = (Button) rootview.findViewById(R.id.btn_book);
        btn_book.setOnClickListener(this);

        tv_proname = (TextView) rootview.findViewById(R.id.tv_proname);
        tv_prosalenum = (TextView) rootview.findViewById(R.id.tv_prosalenum);
        tv_proguige1 = (TextView) rootview.findViewById(R.id.tv_proguige1);
        tv_businessname = (TextView) rootview.findViewById(R.id.tv_businessname);
        tv_proprice = (TextView) rootview.findViewById(R.id.tv_proprice);
        tv_prosaleprice = (TextView) rootview.findViewById(R.id.tv_prosaleprice);
        tv_promemo = (TextView) rootview.findViewById(R.id.tv_promemo);
        // Must run after every findViewById above, because the redraw branch of init writes into
        // these views.
        init();
    }

    /**
     * isAfterVIew is set before anything else, so a detail response always finds the views ready.
     * On later view creations no request is made and the stored detail and URLs are redrawn.
     */
    public void init() {
        isAfterVIew = true;
        if (isFisrtLoad) {
            getAgentCode();
            initTask();
            isFisrtLoad = false;
        } else {
            upDateView();
            updatePictureView();
        }
    }

    /**
     * Does nothing until the detail has arrived. The first picture URL, or "" when there are none,
     * is copied into propicurl before the detail is passed on as a Serializable.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_book:
            if (mMsShopGoodsDetailData != null) {
                if (imageUrls != null && imageUrls.length > 0) {
                    mMsShopGoodsDetailData.propicurl = imageUrls[0];
                } else {
                    mMsShopGoodsDetailData.propicurl = "";
                }
                Bundle b = new Bundle();
                b.putSerializable("GoodsDetailData", mMsShopGoodsDetailData);
                addFragmentToStack(3, 1, b);
            }
            break;
        default:
            break;
        }
    }

    protected void onAsyncLoadData() {

    }

    @Override
    public void onRefreshDatas() {

    }

    @Override
    public void onTimeout() {

    }

    /**
     * Set by onStop when a request object exists and consumed by the next onStart.
     */
    private boolean isTaskCancelled = false;

    @Override
    public void onStart() {
        super.onStart();
        if (isTaskCancelled) {
            isTaskCancelled = false;
            // Both requests are restarted together if either the detail or the pictures are
            // missing, even when one of them had already arrived.
            if (mMsShopGoodsDetailData == null || imageUrls == null || imageUrls.length == 0) {
                initTask();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both requests are cancelled when the fragment stops and started again in onStart if
        // their data has not arrived.
        if (readProdureInfoTask != null) {
            readProdureInfoTask.cancel(true);
            // The flag is set even if the request had already finished. onStart then decides from
            // the data itself whether to reload.
            isTaskCancelled = true;
        }
        if (readProdurePictureTask != null) {
            readProdurePictureTask.cancel(true);
            isTaskCancelled = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /*
     * ViewPager切换监听
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Marks the dot at position as selected and every other dot as unselected.
         */
        @Override
        public void onPageSelected(int position) {

            for (int i = 0; i < imageViews.length; i++) {
                imageViews[position].setBackgroundResource(R.drawable.select_poin);
                if (position != i) {
                    imageViews[i].setBackgroundResource(R.drawable.unselected);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    /**
     * Base of the shared link; the agent number is appended to it to form qrUrl.
     */
    private static final String qrPath = "http://download.example/mobilepay/download/agent.php?agentcode=";
    /**
     * Share thumbnail, taken from the EventBus event or, failing that, decoded from
     * R.drawable.qrcode in sendToWechat.
     */
    private Bitmap qrBitmap = null;
    private String qrUrl = qrPath + defaultAgentNo;
    private String mAgentNo = defaultAgentNo;
    /**
     * Gate for sending in sendToWechat. It becomes true when a Bitmap event arrives, or when the
     * product has no pictures.
     */
    private boolean isShowWXButton = false;

    /*
     * 填充ViewPager的数据适配器
     */
    public class ImageAdapter extends FragmentPagerAdapter {

        public ImageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The sold-out flag defaults to "0" when the detail has not arrived, so pages created
         * before then get "0".
         */
        public Fragment getItem(int position) {
            String issoldout = "0";
            if (mMsShopGoodsDetailData != null) {
                issoldout = mMsShopGoodsDetailData.issoldout;
            }
            return ImageItemFragment.create(imageUrls[position], issoldout);
        }

        public int getCount() {
            return imageUrls.length;
        }

    }

    /**
     * In greenrobot EventBus, a method with this name receives Bitmap events on the main thread.
     * The bitmap also unblocks sharing.
     */
    public void onEventMainThread(Bitmap bitmap) {
        isShowWXButton = true;
        this.qrBitmap = bitmap;
    }

    /**
     * Both requests use the same proid, startIndex and displayCount. This fragment listens for the
     * detail, and an anonymous listener handles the pictures.
     */
    public void initTask() {
        // 获取商品详情
        readProdureInfoTask = MsShopHelper.readProdureInfoTask(getActivity(), this, proid, startIndex, displayCount);
        // 获取商品图片
        readProdurePictureTask = MsShopHelper.readProdurePictureTask(getActivity(), new AsyncLoadWork.AsyncLoadWorkListener() {

            @Override
            public void onSuccess(Object protocolDataList, Bundle data) {
                ArrayList<MsShopPictureData> pictureList = (ArrayList<MsShopPictureData>) protocolDataList;
                // An empty or null list leaves the previous URLs and pager untouched.
                if (!ListUtils.isEmpty(pictureList)) {
                    // Copies picurl in list order, so the first picture is the one copied into
                    // propicurl on booking.
                    imageUrls = new String[pictureList.size()];
                    int i = 0;
                    for (MsShopPictureData picData : pictureList) {
                        imageUrls[i] = picData.picurl;
                        i++;
                    }
                    updatePictureView();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Shows the message held by AppDataCache rather than the msg argument, and only
                // while the fragment is still attached.
                if (!isDetached()) {
                    PromptHelper.showToast(getActivity(), AppDataCache.getInstance(PayApplication.getInstance()).getMessage());
                }
            }
        }, proid, pictypeid, startIndex, displayCount);
    }

    @Override
    public void onSuccess(Object protocolDataList, Bundle data) {
        ArrayList<MsShopGoodsDetailData> msShopGoodsDetailList = (ArrayList<MsShopGoodsDetailData>) protocolDataList;
        if (!ListUtils.isEmpty(msShopGoodsDetailList)) {
            mMsShopGoodsDetailData = msShopGoodsDetailList.get(0);
            upDateView();
        }
    }

    @Override
    public void onFailure(String msg) {
        if (!isDetached()) {
            PromptHelper.showToast(getActivity(), AppDataCache.getInstance(PayApplication.getInstance()).getMessage());
        }
    }

    /**
     * Publishes mprotypename and businessid onto the host activity. It writes the normalized
     * proname and the joined spec back into the data, so booking and sharing see them. Example:
     * protese "New" and proname "Tea" show "Tea【New】". proguige1 "Red", proguige2 "" and proguige3
     * "XL" give "Red/XL".
     */
    private void upDateView() {
        if (isAfterVIew) {
            if (mMsShopGoodsDetailData != null) {
                ((MingShengShopMainActivity) getActivity()).mprotypename = mMsShopGoodsDetailData.mprotypename;
                ((MingShengShopMainActivity) getActivity()).businessid = mMsShopGoodsDetailData.businessid;
                String protese = "";
                if (mMsShopGoodsDetailData.protese == null) {
                    protese = "";
                } else {
                    protese = mMsShopGoodsDetailData.protese;
                }
                if (!TextUtils.isEmpty(protese)) {
                    protese = "【" + protese + "】";
                }
                String proname = "";
                if (mMsShopGoodsDetailData.proname == null) {
                    proname = "";
                } else {
                    proname = mMsShopGoodsDetailData.proname;
                }
                mMsShopGoodsDetailData.proname = proname;
                tv_proname.setText(proname + protese);
                tv_prosalenum.setText("已销售" + "\n" + mMsShopGoodsDetailData.prosalenum + "笔");
                // 商品规格
                String s = "";
                if (!TextUtils.isEmpty(mMsShopGoodsDetailData.proguige1)) {
                    s = mMsShopGoodsDetailData.proguige1;
                }
                if (!TextUtils.isEmpty(mMsShopGoodsDetailData.proguige2)) {
                    if (!TextUtils.isEmpty(s)) {
                        s += "/" + mMsShopGoodsDetailData.proguige2;
                    }
                    else {
                        s = mMsShopGoodsDetailData.proguige2;
                    }
                }
                if (!TextUtils.isEmpty(mMsShopGoodsDetailData.proguige3)) {
                    if (!TextUtils.isEmpty(s)) {
                        s += "/" + mMsShopGoodsDetailData.proguige3;
                    }
                    else {
                        s = mMsShopGoodsDetailData.proguige3;
                    }
                }
                mMsShopGoodsDetailData.proguige = s;
                tv_proguige1.setText(s);
                tv_businessname.setText("厂家：" + mMsShopGoodsDetailData.businessname);
                // 市场价
                String tempPrice = "市场价：￥" + NumberFormatUtil.format2(mMsShopGoodsDetailData.proprice);
                SpannableString sp = new SpannableString(tempPrice);
                StrikethroughSpan span = new StrikethroughSpan();
                // Strikes through the whole market-price text, label included.
                sp.setSpan(span, 0, tempPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_proprice.setText(sp);
                // 直销价
                tv_prosaleprice.setText("￥" + NumberFormatUtil.format2(mMsShopGoodsDetailData.prosaleprice));
                tv_promemo.setText(mMsShopGoodsDetailData.promemo);
                // Only the exact string "1" disables booking; any other value, including null,
                // enables it.
                if ("1".equals(mMsShopGoodsDetailData.issoldout)) {// 售罄
                    btn_book.setEnabled(false);
                }
                else {// 没有售罄
                    btn_book.setEnabled(true);
                }
            }
        }
    }

    /**
     * When pictures exist, nothing is sent until a Bitmap event has arrived. With no pictures,
     * sending goes ahead straight away, using the bundled qrcode drawable if no bitmap was
     * received. The link is qrUrl, so it carries whatever agent number is known at the time. A
     * null product name becomes "".
     */
    private void sendToWechat(boolean isFriend) {
        WechatHelper wechatUtils = WechatHelper.get(getActivity());
        if (imageUrls == null || imageUrls.length == 0) {
            isShowWXButton = true;
        }
        if (isShowWXButton) {
            if (qrBitmap == null) {
                qrBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qrcode);
            }
            if (qrBitmap != null && qrUrl != null) {
                String proname = "";
                if (mMsShopGoodsDetailData != null && mMsShopGoodsDetailData.proname != null) {
                    proname = mMsShopGoodsDetailData.proname;
                }
                wechatUtils.sendwebpage("通付宝——移动金融领航者",
                        "点击下载通付宝，购买" + proname + "，厂家包邮直销，精品保障。",
                        qrUrl, qrBitmap, isFriend);
            }
        }
    }
}
