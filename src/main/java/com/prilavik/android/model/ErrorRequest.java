/*
 * Sends an error report for a shop as a GET to the error endpoint. It returns the reply's msg
 * string, or "" when the body is empty or cannot be parsed.
 */
package com.prilavik.android.model;

import com.prilavik.android.util.UrlUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ErrorRequest {
	/**
	 * 接口：指错 mb_error_re.php?sid=xxx&uid=xxx&username=xxx&upcontent=
	 * @param mSid
	 * @param mUid
	 * @param mName
	 * @param mUpcontent
	 * @return
	 */
	public String getResponse(int mSid,String mUid,String mName,String mUpcontent){
		String s="";
		// mUid and mName are percent-encoded, but mUpcontent is inserted as given, without
		// encoding.
		String tRequestUrl = String.format("http://www.service.example/mobile/mb_error_re.php?sid=%1$s&uid=%2$s&username=%3$s&upcontent=%4$s",mSid, encode(mUid),encode(mName),mUpcontent);
		String content = UrlUtil.urlConnection(tRequestUrl);
		// This empty branch leaves s as "".
		if(content==null||content.length()==0){
			
		}else{
			try {
				JSONObject jObj=new JSONObject(content);
				s=jObj.getString("msg");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return s;
	}
	
	/**
	 * Same helper as in CommRequest: null passes through, and the raw value is returned if UTF-8
	 * encoding were unavailable.
	 */
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
