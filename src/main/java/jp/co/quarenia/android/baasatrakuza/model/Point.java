/*
 * Turns a JSON response's "contents" object into a one-element list holding a Point with the user
 * id and point total. When the parent's isNoData check reports no contents, it returns an empty
 * list instead.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class Point extends BaseData {
    private String user_id;
    private Integer point;

    public Point() {}

    @Override
    public List<BaseData> getInstanceList(String responseString) throws RKZResponseStatus {
        try {
            Point data = null;
            List<BaseData> ret = new ArrayList<BaseData>();

            JSONObject jsonObject = new JSONObject(responseString);
            if (super.isNoData(jsonObject, "contents")) {
                return ret;
            }

            JSONObject contents = jsonObject.optJSONObject("contents");
            data = new Point();
            // A missing point makes optString return an empty string, so parseInt throws
            // NumberFormatException, which the JSONException handler below does not catch.
            data.setPoint(Integer.parseInt(contents.optString("point")));
            data.setUserId(contents.optString("user_id"));

            ret.add(data);

            return ret;
        } catch (JSONException e) {
            // JSON parse failures surface as status code 5011 with the parser's message.
            throw new RKZResponseStatus("5011", e.getMessage());
        }
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public Integer getPoint() {
        return this.point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

}
