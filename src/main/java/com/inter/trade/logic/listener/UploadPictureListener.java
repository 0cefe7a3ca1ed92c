/*
 * Declares a single callback with no arguments, signalling that an upload has finished.
 */
package com.inter.trade.logic.listener;

public interface UploadPictureListener {
    void uploadFinish();
}
