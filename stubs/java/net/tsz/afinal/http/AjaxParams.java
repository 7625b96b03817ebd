/*
 * Small replacement for the afinal library (net.tsz.afinal), written for this project from its callers.
 */
package net.tsz.afinal.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters of FinalHttp.post: text values, sent as a url-encoded form, and file parts
 * (streams), which make the request multipart/form-data. Keys keep their order.
 */
public class AjaxParams {

	private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, InputStream> streams = new LinkedHashMap<String, InputStream>();
	private final LinkedHashMap<String, String> fileNames = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, InputStream stream, String fileName) {
		if (key != null && stream != null) {
			streams.put(key, stream);
			fileNames.put(key, fileName == null ? "nofilename" : fileName);
		}
	}

	public boolean hasFiles() {
		return !streams.isEmpty();
	}

	/** The text values as a url-encoded query string (UTF-8), e.g. "a=1&b=x%20y". */
	public String getParamString() {
		return getParamString("UTF-8");
	}

	public String getParamString(String charset) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), charset)).append('=')
						.append(URLEncoder.encode(e.getValue(), charset));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return sb.toString();
	}

	/**
	 * Unlike afinal, whose toString joins the raw values unencoded and lists each file part as
	 * "FILE", this gives only the text values, url-encoded.
	 */
	@Override
	public String toString() {
		return getParamString();
	}

	/** The multipart/form-data body; reads and closes the streams. */
	public byte[] toMultipart(String boundary, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + escape(e.getKey())
					+ "\"\r\n\r\n").getBytes(charset));
			out.write(e.getValue().getBytes(charset));
			out.write("\r\n".getBytes(charset));
		}
		for (Map.Entry<String, InputStream> e : streams.entrySet()) {
			String name = fileNames.get(e.getKey());
			String type = URLConnection.guessContentTypeFromName(name);
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + escape(e.getKey())
					+ "\"; filename=\"" + escape(name) + "\"\r\nContent-Type: "
					+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes(charset));
			InputStream in = e.getValue();
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(charset));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(charset));
		return out.toByteArray();
	}

	private static String escape(String s) {
		return s.replace("\"", "%22").replace("\r", " ").replace("\n", " ");
	}
}
