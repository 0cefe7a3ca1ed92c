/*
 * One air-ticket passenger: id, name, gender, document type and number, birthday and phone, all as
 * strings.
 */
package com.inter.trade.data.enitity;

public class AirticketPassengerData extends BaseData {

	private static final long serialVersionUID = -3879190482874170610L;
	
	public String passengerId;
	public String name;
	public String gender;
	public String passportTypeId;
	public String passportNo;
	public String birthDay;
	public String telephone;

}
