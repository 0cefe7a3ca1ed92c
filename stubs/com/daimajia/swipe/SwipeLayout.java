/* Stand-in for the daimajia swipe library, which no registry serves: a small working swipe layout with only the members this project calls. */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout whose first child is the bottom view (the hidden buttons) and whose last child is
 * the surface view laid over it. open() slides the surface left by the bottom view's width and
 * shows the bottom view; close() puts the surface back and hides the bottom view again. Opening
 * and closing are programmatic; there is no drag gesture.
 */
public class SwipeLayout extends FrameLayout {

    /** Told when the layout opens or closes. */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
    private boolean mOpen;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        mListeners.remove(listener);
    }

    /** The last child, or null when the layout has no child. */
    public View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /** The first child when there are at least two, otherwise null. */
    public View getBottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void open() {
        if (mOpen) {
            return;
        }
        mOpen = true;
        applyState();
        for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
            l.onOpen(this);
        }
    }

    public void close() {
        if (!mOpen) {
            return;
        }
        mOpen = false;
        applyState();
        for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
            l.onClose(this);
        }
    }

    public void toggle() {
        if (mOpen) {
            close();
        } else {
            open();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyState();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bottom view's width is known only after layout, so the offset is set again here.
        applyState();
    }

    private void applyState() {
        View bottom = getBottomView();
        View surface = getSurfaceView();
        if (bottom != null) {
            bottom.setVisibility(mOpen ? View.VISIBLE : View.INVISIBLE);
        }
        if (surface != null) {
            surface.setTranslationX(mOpen && bottom != null ? -bottom.getWidth() : 0);
        }
    }
}
