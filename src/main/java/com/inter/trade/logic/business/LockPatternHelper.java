/*
 * Converts a drawn lock pattern into a digit string by numbering the 3x3 grid row by row.
 */
package com.inter.trade.logic.business;

import com.inter.trade.view.widget.LockPatternView;

import java.util.List;

public class LockPatternHelper {
	
	/*--将密码转换成字符--*/
	public static String lockPatternToString(List<LockPatternView.Cell> cells) {
		// Each cell adds the digit row*3+column in drawing order; cells (0,0),(1,1),(2,2) give
		// "048". Cells outside the grid add nothing, an empty list gives an empty string, and a
		// null list throws NullPointerException.
		String mPassword = "";
		for(LockPatternView.Cell cell : cells){
			if(cell.getRow() == 0 && cell.getColumn() ==0){
				mPassword += 0;
			}
			if(cell.getRow() == 0 && cell.getColumn() ==1){
				mPassword += 1;
			}
			if(cell.getRow() == 0 && cell.getColumn() ==2){
				mPassword += 2;
			}
			if(cell.getRow() == 1 && cell.getColumn() ==0){
				mPassword += 3;
			}
			if(cell.getRow() == 1 && cell.getColumn() ==1){
				mPassword += 4;
			}
			if(cell.getRow() == 1 && cell.getColumn() ==2){
				mPassword += 5;
			}
			if(cell.getRow() == 2 && cell.getColumn() ==0){
				mPassword += 6;
			}
			if(cell.getRow() == 2 && cell.getColumn() ==1){
				mPassword += 7;
			}
			if(cell.getRow() == 2 && cell.getColumn() ==2){
				mPassword += 8;
			}
		}
		return mPassword;
	}
}
