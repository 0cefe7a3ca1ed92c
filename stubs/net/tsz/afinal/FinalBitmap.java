/* Stand-in for afinal's FinalBitmap, which no registry serves: hands image loading on to universal-image-loader, with only the members this project calls. */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * One shared instance. display loads the url through ImageLoader into an ImageView, or as the
 * background of any other view. ImageLoader gets a default configuration here if nobody has
 * initialised it yet.
 */
public class FinalBitmap {

    private static FinalBitmap sInstance;

    private final Context mContext;
    private final DisplayImageOptions mOptions;

    private FinalBitmap(Context context) {
        mContext = context;
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static synchronized FinalBitmap create(Context context) {
        if (sInstance == null) {
            sInstance = new FinalBitmap(context.getApplicationContext());
        }
        return sInstance;
    }

    public void display(View view, String uri) {
        if (view == null) {
            return;
        }
        ImageLoader loader = loader();
        if (view instanceof ImageView) {
            loader.displayImage(uri, (ImageView) view, mOptions);
            return;
        }
        final View target = view;
        loader.loadImage(uri, mOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                if (bitmap != null) {
                    target.setBackgroundDrawable(new BitmapDrawable(target.getResources(), bitmap));
                }
            }
        });
    }

    /** Drops the bitmaps kept in memory. Loading still works afterwards. */
    public void onDestroy() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    private ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(mContext));
        }
        return loader;
    }
}
