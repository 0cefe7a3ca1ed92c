/* Stand-in for the daimajia swipe library, which no registry serves: a small working tracker of open swipe rows with only the members this project calls. */
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

/**
 * Keeps which adapter positions are open. Rows are recycled, so each bind tells the tracker which
 * position a SwipeLayout now shows, and the layout is opened or closed to match. In Single mode
 * opening one row closes every other.
 */
public class SwipeItemMangerImpl {

    public enum Mode {
        Single, Multiple
    }

    private final BaseSwipeAdapter mAdapter;
    private final Set<Integer> mOpenPositions = new TreeSet<Integer>();
    private final Map<SwipeLayout, Integer> mPositions = new WeakHashMap<SwipeLayout, Integer>();
    private Mode mMode = Mode.Multiple;
    private boolean mBinding;

    private final SwipeLayout.SwipeListener mListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onOpen(SwipeLayout layout) {
            Integer position = mPositions.get(layout);
            if (position == null || mBinding) {
                return;
            }
            if (mMode == Mode.Single) {
                for (SwipeLayout other : new ArrayList<SwipeLayout>(mPositions.keySet())) {
                    if (other != layout) {
                        other.close();
                    }
                }
                mOpenPositions.clear();
            }
            mOpenPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            Integer position = mPositions.get(layout);
            if (position == null || mBinding) {
                return;
            }
            mOpenPositions.remove(position);
        }
    };

    public SwipeItemMangerImpl(BaseSwipeAdapter adapter) {
        mAdapter = adapter;
    }

    public Mode getMode() {
        return mMode;
    }

    /** Switching to Single while several rows are open closes them all. */
    public void setMode(Mode mode) {
        mMode = mode;
        if (mode == Mode.Single && mOpenPositions.size() > 1) {
            closeAllItems();
        }
    }

    /**
     * Ties the SwipeLayout inside the row view to the position and shows it open or closed as
     * that position is. A row without a SwipeLayout of the adapter's id is left alone.
     */
    public void bind(View view, int position) {
        if (view == null) {
            return;
        }
        View found = view.findViewById(mAdapter.getSwipeLayoutResourceId(position));
        if (!(found instanceof SwipeLayout)) {
            return;
        }
        SwipeLayout layout = (SwipeLayout) found;
        if (!mPositions.containsKey(layout)) {
            layout.addSwipeListener(mListener);
        }
        mPositions.put(layout, position);
        mBinding = true;
        try {
            if (mOpenPositions.contains(position)) {
                layout.open();
            } else {
                layout.close();
            }
        } finally {
            mBinding = false;
        }
    }

    public boolean isOpen(int position) {
        return mOpenPositions.contains(position);
    }

    public List<Integer> getOpenItems() {
        return Collections.unmodifiableList(new ArrayList<Integer>(mOpenPositions));
    }

    public void closeAllItems() {
        mOpenPositions.clear();
        for (SwipeLayout layout : new ArrayList<SwipeLayout>(mPositions.keySet())) {
            layout.close();
        }
    }
}
