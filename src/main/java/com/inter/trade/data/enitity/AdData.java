/*
 * Holds a list of ad entries and the total ad count, through getters and setters.
 */
package com.inter.trade.data.enitity;

import java.util.ArrayList;

public class AdData {

	private ArrayList<AdEnitity> adList;
    /**
     * Set apart from adList, so nothing keeps it equal to the list's size.
     */
    private String adallcount;  //广告总条数

	public String getAdallcount() {
		return adallcount;
	}

	public void setAdallcount(String adallcount) {
		this.adallcount = adallcount;
	}

	public ArrayList<AdEnitity> getAdList() {
		return adList;
	}

	public void setAdList(ArrayList<AdEnitity> adList) {
		this.adList = adList;
	}

}
