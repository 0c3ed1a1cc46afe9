/*
 * Gzip-compresses and decompresses whole byte arrays in memory, and each method consumes its
 * entire input before returning.
 */
package com.redsdk.tool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtils {

	public static byte[] compress(byte[] data) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(data);
		// Closing the gzip stream writes its trailer, so toByteArray must come after it or the
		// result is truncated.
		gzip.close();
		return out.toByteArray();
	}

	public static byte[] decompress(byte[] data) throws Exception {
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int count;
		while ((count = gzip.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		gzip.close();
		return out.toByteArray();
	}
}
