/* Stand-in for the Tencent QQ SDK, which no registry serves: the result listener with only the members this project implements. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
