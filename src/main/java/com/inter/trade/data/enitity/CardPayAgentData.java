/*
 * Holds one element of the agentDataList in CardPayDepositData: an int id, an interest value and a
 * tranlimit, read and written through getters and setters.
 */
package com.inter.trade.data.enitity;

public class CardPayAgentData {

	private int fd_cl_id;
	/**
	 * The double fields read 0.0 until set, so an unset limit looks the same as a zero limit.
	 */
	private double fd_cl_interest;
	private double tranlimit;
	
	public double getFd_cl_interest() {
		return fd_cl_interest;
	}
	public void setFd_cl_interest(double fd_cl_interest) {
		this.fd_cl_interest = fd_cl_interest;
	}
	public double getTranlimit() {
		return tranlimit;
	}
	public void setTranlimit(double tranlimit) {
		this.tranlimit = tranlimit;
	}
	public int getFd_cl_id() {
		return fd_cl_id;
	}
	public void setFd_cl_id(int fd_cl_id) {
		this.fd_cl_id = fd_cl_id;
	}
}
