/*
 * Performs login by uid, login by user name and registration against the server, all funnelled
 * through generalLogin. The entry points differ only in URL, form body and a type code.
 * generalLogin fetches the reply, unwraps the first element of the user_login or user_reg array,
 * and either records the server's error_msg or copies the fields into a new User. Every failure is
 * caught and returned as a response whose ismHasUser is false.
 */
package com.prilavik.android.model;

import com.prilavik.android.util.ConvertUtil;
import com.prilavik.android.util.UrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserRequest {
    
    public UserResponse loginByUid(String uid) {
        // The uid goes into the query string with empty username and password, and no form is
        // sent.
        String tRequestUrl = String.format("http://www.portal.example/mobile/mb_login.php?uid=%1$s&username=%2$s&password=%3$s", uid, "", "");
        return generalLogin(tRequestUrl, null, 1);
    }
    
    public UserResponse loginByUserName(String username, String passwd) {
        // Each value passes through ConvertUtil.getUtf before being joined into the form; uid is
        // left empty.
        String form = String.format("uid=%1$s&username=%2$s&password=%3$s","",
                ConvertUtil.getUtf(username), ConvertUtil.getUtf(passwd));
        return generalLogin("http://www.portal.example/mobile/mb_login.php", form, 2);
    }

    public UserResponse register(String username, String passwd, String mobile, String email) {
        String form = String.format("username=%1$s&password=%2$s&mobile=%3$s&email=%4$s",
                ConvertUtil.getUtf(username), ConvertUtil.getUtf(passwd), ConvertUtil.getUtf(mobile), ConvertUtil.getUtf(email));
        return generalLogin("http://www.portal.example/mobile/mb_reg.php", form, 3);
    }

    // form: the values posted in the body, or null; type: 1 = login by uid, 2 = login by user name, 3 = register
    private UserResponse generalLogin(String tRequestUrl, String form, int type) {

        UserResponse userReponse = new UserResponse();

        try {

            String content = UrlUtil.urlConnection(tRequestUrl, form);

            JSONObject jsonObject = new JSONObject(content);

            // Any type other than 1, 2 or 3 skips unwrapping and reads the top-level object
            // directly.
            if (type == 1 || type == 2) {
                JSONArray array = jsonObject.getJSONArray("user_login");

                // Only element 0 is read; an empty array throws, so the caller sees the default
                // error text from UserResponse.
                jsonObject = (JSONObject) array.get(0);
            } else if (type == 3) {
                JSONArray array = jsonObject.getJSONArray("user_reg");

                jsonObject = (JSONObject) array.get(0);
            }


            // A server error takes priority: no User is built, and error_msg becomes the message
            // returned by getMerrorMsg.
            if (jsonObject.has("error_msg")) {
                userReponse.setmHasUser(false);
                userReponse.setMerrorMsg(jsonObject.getString("error_msg"));
            } else {

                User user = new User();
                // The five getString fields are required; any missing one jumps to the catch and
                // discards the User.
                user.setmUid(jsonObject.getString("uid"));
                user.setmUserName(jsonObject.getString("username"));
                user.setmPasswd(jsonObject.getString("password"));
                user.setmMobile(jsonObject.getString("mobile"));
                user.setmEmail(jsonObject.getString("email"));
                user.setmPoint(jsonObject.optInt("point"));
                user.setmPoint1(jsonObject.optInt("point1"));
                user.setmPoint2(jsonObject.optInt("point2"));
                user.setmRmb(jsonObject.optDouble("rmb"));
                user.setmCoin(jsonObject.optInt("coin"));
                user.setmNewMsg(jsonObject.optInt("newmsg"));
                user.setmRegdate(jsonObject.optLong("regdate"));
                user.setmLogintime(jsonObject.optLong("logintime"));
                user.setmLoginip(jsonObject.optString("loginip"));
                user.setmLogincount(jsonObject.optInt("logincount"));

                user.setmGroupid(jsonObject.optInt("groupid"));
                user.setmNextgroupid(jsonObject.optInt("nextgroupid"));
                user.setmSubjects(jsonObject.optInt("subjects"));
                user.setmReviews(jsonObject.optInt("reviews"));
                user.setmResponds(jsonObject.optInt("responds"));
                user.setmFlowers(jsonObject.optInt("flowers"));
                user.setmPictures(jsonObject.optInt("pictures"));
                user.setmMarks(jsonObject.optInt("marks"));
                user.setmLevel(jsonObject.optString("level"));
                user.setmFace(jsonObject.optString("face"));
                user.setmMarkTitle(jsonObject.optString("mark_title"));
                user.setmNexttime(jsonObject.optLong("nexttime"));
                userReponse.setmUser(user);
                userReponse.setmHasUser(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Failures leave merrorMsg null, so getMerrorMsg returns its fixed default text.
            userReponse.setmHasUser(false);
        }
        return userReponse;
    }
}
