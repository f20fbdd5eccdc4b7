/*
 * Downloads the attention list for one user id and flattens it into Caution objects, each with an
 * attached Review. Each attention entry carries a friend_info array, and every friend in every
 * entry becomes one Caution, so two entries with three friends each yield six. An empty reply or
 * any missing key leaves a response with no list and ismHasCaution false.
 */
package com.prilavik.android.model;

import com.prilavik.android.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CautionRequest {

	public CautionResponse getResponse(String userId) {
		String requestUrl = String.format("http://www.community.example/mobile/mb_myattention.php?uid=%1$s", userId);
		CautionResponse response = new CautionResponse();
		String jsonStr = UrlUtil.urlConnection(requestUrl);
		if (jsonStr == null || jsonStr.length() == 0) {
			return response;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray jrArray = jsonObject.getJSONArray("attention");
			List<Caution> lists = new ArrayList<Caution>();
			int length = jrArray.length();
			for(int i=0;i<length;i++){
				JSONObject jAttention = jrArray.getJSONObject(i);
				JSONArray friend_info = jAttention.getJSONArray("friend_info");
				for(int j = 0;j<friend_info.length();j++){
					JSONObject jFriend = friend_info.getJSONObject(j);
					Caution caution = new Caution();
					caution.setUid(jFriend.getInt("uid"));
					caution.setUsername(jFriend.getString("username"));
					// rmb is read as a double, while groupid and the three point fields must be
					// integers.
					caution.setRmb(jFriend.getDouble("rmb"));
					caution.setGroupid(jFriend.getInt("groupid"));
					caution.setPoint(jFriend.getInt("point"));
					caution.setPoint1(jFriend.getInt("point1"));
					caution.setPoint2(jFriend.getInt("point2"));
					caution.setGroupname(jFriend.getString("groupname"));
					// review is a required nested object; a friend without it throws and discards
					// every Caution collected so far.
					JSONObject reviewJO = jFriend.getJSONObject("review");
					Review review = new Review();
					review.setId(reviewJO.getInt("id"));
					review.setRid(reviewJO.getInt("rid"));
					review.setContent(reviewJO.getString("content"));
					review.setSubject(reviewJO.getString("subject"));
					review.setPosttime(reviewJO.getLong("posttime"));
					caution.setReview(review);
					lists.add(caution);
				}
			}
			response.setCautions(lists);
			response.setmHasCaution(true);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
