/*
 * Shows a centred dialog holding one image, loaded either from a drawable resource or from a URL.
 * The window is sized as fractions of the screen when it is built. Passing the traffic-license
 * example drawable to setImage resizes it again.
 */
package com.inter.trade.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.inter.trade.R;
import com.inter.trade.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowCarInfoDialog extends Dialog {
    private Context mContext;
    
    private ImageView mIvImage;
    
    public ShowCarInfoDialog(Context context) {
        super(context, R.style.Alert_Dialog_Style);
        mContext = context;
        init(context);
    }
    
    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.widget_dialog_show_car_info, null);
        setContentView(view);
        init(view);
    }
    
    private void init(View view) {
        mIvImage = view.findViewById(R.id.iv_image);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.alpha = 1.0f;
        // Integer arithmetic multiplies before dividing. A 1080x1920 screen gives a width of
        // 1080*2/3 = 720 and a height of 1920*1/2 = 960.
        params.width = ScreenUtil.getScreenWidth(getContext()) * 2 / 3;
        params.height = ScreenUtil.getScreenHeight(getContext()) * 1 / 2;
        window.setAttributes(params);
    }
    
    public void setImage(int resId) {
        mIvImage.setImageResource(resId);
        // Only this drawable widens the window to three quarters of the screen (810 px on a 1080
        // px screen) and stretches the image to fill its parent. Other resources leave the window
        // and image sizes as they currently are.
        if (resId == R.drawable.ic_traffic_license_example) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.alpha = 1.0f;
            params.width = ScreenUtil.getScreenWidth(getContext()) * 3 / 4;
            params.height = ScreenUtil.getScreenHeight(getContext()) * 1 / 2;
            window.setAttributes(params);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mIvImage.setLayoutParams(params1);
        }
    }
    
    public void setImage(String imageurl) {
        // Loading goes through the shared Universal Image Loader instance, which must be
        // initialised before this call. The image appears asynchronously once it is loaded.
        ImageLoader.getInstance().displayImage(imageurl, mIvImage);
    }
    
}
