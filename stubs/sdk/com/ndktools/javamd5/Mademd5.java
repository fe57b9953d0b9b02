// Stand-in for the ndktools MD5 library (not served by any registry): the real MD5 digest through
// java.security.MessageDigest, of the text's UTF-8 bytes, as 32 lower-case hex digits.
package com.ndktools.javamd5;

import java.security.MessageDigest;

public class Mademd5 {

	public String toMd5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
