/*
 * Sends a calendar request through RKZBaseConnection and turns the JSON reply into a Calendar for
 * an OnGetCalendarListener. Every constructor passes false as the base class's fourth argument and
 * stores the listener. The base class invokes callBack with the raw body and status, and the
 * result is delivered inside HANDLER.post, so the listener runs on HANDLER's thread rather than
 * the caller's. On success the contents.system_date string is parsed with CalendarUtil. On a body
 * that is not valid JSON, or on a failed status, the listener receives a null Calendar.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.Calendar;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCalendarListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** カレンダ情報を取得するクライアント
 */
class RKZGetCalendarConnection extends RKZBaseConnection {

    /**
     * Receives the one result of each callBack; set only by the constructors.
     */
    private OnGetCalendarListener listener;

    /**
     * Uses the base constructor that takes no request URL.
     */
    RKZGetCalendarConnection(Context context,
                             Map<String, Object> requestHeader,
                             BaseData baseData,
                             OnGetCalendarListener listener) {
        super(context, requestHeader, baseData, false);
        this.listener = listener;
    }

    RKZGetCalendarConnection(Context context,
                             String requestURL,
                             Map<String, Object> requestHeader,
                             BaseData baseData,
                             OnGetCalendarListener listener) {
        super(context, requestURL, requestHeader, baseData, false);
        this.listener = listener;
    }

    /**
     * requestType is handed unchanged to the base class, which decides how it is used.
     */
    RKZGetCalendarConnection(Context context,
                             String requestURL,
                             Map<String, Object> requestHeader,
                             BaseData baseData,
                             OnGetCalendarListener listener,
                             int requestType) {
        super(context, requestURL, requestHeader, baseData, false, requestType);
        this.listener = listener;
    }

    @Override
    protected void callBack(String responseJson, RKZResponseStatus status) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (status.isSuccess()) {
                    try {
                        // Only this constructor can throw here, so any JSONException means the
                        // body itself was not valid JSON.
                        JSONObject body = new JSONObject(responseJson);
                        JSONObject contents = body.optJSONObject("contents");
                        // optString does not throw when the key is absent, so a missing date
                        // reaches CalendarUtil instead of the catch block.
                        Calendar currentDate = CalendarUtil.getCalendar(contents.optString("system_date"));
                        listener.onGetCalendar(currentDate, status);
                    } catch (JSONException e) {
                        // The server reported success, but the caller sees a new status with code
                        // 5011 carrying the parse error message.
                        listener.onGetCalendar(null, new RKZResponseStatus("5011", e.getMessage()));
                    }
                } else {
                    // The server's failure status is forwarded unchanged, with no date.
                    listener.onGetCalendar(null, status);
                }
            }
        });
    }
}
