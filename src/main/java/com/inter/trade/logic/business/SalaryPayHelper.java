/*
 * Turns arrival-time options into label strings for a spinner, one per entry, in list order.
 */
package com.inter.trade.logic.business;

import com.inter.trade.data.enitity.ArriveTimeInfo;
import com.inter.trade.util.ListUtils;

import java.util.ArrayList;

public class SalaryPayHelper {

	/** 
	 * 将ArrayList<ArriveTimeInfo>  转成String[] (这里为了满足 CustomSpinner类)
	 * @param list
	 * @return
	 */
	public static String[] changeToString(  ArrayList<ArriveTimeInfo> list ){
		String[] arr = null;
		
		// When ListUtils.isEmpty reports the list as empty, null is returned rather than a
		// zero-length array.
		if( !ListUtils.isEmpty( list )){
			arr = new String[list.size()];
			
			for( int i = 0 ; i < list.size() ; i++ ){
				ArriveTimeInfo info = list.get( i );
				// Each label is the name, then the fee and a fixed holiday-postponement note in
				// parentheses.
				String str = info.arrivename + "(" + info.feeperent + "," + "节假日顺延" +")";
				arr[i] = str;
			}
		}
		
		return arr;
		
	}
	
}
