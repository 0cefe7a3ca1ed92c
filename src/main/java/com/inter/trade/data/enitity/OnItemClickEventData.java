/*
 * Pairs a clicked item's position with the page it sits on. The constructor fixes both, and
 * afterwards they can only be read.
 */
package com.inter.trade.data.enitity;

public class OnItemClickEventData {
    private int position;
    private int pageIndex;
    
    public OnItemClickEventData(int position, int pageIndex){
    	this.position = position;
    	this.pageIndex = pageIndex;
    }
    
    public int getPosition(){
    	return position;
    }
    public int getPageIndex(){
    	return pageIndex;
    }
}
