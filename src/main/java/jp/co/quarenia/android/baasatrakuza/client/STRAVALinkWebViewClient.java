package jp.co.quarenia.android.baasatrakuza.client;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * STRAVA連携画面用のWebViewClient
 */
public class STRAVALinkWebViewClient extends WebViewClient {

    /**
     * Boxed value, returned as is; this client never reads it itself.
     */
    private Boolean closeWhenComplete;
    /**
     * Called once per completion URL, with that URL's query parameters.
     */
    private OnCompleteListener listener;

    /**
     *
     * @param closeWhenComplete 完了時に画面を閉じるかどうか
     * @param listener （画面を閉じる場合にも通知される）STRAVA連携画面終了時のコールバック
     */
    public STRAVALinkWebViewClient(Boolean closeWhenComplete, @NonNull OnCompleteListener listener) {
        this.closeWhenComplete = closeWhenComplete;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Uri urlUri = Uri.parse(url);
        // Only an exact, case-sensitive match of both the scheme and the host triggers the
        // listener.
        if(urlUri.getScheme().equals("apicall") && urlUri.getHost().equals("rakuza_complete")){
            // STRAVA連携画面終了（クエリパラメータをリスナーへ渡す）
            Map<String, String> queryParams = new HashMap<>();
            // getQueryParameter returns the first value of a repeated key, so the map holds one
            // value per name. For example, ?a=1&a=2 gives a=1.
            for(String key : urlUri.getQueryParameterNames()){
                queryParams.put(key, urlUri.getQueryParameter(key));
            }
            // A URL with no query still calls the listener, with an empty map.
            this.listener.onComplete(queryParams);
            return true;
        }
        else{
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    /**
     * 完了時に画面を自動で消すかどうか
     */
    public Boolean isCloseWhenComplete() {
        return closeWhenComplete;
    }

    /**
     * STRAVA連携画面終了時のコールバックリスナー
     */
    public OnCompleteListener getListener() {
        return listener;
    }

    /**
     * Completion callback that receives the query of the completion URL as a name-to-value map.
     */
    public interface OnCompleteListener {
        void onComplete(Map<String, String> queryParams);
    }

}
