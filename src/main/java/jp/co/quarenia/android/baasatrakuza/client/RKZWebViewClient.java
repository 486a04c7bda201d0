package jp.co.quarenia.android.baasatrakuza.client;

import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.quarenia.android.baasatrakuza.listener.OnRKZWebViewSchemeListener;

/** 独自スキームを検知するWebViewClient
 * <p>
 *     その他の処理もWebViewClientの処理に準じる
 * </p>
 */
public class RKZWebViewClient extends WebViewClient {

    /**
     * May be null, so it is checked before each use. It can be replaced through the setter after
     * construction.
     */
    private OnRKZWebViewSchemeListener listener;

    /**
     * @param listener WebViewのリダイレクトリスナー
     */
    public RKZWebViewClient(OnRKZWebViewSchemeListener listener) {
        this.listener = listener;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri urlUri = Uri.parse(url);
        if(urlUri.getScheme().equals("apicall") && urlUri.getHost().equals("loto")){
            // apicall://loto の場合は受け付けた旨をリスナー経由で提供
            if(listener != null){
                listener.onComplete();
            }
            // Returning true tells the WebView not to load this URL, even when no listener is set.
            return true;
        }
        // Every other URL is left to the default WebViewClient decision.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Requests are passed through unchanged; this override adds no behaviour.
        return super.shouldInterceptRequest(view, url);
    }

    /**リダイレクトリスナー設定*/
    public void setOnRKZWebViewRedirectListener(OnRKZWebViewSchemeListener listener){
        this.listener = listener;
    }

    /**リダイレクトリスナー取得*/
    public OnRKZWebViewSchemeListener getOnRKZWebViewSchemeListener(){
        return this.listener;
    }
}
