/*
 * Reads a whole stream as text using the platform default charset. It ends every line with CRLF
 * and drops a leading byte-order mark.
 */
package app;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Extensions {
	
	private final static String UTF8_BOM = "\uFEFF"; 
	public static String readStream(InputStream stream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		StringBuilder builder = new StringBuilder();
		String line = reader.readLine();
		while (line != null) {
			// Every line gets CRLF, the last one included, so the input "a\nb" yields
			// "a\r\nb\r\n".
			builder.append(line).append("\r\n");
			line = reader.readLine();
		}
		reader.close();
		String content = builder.toString();
		if (content.startsWith(UTF8_BOM)) {
			content = content.substring(1);
		}
		return content;
	}
	
}
