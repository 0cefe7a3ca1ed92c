package com.inter.trade.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Setters for the text, drawable and typeface of a pull-to-refresh loading area. Each label
 * belongs to one state: being pulled, refreshing, or ready to refresh on release.
 */
public interface ILoadingLayout {

    /**
     * Set Text to show when the Widget is being Pulled.
     *
     * @param pullLabel - CharSequence to display
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * Set Text to show when the Widget is refreshing.
     *
     * @param refreshingLabel - CharSequence to display
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Set Text to show when the Widget is being pulled, and will refresh when released.
     *
     * @param releaseLabel - CharSequence to display
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Set the Last Updated Text.
     *
     * @param label - CharSequence to display
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * Set the drawable used in the loading layout.
     *
     * @param imageDrawable - Drawable to display
     */
    public void setLoadingDrawable(Drawable imageDrawable);

    /**
     * Sets the typeface to use for all TextViews shown in PullToRefresh
     *
     * @param tf - The Typeface to use.
     */
    public void setTextTypeface(Typeface tf);

}
