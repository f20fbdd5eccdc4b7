/*
 * Fetches one page of activities for the current city over HTTP and converts the JSON reply into
 * an ActivityModelResponse. The returned response is never null. An empty reply or any parse error
 * yields an object whose ismHasActivity is false. A full parse stores the list and the total count
 * and sets the flag.
 */
package com.prilavik.android.model;

import com.prilavik.android.activity.SaveApplication;
import com.prilavik.android.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


public class ActivityModelRequest {
	public ActivityModelResponse getAllActivitys(int page){
		// The city id is read from SaveApplication.sh under the key cityid, with "75" as the
		// fallback. Both page and city are inserted as strings through the positional %1$s and
		// %2$s.
		String tRequestUrl=String.format("http://www.community.example/mobile/mb_activity.php?page=%1$s&cityid=%2$s", page,SaveApplication.sh.getString("cityid", "75"));
		System.out.println(tRequestUrl);
		ActivityModelResponse response = new ActivityModelResponse();
		String result = UrlUtil.urlConnection(tRequestUrl);
		if(result == null || result.length() ==0){
			return response;
		}
		try {
			JSONObject obj = new JSONObject(result);
			// total is stored before the party array is read, so a reply that fails later can
			// still leave mSize set on a response that reports no activities.
			response.setmSize(obj.getInt("total"));
			JSONArray arr = obj.getJSONArray("party");
			List<ActivityModel> lists = new ArrayList<ActivityModel>();
			for(int i =0;i < arr.length();i++){
				JSONObject obj1 = (JSONObject)arr.get(i) ;
				ActivityModel activity = new ActivityModel();
				activity.setmActId(obj1.getInt("partyid"));
				activity.setmSubject(obj1.getString("subject"));
				activity.setmIntroduce(obj1.getString("des"));
				activity.setmListOrder(obj1.optInt("listorder"));
				activity.setmCatId(obj1.optInt("catid"));
				activity.setmApplyNum(obj1.optInt("applynum"));
				activity.setmAddress(obj1.optString("address"));
				activity.setmContact(obj1.optString("contact"));
				activity.setmLinkman(obj1.optString("linkman"));
				activity.setmPrice(obj1.optInt("price"));
				activity.setmAge(obj1.optString("age"));
				// The getX calls throw when their key is missing and abort the whole page, while
				// the optX calls fall back to 0 or an empty string. The required keys are subject,
				// des, sex, begintime, city_id, aid, finer and dateline.
				activity.setmSex(obj1.getString("sex"));
				
				activity.setmJoinendtime(obj1.optLong("joinendtime"));
				activity.setmBegintime(obj1.getLong("begintime"));
				activity.setmEndtime(obj1.optLong("endtime"));
				activity.setmPlanum(obj1.optInt("plannum"));
				activity.setmCityId(obj1.getInt("city_id"));
				activity.setmAId(obj1.getInt("aid"));
				activity.setmSid(obj1.optInt("sid"));
				activity.setmFine(obj1.getInt("finer"));
				activity.setmDateLine(obj1.getLong("dateline"));
				activity.setmHavePic(obj1.optInt("havepic"));
				activity.setmUid(obj1.optInt("uid"));
				activity.setmAuthor(obj1.optString("author"));
				activity.setmKeywords(obj1.optString("keywords"));
				activity.setmPageView(obj1.optInt("pageview"));
				activity.setmThumb(obj1.optString("thumb"));
				activity.setmPicture(obj1.optString("picture"));
				lists.add(activity);
			}
			response.setActivitys(lists);
			response.setmHasActivity(true);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
