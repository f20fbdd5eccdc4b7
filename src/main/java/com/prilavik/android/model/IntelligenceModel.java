/*
 * Submits a user report, with an optional picture, as a single multipart POST to the report
 * endpoint and returns the msg field of the JSON reply. cityid comes from the shared preferences.
 * The text values are added as StringBody parts, and the picture is attached as userfile. Any
 * network or parse failure is printed, and the method then returns "".
 */
package com.prilavik.android.model;

import android.util.Log;

import com.prilavik.android.activity.SaveApplication;

import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class IntelligenceModel {
	/**
	 * 情报提交状态 mb_xb_a.php 
	 * cityid 城市ID 
	 * uid 用户ID 
	 * username 用户名 
	 * content 内容 
	 * userfile 图片上传
	 */
	public static String getCommitStatus(String uid, String username,
			String content, byte[] userfile) {
		String tRequestUrl = "http://www.service.example/mobile/mb_xb_a.php";
		String cityid = SaveApplication.sh.getString("cityid", "75");
		String resp = "";// 提交结果
		try {
			HttpPost httppost = new HttpPost(tRequestUrl);
			MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
			// username and content are given UTF-8 explicitly, while cityid and uid use
			// StringBody's default charset.
			mpEntity.addPart("cityid", new StringBody(cityid));
			mpEntity.addPart("uid", new StringBody(uid));
			mpEntity.addPart("username", new StringBody(username, Charset.forName("UTF-8")));
			mpEntity.addPart("content", new StringBody(content, Charset.forName("UTF-8")));
			// A null picture simply leaves out the userfile part, so text-only reports are posted
			// the same way.
			if (userfile != null) {
				mpEntity.addPart("userfile", new ByteArrayBody(userfile,"user.jpg"));
			}
			HttpClient client = new DefaultHttpClient();
			httppost.setEntity(mpEntity);
			HttpResponse response = client.execute(httppost);
			String s = EntityUtils.toString(response.getEntity());
			// Releases connections once the body has been read. The raw reply is then logged under
			// the xianbaoresponse tag.
			client.getConnectionManager().shutdown();
			Log.i("xianbaoresponse", s);// 提交结果
			if (s != null && s.length() != 0) {
				try {
					JSONObject jObj = new JSONObject(s);
					resp = jObj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Is "" when the post fails, the body is empty, or msg is absent or unparsable.
		return resp;
	}

}
