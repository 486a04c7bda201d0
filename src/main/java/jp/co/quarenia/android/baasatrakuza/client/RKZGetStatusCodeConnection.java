/*
 * Issues a request whose only result is its status code, delivered to an OnGetStatusCodeListener
 * on HANDLER's thread. The response body is never read, and success and failure take the same
 * path.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStatusCodeListener;

/**
 * Connection for calls where the caller needs only the status, not the content.
 */
class RKZGetStatusCodeConnection extends RKZBaseConnection {

    /**
     * Receives the status code and the full status object.
     */
    private OnGetStatusCodeListener listener;

    /**
     * Passes null for the base class's data argument because no records are parsed.
     */
    RKZGetStatusCodeConnection(Context context,
                               Map<String, Object> requestHeader,
                               OnGetStatusCodeListener listener) {
        super(context, requestHeader, null, false);
        this.listener = listener;
    }

    RKZGetStatusCodeConnection(Context context,
                               String requestURL,
                               Map<String, Object> requestHeader,
                               OnGetStatusCodeListener listener) {
        super(context, requestURL, requestHeader, null, false);
        this.listener = listener;
    }

    RKZGetStatusCodeConnection(Context context,
                               String requestURL,
                               Map<String, Object> requestHeader,
                               OnGetStatusCodeListener listener,
                               int requestType) {
        super(context, requestURL, requestHeader, null, false, requestType);
        this.listener = listener;
    }

    @Override
    protected void callBack(String responseJson, RKZResponseStatus status) {
        // The final copy is captured by the posted Runnable.
        final RKZResponseStatus finalStatus = status;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The code is passed separately from the status object it came from, for success
                // and failure alike.
                listener.onGetStatusCode(finalStatus.getStatusCode(), finalStatus);
            }
        });
    }
}
