/*
 * Holds one hotel's description, one picture, room details and facility names as public strings.
 * Hotel-level, picture-level and room-level values are flattened into a single object rather than
 * nested lists.
 */
package com.inter.trade.data.enitity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class HotelbookDescEntity implements Serializable, Parcelable {

    private static final long serialVersionUID = 173193632271695001L;

    public String hotelId1;
    public String hotelId2;
    public String hotelName;
    public String hotelAddress;
    public String hotelType;
    public String hotelMark;
    public String hotelPhone;
    public String hotelImg;
    public String hotelDesc;
    public String isGuarantee;
    public String facility;


    /**
     * The picture fields describe a single picture: its type id, rank, title and URL.
     */
    public String picTypeId;
    public String picRank;
    public String picTitle;
    public String picUrl;
    public String roomArea;
    public String bedSize;
    public String bedType;


    /**
     * Room fields follow: occupancy, price, residents, image, id, count, name, size and floor.
     */
    public String roomPerson;
    public String roomPrice;
    public String roomResident;
    public String roomImg;

    public String serviceName;
    public String roomId;
    public String roomCount;
    public String roomName;
    public String roomSize;
    public String roomFloor;
    public String facilityName;
    /**
     * Returns 0 because no file descriptors are involved.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
    } 
}
