/*
 * Fetches the gift catalogue for the city stored in the preferences and submits gift exchanges,
 * both as GET calls through UrlUtil.urlConnection. getResponse turns the gifts array into Gift
 * objects inside a GiftResponse. Its mHasGift flag is set only after the whole array has parsed.
 * getExchangeStatus returns the integer msg of the reply, or -1.
 */
package com.prilavik.android.model;

import com.prilavik.android.activity.SaveApplication;
import com.prilavik.android.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftRequest {
	
	/**
	 * 礼品列表
	 * @return
	 */
	public GiftResponse getResponse() {
		GiftResponse gResponse = new GiftResponse();
		// cityid defaults to "75" when the preference is absent.
		String tRequestUrl = String.format("http://www.service.example/mobile/mb_gifts.php?cityid=%1$s", SaveApplication.sh.getString("cityid", "75"));
		String s = UrlUtil.urlConnection(tRequestUrl);
		// With no body, the response keeps mHasGift false and a null gift list.
		if(s == null || s.length() == 0) {
			return gResponse; 
		}
		try {
			JSONObject jObject = new JSONObject(s);	
			JSONArray jArray = jObject.getJSONArray("gifts");
			List<Gift> list = new ArrayList<Gift>();
			Gift gift = null;
			JSONObject jtemp = null;
			// len is read once. Every key is fetched with a get method, so one missing or mistyped
			// field aborts the whole list through JSONException.
			for(int i=0 , len = jArray.length(); i<len; i++) {
				gift = new Gift();
				jtemp = jArray.getJSONObject(i);
				gift.setmGiftId(jtemp.getInt("giftid"));
				gift.setmPointType(jtemp.getString("pointtype"));
				gift.setmSort(jtemp.getString("sort"));
				gift.setmAvailable(jtemp.getString("available"));
				gift.setmPageview(jtemp.getString("pageview"));
				gift.setmCityid(jtemp.getString("city_id"));
				gift.setmDisplay(jtemp.getString("displayorder"));
				gift.setmGiftName(jtemp.getString("name"));
				gift.setmDescription(jtemp.getString("description"));
				gift.setmPrice(jtemp.getInt("price"));
				gift.setmNum(jtemp.getInt("num"));
				gift.setmThumb(jtemp.getString("thumb"));
				gift.setmPicture(jtemp.getString("picture"));
				gift.setmSalevolume(jtemp.getInt("salevolume"));
				list.add(gift);
			}
			// The list and the flag are stored only after the loop completes, so a partial list is
			// never exposed.
			gResponse.setGifts(list);				
			gResponse.setmHasGift(true);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gResponse;
	}
	
	
	/**
	 * 礼品兑换
	 * @param giftid  礼品id
	 * @param uid     用户id
	 * @param name    用户名
	 * @param address 地址
	 * @param tel     电话
	 * @return
	 */
	public int getExchangeStatus(int giftid, int uid, String name, String address, String tel) {
		// Stays -1 when there is no body, the JSON does not parse, or msg is not an integer.
		// Otherwise it is the integer the server put in msg.
		int resultStatus = -1;
		// name, address and tel are inserted without URL encoding. giftid and uid are formatted as
		// ints.
		String url = String.format("http://www.service.example/mobile/mb_gifts_exchange.php?giftid=%1$s&uid=%2$s&name=%3$s&address=%4$s&telephone=%5$s&cityid=%6$s", 
				giftid, uid, name, address, tel, SaveApplication.sh.getString("cityid", "75"));
		String s = UrlUtil.urlConnection(url);
		if(s != null && s.length() != 0) {
			try {
				JSONObject jObj = new JSONObject(s);
				resultStatus = jObj.getInt("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultStatus;
	}
}
