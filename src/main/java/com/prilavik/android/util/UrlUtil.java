package com.prilavik.android.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlUtil {
	public static String urlConnection(String urlString) {
		try {
			URL url = new URL(urlString);
			HttpURLConnection uc = (HttpURLConnection) url.openConnection();
			uc.setRequestMethod("GET");
			uc.setDoOutput(true);
			uc.connect();
			InputStream mInputStream = uc.getInputStream();
			return inputSreamToString(mInputStream);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	public static String inputSreamToString(InputStream in) throws Exception {
		StringBuffer put = new StringBuffer();
		byte[] size = new byte[2048];
		for (int length = in.read(size);;length = in.read(size)) {
			if (length == -1) {
				System.out.println(put.toString());
				in.close();
				return put.toString();
			}
			put.append(new String(size, 0, length));
		}
	}
}
