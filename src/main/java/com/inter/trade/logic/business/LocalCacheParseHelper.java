/*
 * Moves protocol text between a file, a string and the activity data cache, and parses it into a
 * ProtocolRspHelper. Both parse methods use the shared ProtocolParser instance and set the
 * supplied NetParser on it first, replacing whichever parser an earlier call set. Exceptions are
 * caught and printed or logged, never rethrown, so parse methods return null instead.
 */
package com.inter.trade.logic.business;

import android.content.Context;

import com.inter.trade.data.cache.ActivityDataCache;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.logic.parser.ProtocolParser;
import com.inter.trade.util.Logger;
import com.inter.trade.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class LocalCacheParseHelper {
	private static LocalCacheParseHelper sLocalCacheParseHelper;
	
	public static synchronized LocalCacheParseHelper getInstance() {
		if (sLocalCacheParseHelper == null) {
			sLocalCacheParseHelper = new LocalCacheParseHelper();
		}
		return sLocalCacheParseHelper;
	}
	
	/**
	 * Returns null when no file exists at path or when opening or parsing throws.
	 */
	public ProtocolRspHelper readXML(String path, NetParser netParser) {
		ProtocolRspHelper rspHelper = null;
		File file = new File(path);
		if(file != null && file.exists()) {
			try {
				InputStream is = new FileInputStream(file);
				if (is != null) {
					ProtocolParser protocolParser = ProtocolParser.instance();
					protocolParser.setParser(netParser);
					rspHelper = protocolParser.parserProtocol(is);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rspHelper;
	}
	
	/**
	 * Deletes any existing file at path and writes the content in its place; null content writes
	 * nothing and leaves the old file as it was.
	 */
	public void writeToXml(String path, String allcontent) {
		if (allcontent != null) {
			Logger.d("parser", allcontent);
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				fos = new FileOutputStream(file);
				byte buf[] = new byte[1024];
				is = new ByteArrayInputStream(allcontent.getBytes());
				int len = 0;
				// Copies in chunks of up to 1024 bytes; for example, 2500 bytes of content are
				// written as 1024, 1024 and 452.
				while (( len = is.read(buf) ) > 0) {
					fos.write(buf, 0, len);
				}
				fos.flush();
	
			} catch (Exception e) {
				
				Logger.e(e);
			} finally {
				// Both streams are closed even after a failed write, and close errors are only
				// logged.
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {
					
					Logger.e(e);
				}
			}
		}
	}
	
	public void xmlToCache(Context context, Class<?> className, String content) {
		// Stores the content keyed by the given class; a null context or class, or empty content,
		// is skipped.
		if(null != context && null != className && !StringUtils.isEmpty(content)) {
			ActivityDataCache.getInstance(context).saveAvtivityData(className, content);
		}
	}
	
	public ProtocolRspHelper readCacheToXml(String content, NetParser netParser) {
		ProtocolRspHelper rspHelper = null;
		// Parses the cached string the same way readXML parses a file, returning null for empty
		// content or on any exception.
		if(!StringUtils.isEmpty(content)) {
			try {
	            InputStream is = new ByteArrayInputStream(content.getBytes());
	            if (is != null) {
	            	ProtocolParser protocolParser = ProtocolParser.instance();
	            	protocolParser.setParser(netParser);
	            	rspHelper = protocolParser.parserProtocol(is);
	            }
            } catch (Exception e) {
            	e.printStackTrace();
            }
		}
		return rspHelper;
	}
}
