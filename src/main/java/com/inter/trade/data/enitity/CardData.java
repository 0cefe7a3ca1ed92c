/*
 * Holds the values read from one card as public String fields. These include both encrypedData and
 * decrypedData, the full pan with its first6Pan and last4Pan pieces, track data, and a ksn.
 */
package com.inter.trade.data.enitity;

public class CardData extends BaseData {
	private static final long serialVersionUID = -8172972960155541332L;
	public String encrypedData;
    public String pan;
    public String trackInfo;
    public String decrypedData;
    public String xxx;
    public String last4Pan;
    public String oneTrack1InfoSRC;
    public String twoTrack23Info;
    public String encryptionMode;
    public String userName;
    public String expiryDate;
    public String twoTrack23InfoSRC;
    public String firmwareVersion;
    public String first6Pan;
    public String ksn;

}
