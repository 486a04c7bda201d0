/*
 * Requests a code for moving an account to another device, along with the date until which that
 * code is valid. Both values come from the contents object of the JSON reply. model_change_code is
 * read as a string, and limit_date is converted into a Calendar by CalendarUtil. callBack copies
 * its arguments into final locals and posts the parsing to HANDLER, so the
 * OnRegistModelChangeCodeListener runs on HANDLER's thread. The listener is called exactly once
 * per response. On a failed status, or on a body that is not valid JSON, both values are null. A
 * parse failure additionally replaces the status with code 5011.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.Calendar;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnRegistModelChangeCodeListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 機種変更認証コードを取得するクライアント
 */
public class RKZGetRegistModelChangeCodeConnection extends RKZBaseConnection {

    /**
     * Receives the code, the limit date and the status in one call.
     */
    private OnRegistModelChangeCodeListener listener;

    RKZGetRegistModelChangeCodeConnection(Context context,
                                          Map<String, Object> requestHeader,
                                          BaseData baseData,
                                          OnRegistModelChangeCodeListener listener) {
        super(context, requestHeader, baseData, false);
        this.listener = listener;
    }

    RKZGetRegistModelChangeCodeConnection(Context context,
                                          String requestURL,
                                          Map<String, Object> requestHeader,
                                          BaseData baseData,
                                          OnRegistModelChangeCodeListener listener) {
        super(context, requestURL, requestHeader, baseData, false);
        this.listener = listener;
    }

    RKZGetRegistModelChangeCodeConnection(Context context,
                                          String requestURL,
                                          Map<String, Object> requestHeader,
                                          BaseData baseData,
                                          OnRegistModelChangeCodeListener listener,
                                          int requestType) {
        super(context, requestURL, requestHeader, baseData, false, requestType);
        this.listener = listener;
    }

    @Override
    protected void callBack(final String responseJson, final RKZResponseStatus status) {
        // These final copies are what the Runnable reads.
        final String finalResponseJson = responseJson;
        final RKZResponseStatus finalStatus = status;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Both results start as null, so the failure branch reports nulls without any
                // further assignment.
                String modelChangeCode = null;
                Calendar limitDate = null;
                if (finalStatus.isSuccess()) {
                    try {
                        JSONObject body = new JSONObject(finalResponseJson);
                        JSONObject contents = body.optJSONObject("contents");
                        // optString does not throw on a missing key; a malformed body is the only
                        // source of JSONException here.
                        modelChangeCode = contents.optString("model_change_code");
                        // The date string is handed to CalendarUtil, which decides how the text
                        // maps to a Calendar.
                        limitDate = CalendarUtil.getCalendar(contents.optString("limit_date"));
                        listener.onRegistModelChangeCode(modelChangeCode, limitDate, finalStatus);
                    } catch (JSONException e) {
                        // Both values are passed as explicit nulls, together with a 5011 status
                        // carrying the parser's message.
                        listener.onRegistModelChangeCode(null, null, new RKZResponseStatus("5011", e.getMessage()));
                    }
                } else {
                    // Both values are still null here; only the server status carries information.
                    listener.onRegistModelChangeCode(modelChangeCode, limitDate, finalStatus);
                }
            }
        });
    }
}
