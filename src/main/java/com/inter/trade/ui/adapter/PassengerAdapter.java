/*
 * Shows a list of passengers, each row with name, ID-type label and document number, a delete icon
 * and a selection checkbox. The adapter keeps the chosen passengers in a selection list that
 * callers read through getSelectedList. Rows are built once per passenger object and kept in a
 * weak map keyed by that object, so the recycled view handed in by the list is never reused. Taps
 * on the delete icon go to the click listener with the row position and the icon's view id. Taps
 * on the row or the checkbox add or remove that passenger from the selection.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.PassengerData;
import com.inter.trade.logic.business.ResourceHelper;
import com.inter.trade.logic.listener.IAdapterClickListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class PassengerAdapter extends BaseAdapter {
    /**
     * Passengers backing the rows; may be null, and then the list shows no rows.
     */
    private ArrayList<PassengerData> mList ;
    private IAdapterClickListener mIAdapterClickListener;
    private LayoutInflater layoutInflater = null;
    /**
     * Built rows keyed by passenger, looked up through the passenger's equals and hashCode; weak
     * keys let an entry drop once its passenger is no longer referenced elsewhere.
     */
    private Map<PassengerData, View> bufferViews = null;
    /**
     * Passengers the user has selected, in the order they were picked; a passenger appears at most
     * once because every add is guarded by contains.
     */
    private ArrayList<PassengerData> sList = new ArrayList<PassengerData>();

    public PassengerAdapter(Context context,ArrayList<PassengerData> mList,IAdapterClickListener listener) {
        this.mList = mList;
        this.mIAdapterClickListener = listener;
        bufferViews = new WeakHashMap<PassengerData, View>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList==null?0:mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private void putBufferView(PassengerData item, View view) {
        bufferViews.put(item, view);
    }

    private View getBufferView(PassengerData item) {
        if (bufferViews.containsKey(item))
            return bufferViews.get(item);
        else
            return null;
    }

    @Override
    public  View getView(final int i, View view, ViewGroup viewGroup) {
        final PassengerData item = (PassengerData) getItem(i);
        // A cached row for this passenger is returned as it is, so its text and listeners keep
        // what was bound when it was first built, including the position captured then.
        View show = getBufferView(item);
        if (show == null) {
            show = layoutInflater.inflate(R.layout.item_passenger, viewGroup, false);
            LinearLayout passengerLayout = (LinearLayout)show.findViewById(R.id.passenger_layout);
            TextView tvName = (TextView)show.findViewById(R.id.tv_name);
            TextView tvType = (TextView)show.findViewById(R.id.tv_type);
            TextView tvNo = (TextView)show.findViewById(R.id.tv_no);
            ImageView iv_delete = (ImageView)show.findViewById(R.id.iv_delete);
            final CheckBox cbSelect = (CheckBox)show.findViewById(R.id.cb_select);
            PassengerData passenger = mList.get(i);
            tvName.setText(passenger.getName());
            tvType.setText(ResourceHelper.getInstance().transferTypeToString(passenger.getIdtype()));
            tvNo.setText(passenger.getPassportNo());

            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mIAdapterClickListener) {
                        // The caller tells a delete apart from other clicks by the view id, and
                        // gets the position captured when the row was built.
                        mIAdapterClickListener.onIAdapterClick(i,view.getId());
                    }
                }
            });
            passengerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles membership and then syncs the checkbox to the result; setChecked in
                    // turn fires the checked-change listener below, whose contains guards make
                    // that second update change nothing.
                    if (!sList.contains(mList.get(i))) {
                        sList.add(mList.get(i));
                    } else {
                        sList.remove(mList.get(i));
                    }
                    if (sList.contains(mList.get(i))) {
                        cbSelect.setChecked(true);
                    } else {
                        cbSelect.setChecked(false);
                    }

                }
            });

            cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Keeps sList in step when the box itself is toggled; the contains checks stop
                    // duplicates, so repeated calls with the same state are harmless.
                    if (b) {
                        if (!sList.contains(mList.get(i))) {
                            sList.add(mList.get(i));
                        }
                    } else {
                        if (sList.contains(mList.get(i))) {
                            sList.remove(mList.get(i));
                        }
                    }
                }
            });

            // 回填已选乘机人
            if(passenger.isCheck()){
                cbSelect.setChecked(true);
            }

            // Membership in sList decides the box state at build time, after the isCheck pre-fill
            // above.
            if(sList.contains(mList.get(i))){
                cbSelect.setChecked(true);
            }else {
                cbSelect.setChecked(false);
            }

            // Cached only after all listeners are attached, so later calls for the same passenger
            // get a fully wired row.
            putBufferView(item, show);
        }
        return show;
    }


    public ArrayList<PassengerData> getSelectedList(){

        // Returns the live field rather than a copy, so later taps and any changes the caller
        // makes show through both ways.
        return sList;
    }
}
