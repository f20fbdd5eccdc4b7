/*
 * Sends an HTTP request and returns the response body as UTF-8 text. A null form makes a GET; a
 * non-null form makes a POST whose body is the form's UTF-8 bytes.
 */
package com.prilavik.android.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlUtil {
	public static String urlConnection(String urlString) {
		return urlConnection(urlString, null);
	}

	/** form: url-encoded values posted as the body; null for a GET. */
	public static String urlConnection(String urlString, String form) {
		try {
			URL url = new URL(urlString);
			HttpURLConnection uc = (HttpURLConnection) url.openConnection();
			uc.setRequestMethod(form == null ? "GET" : "POST");
			uc.setDoOutput(form != null);
			if (form != null) {
				uc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}
			uc.connect();
			if (form != null) {
				uc.getOutputStream().write(form.getBytes("UTF-8"));
			}
			// Any failure, including an error status that makes getInputStream throw, yields null.
			return inputSreamToString(uc.getInputStream());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	public static String inputSreamToString(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		// Reads in 2048-byte chunks until read returns -1, then prints and returns the whole body.
		for (int length = in.read(buffer);;length = in.read(buffer)) {
			if (length == -1) {
				System.out.println(out.toString("UTF-8"));
				in.close();
				return out.toString("UTF-8");
			}
			out.write(buffer, 0, length);
		}
	}
}
