/*
 * Sold-out event that carries a single string field, buttonGotoSeeSee.
 */
package com.inter.trade.data.enitity;

/**
 * 售罄EvnetBus
 * 
 */
public class SoldOutEvent {
	
	public String buttonGotoSeeSee;
	
}
