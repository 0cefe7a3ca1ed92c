/*
 * Builds RadioButtons at runtime for a navigation strip. Each one is wrap-content with fixed
 * padding, has a state-list background and no check indicator, and uses text colors that switch
 * when checked. generateRadioButton asks createColorStateList for a ColorStateList built in code,
 * which lists the checked state before the catch-all default.
 */
package com.inter.trade.logic.business;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.inter.trade.R;
import com.inter.trade.util.MathUtils;

public class RadioGroupHelper {

	/**
	 * 动态生成RadioButton
	 * @param context
	 * @param text
	 * @param id
	 * @return
	 */
	public static RadioButton generateRadioButton(Activity context,
			String text,int id) {
		// The caller supplies the id, and it should be unique among the buttons in one RadioGroup,
		// because the group tracks which button is checked by id.
		RadioButton rb = new RadioButton(context);
		// 动态设置ID
		rb.setId(id);
		// 设置布局参数
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rb.setLayoutParams(lp);
		// 设置内边距
		rb.setPadding(MathUtils.dip2px(context, 16), MathUtils.dip2px(context, 6),
				MathUtils.dip2px(context, 16), MathUtils.dip2px(context, 6));
		// 设置文字
		rb.setText(text);
		// 设置字体样色
		rb.setTextColor(createColorStateList(context));
		// 设置按钮背景,注意setBackgroundDrawable方法
		rb.setBackgroundDrawable((StateListDrawable) context.getResources()
				.getDrawable(R.drawable.selector_msshop_navigation));
		// 去掉默认drawable
		rb.setButtonDrawable(new BitmapDrawable((Bitmap) null));

		return rb;
	}

	/**
	 * 代码方式创建ColorStateList
	 * 
	 * @param context
	 * @return
	 */
	private static ColorStateList createColorStateList(Activity context) {
		// 选中后的字体颜色和未选中的颜色
		final int checked = context.getResources().getColor(R.color.common_white);
		final int normal = context.getResources().getColor(R.color.main_blue);

		int[] colors = new int[] { checked, normal };
		// Order matters: ColorStateList uses the first state set that matches. For example, a
		// checked button matches states[0] and gets common_white, and an unchecked one falls to
		// states[1] and gets main_blue.
		int[][] states = new int[2][];
		states[0] = new int[] { android.R.attr.state_checked };
		// An empty state set matches every state, so it must stay last, or checked buttons would
		// show the normal color.
		states[1] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);

		return colorList;
	}
}
