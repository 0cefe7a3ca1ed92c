/*
 * Computes a two-dimensional forward cosine transform of an 8x8 block by running one eight-point
 * butterfly over every row and then over every column of a copy. The row pass must finish before
 * the column pass, because each column reads the row results. The input array is left unchanged
 * and a new 8x8 array is returned.
 */
package com.inter.trade.view.slideplayview.util;

import java.lang.reflect.Array;

/**
 * Forward DCT This class computes the Discrete Cosine Transform of a 8x8 pixel
 * block
 */
public class FDCT implements DCT {
	

	/**
	 * Requires a non-null blk with at least 8 rows of at least 8 entries, and extra entries are
	 * ignored. Example: a block filled with v gives 4*C4*v (about 2.83v) at index 0 of each row
	 * and zeros elsewhere, then the column pass turns [0][0] into 8v and leaves every other
	 * coefficient 0.
	 */
	public static double[][] fDctTransform(double[][] blk) {
		
		double x0, x1, x2, x3, x4, x5, x6, x7, x8, x9;
		// 在副本上计算，不修改输入块
		final double[][] tmp = (double[][]) Array.newInstance(double.class,
				new int[] { 8, 8 });
		for (int i = 0; i < 8; ++i)
			for (int j = 0; j < 8; ++j)
				tmp[i][j] = blk[i][j];

		// Each row's sums and differences are read into locals before the row is overwritten, so
		// the pass can work in place.
		for (int i = 0; i <= 7; ++i) {
			x0 = tmp[i][0] + tmp[i][7];
			x1 = tmp[i][1] + tmp[i][6];
			x2 = tmp[i][2] + tmp[i][5];
			x3 = tmp[i][3] + tmp[i][4];
			x4 = x0 + x3;
			x5 = x1 + x2;
			x6 = tmp[i][0] - tmp[i][7];
			x7 = tmp[i][1] - tmp[i][6];
			x8 = tmp[i][2] - tmp[i][5];
			x9 = tmp[i][3] - tmp[i][4];

			// Even outputs use only the sums x0 to x5 and odd outputs only the differences x6 to
			// x9, and the 0.5 factor scales each pass.
			tmp[i][0] = 0.5 * (C4 * (x4 + x5));
			tmp[i][1] = 0.5 * (C1 * x6 + C3 * x7 + C5
					* x8 + C7 * x9);
			tmp[i][2] = 0.5 * (C2 * (x0 - x3) + C6 * (x1 - x2));
			tmp[i][3] = 0.5 * (C3 * x6 - C7 * x7 - C1
					* x8 - C5 * x9);
			tmp[i][4] = 0.5 * (C4 * (x4 - x5));
			tmp[i][5] = 0.5 * (C5 * x6 - C1 * x7 + C7
					* x8 + C3 * x9);
			tmp[i][6] = 0.5 * (C6 * (x0 - x3) - C2 * (x1 - x2));
			tmp[i][7] = 0.5 * (C7 * x6 - C5 * x7 + C3
					* x8 - C1 * x9);
		}

		for (int j = 0; j <= 7; ++j) {
			x0 = tmp[0][j] + tmp[7][j];
			x1 = tmp[1][j] + tmp[6][j];
			x2 = tmp[2][j] + tmp[5][j];
			x3 = tmp[3][j] + tmp[4][j];
			x4 = x0 + x3;
			x5 = x1 + x2;
			x6 = tmp[0][j] - tmp[7][j];
			x7 = tmp[1][j] - tmp[6][j];
			x8 = tmp[2][j] - tmp[5][j];
			x9 = tmp[3][j] - tmp[4][j];

			tmp[0][j] = 0.5 * (C4 * (x4 + x5));
			tmp[1][j] = 0.5 * (C1 * x6 + C3 * x7 + C5
					* x8 + C7 * x9);
			tmp[2][j] = 0.5 * (C2 * (x0 - x3) + C6 * (x1 - x2));
			tmp[3][j] = 0.5 * (C3 * x6 - C7 * x7 - C1
					* x8 - C5 * x9);
			tmp[4][j] = 0.5 * (C4 * (x4 - x5));
			tmp[5][j] = 0.5 * (C5 * x6 - C1 * x7 + C7
					* x8 + C3 * x9);
			tmp[6][j] = 0.5 * (C6 * (x0 - x3) - C2 * (x1 - x2));
			tmp[7][j] = 0.5 * (C7 * x6 - C5 * x7 + C3
					* x8 - C1 * x9);
		}
		return tmp;

	}

}
