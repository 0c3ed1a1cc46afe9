/*
 * Reads a stream one byte at a time until its end and decodes the bytes with the platform default
 * charset. On an IOException it returns whatever was read up to that point.
 */
package com.welnolix.gtuseras;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

	public static String is2String(InputStream inputStream){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int readValue = 0;
		try {
			while((readValue = inputStream.read()) != -1)
				out.write(readValue);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toString();
	}
}
