/*
 * Intercepts navigation in the forced password-change WebView. A URL with scheme apicall and host
 * rakuza_complete is consumed and reported through OnCompleteListener. Any other URL falls through
 * to the default WebViewClient handling. closeWhenComplete is only stored here;
 * ForcedPasswordChangeWebView reads it to set custom_scheme_flg.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

/**
 * 強制パスワード変更画面用のWebViewクライアント.
 */
public class ForcedPasswordChangeWebViewClient extends WebViewClient {


    private Boolean closeWhenComplete;
    private OnCompleteListener listener;

    public interface OnCompleteListener {
        /**
         * 強制パスワード変更が完了した際のイベントリスナー
         */
        void onComplete();
    }

    /**
     * 強制パスワード変更画面用WebViewクライアントを生成します.
     *
     * @param closeWhenComplete 強制パスワード変更完了時にWebViewを強制的に閉じるかどうか
     */
    public ForcedPasswordChangeWebViewClient(Boolean closeWhenComplete, @NonNull OnCompleteListener listener) {
        this.closeWhenComplete = closeWhenComplete;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Scheme and host are matched case-sensitively, and the path and query are ignored.
        // Returning true stops the WebView from trying to load the apicall URL.
        if (uri.getScheme().equals("apicall") && uri.getHost().equals("rakuza_complete")){
            listener.onComplete();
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
