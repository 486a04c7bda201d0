package jp.co.quarenia.android.baasatrakuza.client;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

/**
 * ユーザー情報編集のWebページを表示するWebViewClient.
 *
 */
public class UserEditWebViewClient extends WebViewClient {
    /**
     * Only read through isCloseWhenComplete; this class itself never branches on it.
     */
    private Boolean closeWhenComplete;
    private OnCompleteListener listener;

    public UserEditWebViewClient(Boolean closeWhenComplete, @NonNull UserEditWebViewClient.OnCompleteListener listener) {
        this.closeWhenComplete = closeWhenComplete;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //------------------------------------------------------------------------------
        // Parsing URL.
        //------------------------------------------------------------------------------
        Uri uri = Uri.parse(url);
        // The match is case-sensitive on scheme and host. Query parameters on the completion link
        // are ignored, since onComplete takes no arguments.
        if (uri.getScheme().equals("apicall") && uri.getHost().equals("rakuza_complete")) {
            // Dispatch event.
            listener.onComplete();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * getter for CloseWhenComplete.
     */
    public Boolean isCloseWhenComplete() {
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
        void onComplete();
    }
}
