/*
 * Plain record of a video's id, title, path, duration and size.
 */
package com.inter.trade.ui.chat.domain;

public class VideoEntity {
	public int ID;
	public String title;
	public String filePath;
	public int duration;
	public int size;
	
}
