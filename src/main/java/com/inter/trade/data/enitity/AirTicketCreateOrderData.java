/*
 * Groups the parts of an air-ticket order as string-to-string maps: lists of ticket, passenger and
 * contacter entries, plus one payinfo map.
 */
package com.inter.trade.data.enitity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AirTicketCreateOrderData extends BaseData {
	private static final long serialVersionUID = 3104453437242372749L;
	/**
	 * Every list and the map start empty rather than null, so callers can add entries straight
	 * away.
	 */
	public List<HashMap<String, String>> ticketListMap = new ArrayList<HashMap<String,String>>();
	public List<HashMap<String, String>> passengerList = new ArrayList<HashMap<String,String>>();
	public List<HashMap<String, String>> contacterList = new ArrayList<HashMap<String,String>>();
	public HashMap<String, String> payinfoMap = new HashMap<String, String>();
}
