package com.calnevel.indonesiafinancetoday.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole response body as UTF-8 text and closes the stream.
 */
public class GetStringFromInputStream {

	public static String parsingInputStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = is.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
		} finally {
			is.close();
		}
		// Decoding waits until all bytes are in, so a UTF-8 character split across two 4096-byte
		// reads comes out whole.
		return bytes.toString("UTF-8");
	}
}
