/*
 * Watches navigation in the Yahoo sign-in WebView. It turns the completion URL (scheme apicall,
 * host rakuza_complete) into a call to OnCompleteListener.onNotification with the URL's query
 * parameters collected into a map. Any other URL falls through to the default WebViewClient
 * handling. closeWhenComplete is only stored here, for LoginYahooWebView to post as
 * custom_scheme_flg.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Yahooログイン用WebViewクライアント.
 */
public class LoginYahooWebViewClient extends WebViewClient {

    private Boolean closeWhenComplete;
    private OnCompleteListener listener;

    public interface OnCompleteListener {
        /**
         * Yahooログインが完了した際のイベントリスナー
         */
        void onNotification(Map<String, String> params);
    }

    /**
     * Yahooログイン画面用WebViewクライアントを生成します.
     *
     * @param closeWhenComplete Yahooログイン完了時にWebViewを強制的に閉じるかどうか
     */
    public LoginYahooWebViewClient(Boolean closeWhenComplete, @NonNull OnCompleteListener listener) {
        this.closeWhenComplete = closeWhenComplete;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Scheme and host are compared case-sensitively with String.equals.
        if (uri.getScheme().equals("apicall") && uri.getHost().equals("rakuza_complete")) {
            Map<String, String> params = new HashMap<String, String>();
            for (String key: uri.getQueryParameterNames()) {
                params.put(key, uri.getQueryParameter(key));
            }
            listener.onNotification(params);
            // Returning true stops the WebView from loading the apicall URL.
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);

    }

    public Boolean isCloseWhenComplete() {
        return this.closeWhenComplete;
    }

    public OnCompleteListener getListener() {
        return this.listener;
    }

}
