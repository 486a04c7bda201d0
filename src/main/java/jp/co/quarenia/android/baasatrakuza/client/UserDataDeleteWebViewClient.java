package jp.co.quarenia.android.baasatrakuza.client;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

public class UserDataDeleteWebViewClient extends WebViewClient {
    /**
     * This flag is only read by UserDataDeleteWebView to set custom_scheme_flg; this class stores
     * it and returns it.
     */
    private Boolean closeWhenComplete;
    private OnCompleteListener listener;

    public UserDataDeleteWebViewClient(Boolean closeWhenComplete, @NonNull UserDataDeleteWebViewClient.OnCompleteListener listener) {
        this.closeWhenComplete = closeWhenComplete;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //------------------------------------------------------------------------------
        // Parsing URL.
        //------------------------------------------------------------------------------
        Uri uri = Uri.parse(url);

        // An apicall link with any other host is neither reported nor cancelled; it reaches the
        // base handling below.
        if (uri.getScheme().equals("apicall")){
            if (uri.getHost().equals("rakuza_complete")) {
                // Dispatch event.
                listener.onComplete();
                return true;
            }
        } else {
            // Only the path is tested, so a query string does not affect the match. Because the
            // base result is returned afterwards, the completion page is shown as well as
            // reported.
            if (uri.getPath() != null && uri.getPath().endsWith("/members/user_delete/complete")  ) {
                listener.onShowCompleteView();
            }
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
        void onShowCompleteView();
    }
}
