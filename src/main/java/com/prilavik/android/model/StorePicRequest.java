/*
 * Loads the picture list for a store: getPictures builds the request for sid and hands it to
 * getStorePic, which fetches, parses and wraps the result in a StorePicResponse. Parse errors are
 * printed and swallowed, leaving mHasPic false.
 */
package com.prilavik.android.model;

import com.prilavik.android.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorePicRequest {
    
    public StorePicResponse getPictures(int sid){
        String tReuestUrl=String.format("http://www.portal.example/mobile/mb_pictures.php?sid=%1$s",sid);
        return getStorePic(tReuestUrl);
    }

    public StorePicResponse getStorePic(String url) {
        
        StorePicResponse response = new StorePicResponse();

        String content = UrlUtil.urlConnection(url);

        if (content != null && content.length() != 0) {

            try {
                JSONObject jsonObject = new JSONObject(content);

                // The count comes from the pictures field, read before the list and never compared
                // with its length; if later parsing fails, mSize stays set while mHasPic is false.
                response.setmSize(jsonObject.getInt("pictures"));
                JSONArray jsonArray = jsonObject.getJSONArray("pictures_list");

                List<StorePic> mList = new ArrayList<StorePic>();
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {

                    // The cast throws when an element is not an object, and every get call throws
                    // on a missing key; both end in the catch.
                    JSONObject json = (JSONObject) jsonArray.get(i);

                    StorePic storePic = new StorePic();
                    storePic.setmPicId(json.getInt("picid"));
                    storePic.setmTitle(json.getString("title"));
                    storePic.setmWidth(json.getInt("width"));
                    storePic.setmHeight(json.getInt("height"));
                    storePic.setmSize(json.getInt("size"));
                    storePic.setmAddTime(json.getLong("addtime"));
                    storePic.setmURL(json.getString("url"));

                    mList.add(storePic);
                }
                
                response.setmHasPic(true);
                response.setmPictures(mList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return response;
    }
}
