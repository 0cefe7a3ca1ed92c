package com.inter.trade.view.widget;

import android.view.View;

/**
 * Click callback for the helpers of this package that take a caller's listener, e.g.
 * ListencekeyNotiHandler. It is View.OnClickListener under this package's name, so any
 * implementation can be set on a view directly.
 */
public interface OnClickListener extends View.OnClickListener {
}
