package com.inter.trade.logic.listener;

/**
 * 下载监听器
 * 
 *
 */
public interface DownloadListener {
    /**
     * 下载
     * 
     * @param percent 百分比
     */
    public void onDownload(int percent);
}
