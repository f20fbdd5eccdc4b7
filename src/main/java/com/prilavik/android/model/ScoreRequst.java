/*
 * Fetches the review options for store sid and turns each review_opt entry into a Score with flag,
 * name and list order, kept in server order. On an empty body or a JSON error, the returned
 * ScoreResponse keeps mHasScore false and a null list.
 */
package com.prilavik.android.model;

import com.prilavik.android.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreRequst {

    public ScoreResponse getScore(int sid) {
        // request the url
        String request = String.format("http://www.portal.example/mobile/mb_review_opt.php?sid=%s", sid);
        String content = UrlUtil.urlConnection(request);

        ScoreResponse response = new ScoreResponse();

        if (content == null || content.length() == 0) {
            // do nothing
        } else {
            try {
                List<Score> scores = new ArrayList<Score>();
                JSONObject jsonObject = new JSONObject(content);
                // A missing review_opt key or any missing field throws JSONException, discarding
                // the partial list.
                JSONArray arrays = jsonObject.getJSONArray("review_opt");
                int len = arrays.length();
                for (int j = 0; j < len; j++) {
                    Score score = new Score();
                    JSONObject scoreobj = arrays.getJSONObject(j);
                    score.setFlag(scoreobj.getString("flag"));
                    score.setName(scoreobj.getString("name"));
                    score.setListorder(scoreobj.getInt("listorder"));
                    scores.add(score);
                }
                // The flag is set only after every entry has parsed.
                response.setmHasScore(true);
                response.setScores(scores);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return response;
    }
}
