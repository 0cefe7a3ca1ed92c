/*
 * Turns text into a black-and-white QR bitmap with zxing, can stamp the app icon over its centre,
 * and writes any bitmap to a PNG in the cache folder. createCommonQRCode builds the module matrix
 * and the pixel buffer. createAddLogoQRCode draws onto that same bitmap in place. saveBitmap
 * stands apart and always writes to the same file name, so each save replaces the previous image.
 */
package com.inter.trade.logic.qrsacncode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.inter.trade.data.config.SdcardConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码：用 zxing 把一段文字(下载链接)画成黑白二维码图，可在中间加上应用图标，并存成 PNG 文件(分享时附带)。
 */
public class QRCodeUtils {

	/** 不给尺寸时的边长(像素) */
	private static final int DEFAULT_SIZE = 400;

	/**
	 * Square output, 400 by 400 pixels.
	 */
	public static Bitmap createCommonQRCode(String content) throws WriterException {
		return createCommonQRCode(content, DEFAULT_SIZE, DEFAULT_SIZE);
	}

	/** 画出 content 的二维码，宽 width、高 height 像素 */
	public static Bitmap createCommonQRCode(String content, int width, int height)
			throws WriterException {
		// UTF-8 lets non-ASCII text encode. Level H is the highest zxing error correction, which
		// is what lets the centre logo cover modules and still scan. A margin of 1 module keeps
		// the quiet zone narrower than zxing's default of 4.
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height,
				hints);
		// The bitmap takes the matrix's own size rather than width and height, since zxing returns
		// a larger matrix when the code cannot fit the requested size.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major layout: pixel (x, y) sits at y * w + x, so with w = 400 the pixel (3,
				// 2) is index 803.
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		// A bitmap made this way is mutable, which createAddLogoQRCode needs in order to draw on
		// it with a Canvas.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** 二维码中间加上应用图标，图标边长 logoSize 像素(纠错级别 H，遮住中间仍可识别) */
	public static Bitmap createAddLogoQRCode(Context context, String content, int width,
			int height, int logoSize) throws WriterException {
		Bitmap bitmap = createCommonQRCode(content, width, height);
		// An icon id of 0 means the application declares no icon, so the plain code is returned.
		Drawable logo = context.getApplicationInfo().icon == 0 ? null
				: context.getResources().getDrawable(context.getApplicationInfo().icon);
		if (logo != null) {
			Canvas canvas = new Canvas(bitmap);
			// Centres the logo. With a 400-pixel code and logoSize 80, left = 160 and the logo
			// spans 160 to 240 on each axis.
			int left = (bitmap.getWidth() - logoSize) / 2;
			int top = (bitmap.getHeight() - logoSize) / 2;
			logo.setBounds(new Rect(left, top, left + logoSize, top + logoSize));
			logo.draw(canvas);
		}
		return bitmap;
	}

	/** 把二维码存成缓存目录下的 PNG 文件；存不了(无 SD 卡等)返回 null */
	public static File saveBitmap(Bitmap bitmap) {
		// The result of mkdirs is not checked. If the folder is missing, opening the stream throws
		// FileNotFoundException, an IOException, and the method returns null.
		File folder = new File(SdcardConfig.CACHE_FOLDER);
		folder.mkdirs();
		File file = new File(folder, "qrcode.png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed on every path, including after a failed compress.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
