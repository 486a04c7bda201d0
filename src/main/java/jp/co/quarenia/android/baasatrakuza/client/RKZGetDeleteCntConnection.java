/*
 * Requests the deletion count held under contents.mst_delete_cnt and hands it to an
 * OnGetDeleteCntListener as an Integer. Every constructor stores the listener, and callBack posts
 * the parsing to HANDLER so the listener runs on HANDLER's thread. Each failure path reports 0.
 * That 0 appears both when the server status is a failure and when the body is not valid JSON. In
 * the second case the status is replaced by code 5011.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDeleteCntListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;

import org.json.JSONException;
import org.json.JSONObject;

/** 削除マスタデータを取得するクライアント
 */
public class RKZGetDeleteCntConnection extends RKZBaseConnection {

    /**
     * Called once per callBack with the count and the resulting status.
     */
    private OnGetDeleteCntListener listener;

    RKZGetDeleteCntConnection(Context context,
                              Map<String, Object> requestHeader,
                              BaseData baseData,
                              OnGetDeleteCntListener listener) {
        super(context, requestHeader, baseData, false);
        this.listener = listener;
    }

    RKZGetDeleteCntConnection(Context context,
                              String requestURL,
                              Map<String, Object> requestHeader,
                              BaseData baseData,
                              OnGetDeleteCntListener listener) {
        super(context, requestURL, requestHeader, baseData, false);
        this.listener = listener;
    }

    RKZGetDeleteCntConnection(Context context,
                              String requestURL,
                              Map<String, Object> requestHeader,
                              BaseData baseData,
                              OnGetDeleteCntListener listener,
                              int requestType) {
        super(context, requestURL, requestHeader, baseData, false, requestType);
        this.listener = listener;
    }

    @Override
    protected void callBack(final String responseJson, final RKZResponseStatus status) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (status.isSuccess()) {
                    try {
                        JSONObject body = new JSONObject(responseJson);
                        JSONObject contents = body.optJSONObject("contents");
                        // optInt yields 0 when the key is missing or not numeric, so a successful
                        // reply without a count still reports 0 with the success status.
                        Integer deleteCnt = contents.optInt("mst_delete_cnt");
                        listener.onGetDeleteCnt(deleteCnt, status);
                    } catch (JSONException e) {
                        // The count falls back to 0, and a 5011 status with the JSON error message
                        // replaces the server's success status.
                        listener.onGetDeleteCnt(0, new RKZResponseStatus("5011", e.getMessage()));
                    }
                } else {
                    // The server's failure status is forwarded with a count of 0.
                    listener.onGetDeleteCnt(0, status);
                }
            }
        });
    }
}
