/*
 * Shows a list of Product records as rows with a name plus a bracketed detail, sale price, sales
 * count, a struck-through market price, a product image sized from the screen width, and sold-out
 * overlays. getView reuses convertView when it gets one, keeps the child views in a ViewHolder tag
 * and refills them on every call. The image view's own tag remembers the last URL requested, so
 * rebinding the same product does not start another load.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.Product;
import com.inter.trade.util.MathUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * @Title: PromoteListAdatper.java
 * @Description: 商品列表
 */
public class PromoteListAdatper extends BaseAdapter {
	private Context context;
	private ArrayList<Product> mList;
	private DisplayImageOptions options;

	public PromoteListAdatper(Context context, ArrayList<Product> mList) {
		this.context = context;
		this.mList = mList;
		// An empty URI shows ad_unload; loading and failure both show bg_msshop_big. Images are
		// cached in memory and on disk, and resetViewBeforeLoading(false) leaves the previous
		// bitmap in place while a new one loads.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ad_unload)
				.showImageOnFail(R.drawable.bg_msshop_big)
				.showImageOnLoading(R.drawable.bg_msshop_big)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Product.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a new row is inflated; reused rows take them from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_msshop_list_promte, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_marketprice = (TextView) convertView
					.findViewById(R.id.tv_marketprice);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.iv_promote_image = (ImageView) convertView
					.findViewById(R.id.iv_promote_image);
			holder.iv_mengban = (ImageView) convertView
					.findViewById(R.id.iv_mengban);
			holder.iv_soldout = (ImageView) convertView
					.findViewById(R.id.iv_soldout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product product = mList.get(position);
		// A null entry leaves a reused row showing whatever it held before.
		if (product != null) {
			holder.tv_name.setText(product.proname + "【" + product.protese + "】");
			holder.tv_price.setText("￥" + product.prosaleprice);
			holder.tv_num.setText("已销售" + product.prosalenum + "笔");
			// The prefix is four characters, so the span from 0 to 4 + proprice.length() strikes
			// through the whole text: for proprice "99.00" the text has nine characters and the
			// span ends at 9.
			SpannableString ss = new SpannableString("市场价￥" + product.proprice);
			StrikethroughSpan span = new StrikethroughSpan();
			ss.setSpan(span, 0, 4 + product.proprice.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.tv_marketprice.setText(ss);
			// Only the exact string "1" counts as sold out; null or any other value hides both
			// overlays, which also clears them on recycled rows.
			if ("1".equals(product.issoldout)) {
				holder.iv_mengban.setVisibility(View.VISIBLE);
				holder.iv_soldout.setVisibility(View.VISIBLE);
			} else {
				holder.iv_mengban.setVisibility(View.GONE);
				holder.iv_soldout.setVisibility(View.GONE);
			}
			int width = context.getResources().getDisplayMetrics().widthPixels;
			// Integer arithmetic on the screen width: with width 1080 and dip2px returning 72, 437
			// * 1080 / 540 gives a height of 874 pixels.
			int height = 437 * width / (612 - MathUtils.dip2px(context, 24));
			holder.iv_promote_image.getLayoutParams().height = height;
			// Holds the URL last requested for this view, set below on every bind.
			String tagUrl = (String) holder.iv_promote_image.getTag();
			if (!TextUtils.isEmpty(product.propicurl)) {
				// The same URL as before means the view already shows or is loading this image, so
				// no new load starts.
				if (!product.propicurl.equals(tagUrl)) {
					ImageLoader.getInstance().displayImage(product.propicurl,
							holder.iv_promote_image, options);
				}
			} else {
				// Cancelling stops a load started for the previous product from finishing later
				// and replacing the placeholder.
				ImageLoader.getInstance().cancelDisplayTask(holder.iv_promote_image);
				holder.iv_promote_image
						.setImageResource(R.drawable.bg_msshop_big);
			}
			// Stored even when empty or null, so a later non-empty URL always differs from it and
			// triggers a load.
			holder.iv_promote_image.setTag(product.propicurl);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_promote_image;
		TextView tv_name;
		TextView tv_marketprice;
		TextView tv_price;
		TextView tv_num;
		ImageView iv_mengban;
		ImageView iv_soldout;
	}
}
