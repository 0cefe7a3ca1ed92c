/*
 * Adds no fields or behavior to BaseData beyond its own serialVersionUID.
 */
package com.inter.trade.data.enitity;

public class CommonData extends BaseData {
	private static final long serialVersionUID = 6580287156074569724L;

	public CommonData() {

	}
}
