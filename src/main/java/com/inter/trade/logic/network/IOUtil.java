/*
 * Reads an InputStream to its end, returning the content either as a String or as a byte array.
 * Each call closes the stream itself, so callers must not reuse it afterwards.
 */
package com.inter.trade.logic.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class IOUtil {
	/**
	 * Returns "" when reading fails, so an empty result can mean either an empty stream or an
	 * error.
	 */
	public static String fromInputToString(InputStream stream ) {
		String result = "";
		ByteArrayOutputStream output = null;
		try {
			int len = 0;
			byte[] buffer = new byte[1024];
			output = new ByteArrayOutputStream();

			// read returns -1 at end of stream, which ends the loop; a 2500-byte stream is copied
			// as 1024, 1024 and then 452 bytes.
			while ((len = stream.read(buffer)) > 0) {
				output.write(buffer, 0, len);
			}
			stream.close();

			// The bytes are decoded with the platform default charset, not a fixed one.
			result = new String(output.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing here covers the error path; on success the stream is already closed, and
				// per the Closeable contract a second close has no effect.
				stream.close();
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		return result;
	}

	/**
	 * Returns null, not an empty array, when reading fails.
	 */
	public static byte[] fromInputTobyte(InputStream stream) {
		byte[] result = null;
		try {
			ByteArrayOutputStream output = null;
			int len = 0;
			byte[] buffer = new byte[1024];
			output = new ByteArrayOutputStream();
			// The copy loop is the same as in fromInputToString; only the conversion differs.
			while ((len = stream.read(buffer)) > 0) {
				output.write(buffer, 0, len);
			}
			stream.close();
			result = output.toByteArray();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
