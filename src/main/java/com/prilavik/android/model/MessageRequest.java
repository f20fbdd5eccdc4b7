/*
 * Fetches a user's received private messages and a city's announcements as JSON, and wraps each
 * parsed list in a MessageResponse. Both methods follow the same steps: format the request URL,
 * fetch the body through UrlUtil.urlConnection, and only if it is non-empty parse an array and set
 * the has-message flag after the loop. Any parse failure is printed and swallowed. Callers must
 * therefore test ismHasMessage before reading a list, which otherwise stays null.
 */
package com.prilavik.android.model;

import com.prilavik.android.activity.SaveApplication;
import com.prilavik.android.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageRequest {
    
    /**
     * uid is formatted into the query string as given. An empty or null body skips parsing and
     * returns a response with the flag false and no list.
     */
    public MessageResponse getMessages(String uid){
        
        String lRequestUrl = String.format("http://www.portal.example/mobile/mb_msg.php?uid=%1$s", uid);
        MessageResponse response = new MessageResponse();
        
        String content = UrlUtil.urlConnection(lRequestUrl);
        
        if(content!=null&&content.length()!=0){
            List<Message> messages= new ArrayList<Message>();
            
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray jsonArray = jsonObject.getJSONArray("recvmsg");
                int length = jsonArray.length();
                
                for (int i = 0; i < length; i++) {
                    JSONObject infor = jsonArray.getJSONObject(i);
                    Message msg = new Message();
                    // pmid, content and subject use getX and throw when missing, which discards
                    // every message parsed so far; the other fields use optX and fall back to 0.
                    msg.setmPmid(infor.getInt("pmid"));
                    msg.setmSendUid(infor.optInt("senduid"));
                    msg.setmRecvUid(infor.optInt("recvuid"));
                    msg.setmContent(infor.getString("content"));
                    msg.setmSubject(infor.getString("subject"));
                    msg.setmPostTime(infor.optLong("posttime"));
                    msg.setmNew(infor.optInt("new"));
                    msg.setmDelfag(infor.optInt("delflag"));
                    
                    messages.add(msg);
                }
                // Set only after the whole loop succeeds, so a true flag always comes with a
                // complete list, possibly empty when recvmsg is an empty array.
                response.setmHasMessage(true);
                response.setmMessages(messages);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return response;
    }
    
    public MessageResponse getAnnounceMessages(){
        // The city id comes from SaveApplication.sh.getString, with "75" as the default argument.
        String lRequestUrl = String.format("http://www.portal.example/mobile/mb_ann.php?cityid=%1$s",SaveApplication.sh.getString("cityid", "75"));
        MessageResponse response = new MessageResponse();
        
        String content = UrlUtil.urlConnection(lRequestUrl);
        
        if(content!=null&&content.length()!=0){
            ArrayList<Infor> messages= new ArrayList<Infor>();
            
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray jsonArray = jsonObject.getJSONArray("ann");
                int length = jsonArray.length();
                
                for (int i = 0; i < length; i++) {
                    JSONObject infor = jsonArray.getJSONObject(i);
                    Infor msg = new Infor();
                    // Only city_id is optional here; id, pageview, title, content and dateline are
                    // required, so one incomplete announcement drops the whole list.
                    msg.mCityId = infor.optInt("city_id");
                    msg.mPmid = infor.getInt("id");
                    msg.mPageView = infor.getInt("pageview");
                    msg.mSubject = infor.getString("title");
                    msg.mContent = infor.getString("content");
                    msg.mPostTime = infor.getLong("dateline");
                    
                    messages.add(msg);
                }
                response.setmHasMessage(true);
                response.setmInfors(messages);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return response;
        
    }
    
    /**
     * Non-static inner class, so each instance is tied to an enclosing MessageRequest; one
     * response carries either mMessages or mInfors, depending on which method filled it.
     */
    public class MessageResponse {
        
        private boolean mHasMessage;
        private List<Message> mMessages;
        private ArrayList<Infor> mInfors;
        private String merrorMsg;
        
        public boolean ismHasMessage() {
            return mHasMessage;
        }

        public void setmHasMessage(boolean mHasMessage) {
            this.mHasMessage = mHasMessage;
        }

        public List<Message> getmMessages() {
            return mMessages;
        }

        public void setmMessages(List<Message> mMessages) {
            this.mMessages = mMessages;
        }

        public ArrayList<Infor> getmInfors() {
            return mInfors;
        }

        public void setmInfors(ArrayList<Infor> mInfors) {
            this.mInfors = mInfors;
        }

        /**
         * Returns the field as stored, with no fallback text; nothing in this file sets it.
         */
        public String getMerrorMsg() {
            return merrorMsg;
        }

        public void setMerrorMsg(String merrorMsg) {
            this.merrorMsg = merrorMsg;
        }
    }
    
}
