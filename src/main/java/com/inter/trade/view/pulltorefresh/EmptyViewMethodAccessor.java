package com.inter.trade.view.pulltorefresh;

import android.view.View;

/**
 * Lets a list or grid expose both its public setEmptyView and an internal variant to
 * pull-to-refresh code.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Calls the ListView or GridView's setEmptyView() method.
     *
     * @param emptyView - Empty View to be used
     */
    public void setEmptyView(View emptyView);

    /**
     * Sets the empty view internally.
     *
     * @param emptyView - Empty View to be used
     */
    public void setEmptyViewInternal(View emptyView);

}
