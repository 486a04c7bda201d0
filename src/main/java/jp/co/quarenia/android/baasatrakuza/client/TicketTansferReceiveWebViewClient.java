package jp.co.quarenia.android.baasatrakuza.client;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * チケットの顧客IDのチケットを、このユーザーへ譲渡する（受領）Webページを表示するWebViewClient.
 *
 */
public class TicketTansferReceiveWebViewClient extends WebViewClient {
    private Boolean closeWhenComplete;
    private OnCompleteListener listener;

    public TicketTansferReceiveWebViewClient(Boolean closeWhenComplete, @NonNull TicketTansferReceiveWebViewClient.OnCompleteListener listener) {
        this.closeWhenComplete = closeWhenComplete;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //------------------------------------------------------------------------------
        // Parsing URL.
        //------------------------------------------------------------------------------
        Uri uri = Uri.parse(url);
        // Both parts are matched case-sensitively; any other scheme or host falls through to the
        // default handling and loads normally.
        if (uri.getScheme().equals("apicall") && uri.getHost().equals("rakuza_complete")) {
            Map<String, String> message = new HashMap<String, String>();
            // getQueryParameter returns the first value of a repeated name, so ?a=1&a=2 puts a=1
            // in the map. A link with no query still dispatches an empty map.
            Set<String> keys = uri.getQueryParameterNames();
            for (String key: keys) {
                message.put(key, uri.getQueryParameter(key));
            }
            // Dispatch event.
            listener.onNotification(message);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * getter for CloseWhenComplete.
     */
    public Boolean isCloseWhenComplete() {
        // The Boolean is returned as stored. The WebView unboxes it in a conditional to choose
        // FLG_ON or FLG_OFF.
        return this.closeWhenComplete;
    }

    /**
     * getter for Listener.
     */
    public OnCompleteListener getListener() {
        return this.listener;
    }

    /**
     * 通知のイベントリスナ.
     */
    public interface OnCompleteListener {
        void onNotification(Map<String, String> keyValues);
    }
}
