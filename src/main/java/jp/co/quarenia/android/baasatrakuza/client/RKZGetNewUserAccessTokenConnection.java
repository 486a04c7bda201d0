/*
 * Requests a replacement user access token and passes the string found at
 * contents.new_access_token to an OnGetStringListener. No BaseData is involved, so every
 * constructor passes null for it to the base class. callBack copies its arguments into final
 * locals and posts to HANDLER. The listener therefore runs on HANDLER's thread and gets exactly
 * one call per response. When the status is a failure, or the body is not valid JSON, the token
 * delivered is null.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStringListener;

import org.json.JSONException;
import org.json.JSONObject;

/** 新ユーザトークン取得クライアント
 */
public class RKZGetNewUserAccessTokenConnection extends RKZBaseConnection {

    /**
     * Receives the token, or null, together with the status.
     */
    private OnGetStringListener listener;

    /**
     * Passes null for the base class's data argument because the reply is read as a single string,
     * not as model records.
     */
    RKZGetNewUserAccessTokenConnection(Context context,
                                       Map<String, Object> requestHeader,
                                       OnGetStringListener listener) {
        super(context, requestHeader, null, false);
        this.listener = listener;
    }

    RKZGetNewUserAccessTokenConnection(Context context,
                                       String requestURL,
                                       Map<String, Object> requestHeader,
                                       OnGetStringListener listener) {
        super(context, requestURL, requestHeader, null, false);
        this.listener = listener;
    }

    RKZGetNewUserAccessTokenConnection(Context context,
                                       String requestURL,
                                       Map<String, Object> requestHeader,
                                       OnGetStringListener listener,
                                       int requestType) {
        super(context, requestURL, requestHeader, null, false, requestType);
        this.listener = listener;
    }

    @Override
    protected void callBack(String responseJson, RKZResponseStatus status) {
        // These final copies are what the anonymous Runnable captures.
        final String finalResponseJson = responseJson;
        final RKZResponseStatus finalStatus = status;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Starts as null, so both error paths below report a null token.
                String newUserAccessToken = null;
                if (finalStatus.isSuccess()) {
                    try {
                        JSONObject body = new JSONObject(finalResponseJson);
                        JSONObject contents = body.optJSONObject("contents");
                        // optString does not throw on a missing key, so only a malformed body
                        // reaches the catch block.
                        newUserAccessToken = contents.optString("new_access_token");
                        listener.onGetString(newUserAccessToken, finalStatus);
                    } catch (JSONException e) {
                        // The token is still null here, because only the JSONObject constructor
                        // can throw inside this try.
                        listener.onGetString(newUserAccessToken, new RKZResponseStatus("5011", e.getMessage()));
                    }
                } else {
                    // A failed server status is passed on unchanged, with a null token.
                    listener.onGetString(newUserAccessToken, finalStatus);
                }
            }
        });
    }
}
