/*
 * Generates a random four-character code and draws it as an image. The singleton keeps the last
 * code, so getCode returns the text of the image most recently drawn. Each createBitmap call from
 * any caller replaces it.
 */
package com.inter.trade.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：每次 createBitmap 生成新的4位字母数字验证码并画成图片，getCode 返回最近一次生成的验证码。
 */
public class CodeHelper {

	private static final char[] CHARS = { '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
			'g', 'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', 'A', 'B', 'C',
			'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y',
			'Z' };

	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 120;
	private static final int HEIGHT = 50;
	private static final int FONT_SIZE = 32;
	private static final int LINE_COUNT = 4;

	private static CodeHelper sInstance;

	private final Random mRandom = new Random();
	private String mCode;

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized CodeHelper getInstance() {
		if (sInstance == null) {
			sInstance = new CodeHelper();
		}
		return sInstance;
	}

	/**
	 * 生成新的验证码并返回它的图片
	 */
	public Bitmap createBitmap() {
		mCode = createCode();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		paint.setFakeBoldText(true);
		int step = WIDTH / (CODE_LENGTH + 1);
		for (int i = 0; i < mCode.length(); i++) {
			paint.setColor(randomColor());
			// step is 120/5 = 24, so character i starts at 12 + 24*i plus 0 to 11 random pixels,
			// keeping the four characters between x 12 and 95.
			float x = step / 2 + step * i + mRandom.nextInt(step / 2);
			// Baseline is 25 + 10 + (0 to 9) - 5, so y falls between 30 and 39 for the 32-pixel
			// text.
			float y = HEIGHT / 2 + FONT_SIZE / 3 + mRandom.nextInt(HEIGHT / 5) - HEIGHT / 10;
			canvas.drawText(String.valueOf(mCode.charAt(i)), x, y, paint);
		}

		// 干扰线
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), mRandom.nextInt(WIDTH),
					mRandom.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/**
	 * 最近一次 createBitmap 生成的验证码；还没生成过时为 null。
	 */
	public String getCode() {
		return mCode;
	}

	private String createCode() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[mRandom.nextInt(CHARS.length)]);
		}
		return sb.toString();
	}

	private int randomColor() {
		// Each channel is 0 to 159, so no colour comes near the white background.
		return Color.rgb(mRandom.nextInt(160), mRandom.nextInt(160), mRandom.nextInt(160));
	}
}
