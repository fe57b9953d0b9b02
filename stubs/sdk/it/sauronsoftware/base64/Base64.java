// Stand-in for the sauronsoftware Base64 library (not served by any registry): hands on to java.util.Base64.
package it.sauronsoftware.base64;

import java.io.UnsupportedEncodingException;

public class Base64 {

	public static String encode(String text, String charset) {
		try {
			return new String(java.util.Base64.getEncoder().encode(text.getBytes(charset)), "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
