/*
 * Loads every city as an id and name pair from the city endpoint. It returns null, not an empty
 * list, both when the reply is empty and when any entry fails to parse. A single bad record
 * therefore discards the whole list, and callers must check for null.
 */
package com.prilavik.android.model;

import com.prilavik.android.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityAllRequest {

	public List<City> getAllCitys() {
		String content = UrlUtil.urlConnection("http://www.community.example/mobile/mb_city.php");
		if( content == null || content.length() == 0){
			return null;
		}
		List<City> lists = new ArrayList<City>();
		try {
			JSONObject obj = new JSONObject(content);
			JSONArray arr = obj.getJSONArray("city");
			for(int i =0;i<arr.length();i++){
				JSONObject o = (JSONObject)arr.get(i);
				City city = new City();
				city.setmAid(o.getInt("aid"));
				city.setmName(o.getString("name"));
				lists.add(city);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return lists;
	}
}
