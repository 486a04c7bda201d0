/*
 * Reads a response's contents object into a fresh RKZQRCodeData holding the tenant id, data id,
 * object name, code and data text. getInstanceList is a deprecated wrapper that returns this
 * result as a one-element list.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RKZQRCodeデータを保持するモデルクラスです。
 */
public class RKZQRCodeData extends BaseData {
    /**
     * テナントID
     */
    public String tenant_id;

    public String data_id;

    public String object_name;

    public String code;

    public String data;

    /**
     * Each of the five keys is copied only when it is present and not JSON null; otherwise it
     * stays null. A missing contents block throws status 5011. Inside, data names the new
     * instance, so data.data is that instance's data field.
     */
    public RKZQRCodeData getInstance(String responseString) throws JSONException, RKZResponseStatus {
        RKZQRCodeData data = new RKZQRCodeData();

        this.tenant_id = null;
        this.data_id = null;
        this.object_name = null;
        this.code = null;
        this.data = null;

        try {
            JSONObject jsonObject = new JSONObject(responseString);
            if (super.isNoData(jsonObject, "contents")) {
                throw new RKZResponseStatus("5011", "SDK\u30a8\u30e9\u30fc");
            }

            JSONObject contents = jsonObject.optJSONObject("contents");

            if (!contents.isNull("tenant_id")) {
                data.tenant_id = contents.getString("tenant_id");
            }

            if (!contents.isNull("data_id")) {
                data.data_id = contents.getString("data_id");
            }

            if (!contents.isNull("object_name")) {
                data.object_name = contents.getString("object_name");
            }

            if (!contents.isNull("code")) {
                data.code = contents.getString("code");
            }

            if (!contents.isNull("data")) {
                data.data = contents.getString("data");
            }

            return data;
        } catch (JSONException e) {
            throw e;
        }
    }

    /**
     * Wraps getInstance and converts its JSONException into status 5011; when it returns, the list
     * holds exactly one item.
     */
    @Deprecated
    @Override
    public List<BaseData> getInstanceList(String responseString) throws RKZResponseStatus {
        try {
            RKZQRCodeData data = this.getInstance(responseString);
            List<BaseData> ret = new ArrayList<BaseData>();
            ret.add(data);
            return ret;
        } catch (JSONException e) {
            throw new RKZResponseStatus("5011", e.getMessage());
        }
    }

}
