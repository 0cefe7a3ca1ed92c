/*
 * Holds a list of second-level agents with three summary strings. The constructor creates the
 * list, so it starts empty and non-null.
 */
package com.inter.trade.data.enitity;

import java.util.ArrayList;

/**
 * 二级代理商列表
 * 
 */
public class SecondaryAgentListData {
	
	public ArrayList<SecondaryAgentData> mList;
	
	public String allfenrun;
	public String msgdiscount;
	public String msgallcount;
	
	public SecondaryAgentListData(){
		mList=new ArrayList<SecondaryAgentData>();
	}
}
