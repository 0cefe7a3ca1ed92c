/* Stand-in for the daimajia swipe library, which no registry serves: a small working swipe list adapter with only the members this project calls or overrides. */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.implments.SwipeItemMangerImpl;

/**
 * A BaseAdapter whose subclasses build a row once in generateView and bind it to a position in
 * fillValues. getView calls generateView only when there is no view to reuse, then fillValues
 * every time; the row's SwipeLayout (id from getSwipeLayoutResourceId) is handed to the item
 * manager, which keeps open rows open across recycling.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    protected final SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = generateView(position, parent);
        }
        mItemManger.bind(view, position);
        fillValues(position, view);
        return view;
    }

    public void setMode(SwipeItemMangerImpl.Mode mode) {
        mItemManger.setMode(mode);
    }
}
