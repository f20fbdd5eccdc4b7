/*
 * Builds GET URLs for the comment-list, follow and review-posting endpoints and fetches them
 * through UrlUtil.urlConnection. Each JSON reply becomes either a CommResponse holding parsed
 * Comment objects or the reply's "msg" string. No public method throws; a missing or unparsable
 * body gives back an empty CommResponse or "". comment hands its URL to generateComment, and
 * addAttend hands its URL to getAttendComment. The two getMyComment overloads post a review, one
 * by query string and one as an optional multipart picture upload.
 */
package com.prilavik.android.model;

import com.prilavik.android.activity.SaveApplication;
import com.prilavik.android.util.UrlUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommRequest {
	
	
    /**
     * 获得评论列表
     * @param sid  商家ID
     * @param page 页码
     * @param uid
     * @param username  
     * @return
     */
	public CommResponse comment(int sid, int page, String uid, String username) {
		// The explicit indices %1$s..%4$s tie each argument to its slot. uid and username are
		// percent-encoded so that spaces or non-ASCII names do not break the query, while sid and
		// page are formatted as plain ints. A null uid comes out as the text "null" through
		// String.format.
		String tRequestUrl = String.format("http://www.service.example/mobile/mb_reviews.php?sid=%1$s&page=%2$s&uid=%3$s&username=%4$s", 
				    sid,page, encode(uid), encode(username));
		return generateComment(tRequestUrl);
	}
	
	/**
	 * Null input returns null. The catch returns the unencoded value if UTF-8 were unsupported.
	 * URLEncoder turns spaces into '+', so "a b" becomes "a+b".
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
	
	public CommResponse generateComment(String url) {		
		CommResponse commResponse = new CommResponse();
		String s = UrlUtil.urlConnection(url);
		// A missing or empty body returns a CommResponse with mHasComm false, a null list and a
		// size of 0, so callers should check ismHasComm before calling getComms.
		if(s == null || s.length() == 0) {
			return commResponse; 
		}
		// A missing required key or a non-object array entry throws and lands in the catch. total
		// may already be stored by then, but mHasComm stays false and no partial list is attached.
		try {
			JSONObject jCommentList = new JSONObject(s);	
			commResponse.setmSize(jCommentList.getInt("total"));//　评论总个数
			
			JSONArray jArray = jCommentList.getJSONArray("reviews");
			List<Comment> lists = new ArrayList<Comment>();
			Comment comment = null;
			for(int i=0; i<jArray.length(); i++) {
				JSONObject jComment = (JSONObject)jArray.get(i);
				comment = new Comment();
				comment.setmRid(jComment.getInt("rid"));				// 评论ID																			 																			
				// optString and optInt accept a missing mark_title or attention, giving "" and 0.
				// Every other field is required.
				comment.setmMarkTitle(jComment.optString("mark_title"));// 标题																		
				comment.setmUid(jComment.getInt("uid"));				// 用户ID																		
				comment.setmUserName(jComment.getString("username"));	// 用户名																		  																			
				// posttime is boxed into a Long here, and avgsort is narrowed to float inside
				// setmAvgsort.
				comment.setmPosttime(jComment.getLong("posttime")); 	// 发表时间																	 																			
				comment.setmAvgsort(jComment.getDouble("avgsort")); 	// 平均分 					
				comment.setmContent(jComment.getString("content")); 	// 评论内容													
				comment.setmAttention(jComment.optInt("attention"));   //是否关注   
				lists.add(comment);
			}	
			// Set only after every entry has parsed, so true means the whole list is present. An
			// empty reviews array still gives true with an empty list.
			commResponse.setmHasComm(true);	
			commResponse.setComms(lists);
		} catch(Exception e) {
			e.printStackTrace();
		}	
		return commResponse;
	}
	
	
	/**
	 * friend_uid is formatted as a plain int. Only uid is percent-encoded.
	 */
	public String addAttend(String uid,int friend_uid) {
		// 配置关注URL
		String tRequestUrl = String.format("http://www.service.example/mobile/mb_attention.php?uid=%1$s&friend_uid=%2$s", encode(uid),friend_uid);
		// 产生关注信息
		return getAttendComment(tRequestUrl);
	}
	
	/**
	 * 获取关注结果信息
	 * @param url
	 * @return
	 */
	public String getAttendComment(String url) {
		String s = UrlUtil.urlConnection(url);
		System.out.println("content" + s);
		// Stays "" when the body is empty, is not JSON or has no msg, so callers get an empty
		// string rather than null.
		String s1 = "";
		if(s != null && s.length() != 0) {
			try {
				JSONObject jObj = new JSONObject(s);
				s1=jObj.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return s1;
	}
	
	
	/**
	 * 
	 * 接口：mb_reviews_add.php
	 * 发表点评信息
	 * sid  商家ID 
     * uid  用户ID 
     * username 用户名 
     * sort1
     * sort2
     * sort3
     * sort4
     * sort5 平均分 
     * content 评论信息
	 * @return
	 */
	public String getMyComment(int sid, String uid, String username, int sort1, int sort2, int sort3, int sort4, double sort5, String content){
		// Argument 10 (content) appears before the sort placeholders in the template, which the
		// explicit indices allow. sort5 is truncated to int for best, so 4.7 is sent as 4. cityid
		// comes from the preferences with a default of "75" and is inserted without encoding.
		String tRequestUrl = String.format("http://www.service.example/mobile/mb_reviews_add.php?sid=%1$s&uid=%2$s&username=%3$s&cityid=%4$s&content=%10$s&sort1=%5$s&sort2=%6$s&sort3=%7$s&sort4=%8$s&best=%9$s", 
				sid, encode(uid), encode(username), SaveApplication.sh.getString("cityid", "75"), sort1, sort2, sort3, sort4, (int) sort5, encode(content));
		String s1 = UrlUtil.urlConnection(tRequestUrl);
		String s = "";
		if (s1!=null&&s1.length()!=0) {
			try {
				JSONObject jsonObject = new JSONObject(s1);
				s  =jsonObject.getString("msg");//返回点评结果
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return s;
	}
	
	/**
	 * With no picture this is a plain GET of url. With a picture, the bytes are POSTed as a
	 * multipart part named userfile with the file name user.jpg. Either way, the reply's msg is
	 * returned, or "" if there is none.
	 */
	public String getMyComment(String url, byte[] pic){
		String s = "";
		if (pic==null) {
			s = UrlUtil.urlConnection(url);
		} else {
			HttpPost httppost = new HttpPost(url);
			MultipartEntity mpEntity = new MultipartEntity(); //文件传输
			ByteArrayBody bab = new ByteArrayBody(pic, "user.jpg");
			mpEntity.addPart("userfile", bab);
			HttpClient client = new DefaultHttpClient();
			httppost.setEntity(mpEntity);
			try {
				HttpResponse response = client.execute(httppost);
				s = EntityUtils.toString(response.getEntity());
				// Releases the client's connections once the body has been read into a string.
				client.getConnectionManager().shutdown();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String s1 = "";
		if (s!=null&&s.length()!=0) {
			try {
				JSONObject jsonObject = new JSONObject(s);
				s1 = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return s1;
	}
	
	
	
}
