/*
 * Downloads a picture by URL into a byte array, reading the stream in 4 KB chunks until it ends.
 */
package app;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GetPictureTool {

	/** The bytes of the picture at the URL. */
	public static byte[] getImage(String url) throws IOException {
		InputStream in = HttpUtils.getInputStream(url, null, HttpUtils.METHOD_GET);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, and each chunk writes only the n bytes
			// actually read.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Runs on success and on an IOException mid-read, so the stream is closed either way.
			in.close();
		}
	}
}
