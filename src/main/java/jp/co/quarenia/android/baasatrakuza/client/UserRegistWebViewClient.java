package jp.co.quarenia.android.baasatrakuza.client;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

/**
 * 新規にユーザーを作成しBaaS@rakuzaユーザー情報と紐づけるためのwebページを開くためのWebViewClient.
 *
 */
public class UserRegistWebViewClient extends WebViewClient {
    /**
     * Not acted on here; UserRegistWebView reads it to choose custom_scheme_flg.
     */
    private Boolean closeWhenComplete;
    private OnCompleteListener listener;

    public UserRegistWebViewClient(Boolean closeWhenComplete, @NonNull UserRegistWebViewClient.OnCompleteListener listener) {
        this.closeWhenComplete = closeWhenComplete;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //------------------------------------------------------------------------------
        // Parsing URL.
        //------------------------------------------------------------------------------
        Uri uri = Uri.parse(url);
        // The match is case-sensitive on both scheme and host, and a missing token reaches
        // onComplete as null.
        if (uri.getScheme().equals("apicall") && uri.getHost().equals("rakuza_complete")) {
            String userAccessToken = uri.getQueryParameter("user_access_token");
            // Dispatch event.
            listener.onComplete(userAccessToken);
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
     * OnCompleteListener.
     */
    public interface OnCompleteListener {
        void onComplete(String userAccessToken);
    }
}
