/*
 * Starts paged background requests for two agent lists. Each method packs agentid and the paging
 * window into CommonData as strings, then pairs its own list parser with an AsyncLoadWork task
 * that also holds the caller's listener. It then starts the task with a service name and a method
 * name and returns the task to the caller. The two methods differ only in the parser and the
 * method name.
 */
package com.inter.trade.logic.business;

import android.app.Activity;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.SecondaryAgentData;
import com.inter.trade.logic.parser.GetDevelopAgentListParser;
import com.inter.trade.logic.parser.GetSecondaryAgentListParser;
import com.inter.trade.logic.task.AsyncLoadWork;

public class SecondaryAgentTaskHelper {
	
	/**
	 * 获取二级代理返点列表
	 * @param activity
	 * @param listener
	 * @param agentid
	 * @param msgstart
	 * @param msgdisplay
	 * @return
	 */
	public static AsyncLoadWork<SecondaryAgentData> getSecondaryAgentList(Activity activity,
			AsyncLoadWork.AsyncLoadWorkListener listener,String agentid,int msgstart,int msgdisplay) {
		CommonData inputData = new CommonData();
		inputData.putValue("agentid",agentid);
		// Paging values are sent as strings, so msgstart 20 and msgdisplay 10 become "20" and
		// "10".
		inputData.putValue("msgstart", msgstart+"");
		inputData.putValue("msgdisplay", msgdisplay+"");
		GetSecondaryAgentListParser  netParser=new GetSecondaryAgentListParser();
		AsyncLoadWork<SecondaryAgentData> task = new AsyncLoadWork<SecondaryAgentData>(
				activity, netParser, inputData, listener);
		// The first string names the API service and the second names the method on it.
		task.execute(new String[] {"ApiAgentInfo", "readtwoagentfenrunlist"});

		return task;
	}
	
	
	/**
	 * 获取发展代理商列表
	 * @param activity
	 * @param listener
	 * @param agentid
	 * @param msgstart
	 * @param msgdisplay
	 * @return
	 */
	public static AsyncLoadWork<SecondaryAgentData> getDeveloperAgentList(Activity activity,
			AsyncLoadWork.AsyncLoadWorkListener listener,String agentid,int msgstart,int msgdisplay) {
		CommonData inputData = new CommonData();
		inputData.putValue("agentid",agentid);
		inputData.putValue("msgstart", msgstart+"");
		inputData.putValue("msgdisplay", msgdisplay+"");
		// This uses a different parser from getSecondaryAgentList but produces the same
		// SecondaryAgentData result type.
		GetDevelopAgentListParser  netParser=new GetDevelopAgentListParser();
		AsyncLoadWork<SecondaryAgentData> task = new AsyncLoadWork<SecondaryAgentData>(
				activity, netParser, inputData, listener);
		task.execute(new String[] {"ApiAgentInfo", "getFzAgent"});

		return task;
	}

}
