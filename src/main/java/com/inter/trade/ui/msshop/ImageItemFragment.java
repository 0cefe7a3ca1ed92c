/*
 * Shows one product image in a pager item, with a sold-out overlay, from a URL and flag passed in
 * as arguments. `create` or `newInstance` sets the arguments, `onCreate` copies them into fields,
 * and `onInitView` inflates the layout and finds the views. `onAsyncLoadData` then sets the
 * overlay and starts the image load through Universal Image Loader. When a load completes while
 * the host activity's `isWeiXinPic` flag is set, the bitmap is posted on EventBus for sharing and
 * the flag is cleared.
 */
package com.inter.trade.ui.msshop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.inter.trade.R;
import com.inter.trade.logic.imageloader.ImageLoaderHelper;
import com.inter.trade.ui.base.IBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

public class ImageItemFragment extends IBaseFragment
{
    private static final String TAG = ImageItemFragment.class.getName();
    private View rootView;
    private ImageView img;
    private RelativeLayout rl_soldout;
    private String url;
    /**
     * Defaults to "0" but becomes null if the arguments lack a "soldout" entry. Only the exact
     * value "1" shows the overlay.
     */
    private String soldout = "0";
    private Bundle data = null;
    private int count = 0;

    public static ImageItemFragment create(String url,String soldout)
    {
        ImageItemFragment f = new ImageItemFragment();
        Bundle args = new Bundle();

        // These keys must match the ones `onCreate` reads. A bundle passed to `newInstance` needs
        // the same "URL" and "soldout" entries.
        args.putString("URL", url);
        args.putString("soldout", soldout);
        f.setArguments(args);

        return f;
    }

    public static ImageItemFragment newInstance(Bundle bundle)
    {
        ImageItemFragment fragment = new ImageItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            data = bundle;
            url = data.getString("URL");
            soldout = data.getString("soldout");
        }
    }

    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.mingshengshop_view_page_item_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    protected void onAsyncLoadData()
    {
        // `rl_soldout` is assigned in `initViews`, so this expects `onInitView` to have run first.
        if("1".equals(soldout)){
        	rl_soldout.setVisibility(View.VISIBLE);
        }else{
        	rl_soldout.setVisibility(View.GONE);
        }
        // With no URL or no image view, no load starts and the completion callback never fires.
        if (img != null && url != null)
        {
            ImageLoader.getInstance().displayImage(url, img, ImageLoaderHelper.getOptions(), new ImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String imageUri, View view)
                {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                	//利用EventBus 把加载完成的图片发出(微信分享用)
                	MingShengShopMainActivity activity = (MingShengShopMainActivity)getActivity();
                	if(activity != null && activity.isWeiXinPic){
                		// Clearing the flag before posting means only one completed load is sent
                		// per request. Later loads of other pager items leave the flag false and
                		// post nothing.
                		activity.isWeiXinPic = false;
                		EventBus.getDefault().post(loadedImage);
                	}
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view)
                {
                }
            });
        }
    }

    private void initViews(View view)
    {
        img = (ImageView) view.findViewById(R.id.image);
        rl_soldout = (RelativeLayout) view.findViewById(R.id.rl_soldout);
    }
    
	@Override
	public void onRefreshDatas() {
	}
	
	@Override
	public void onTimeout() {
		
	}
}
