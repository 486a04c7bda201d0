/*
 * Interprets navigations in the pending-registration WebView the same way as the entry flow. A
 * completion link on the apicall scheme hands the access token to onComplete, and a regular URL
 * whose path contains the external-auth segment calls onClickSNS("facebook_auth"); both loads are
 * cancelled and all other URLs load normally. closeWhenComplete is only exposed for
 * UserRegistFromFacebookWebView to put into its form body.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

/**
 * Facebookの登録待ちユーザー情報の仮登録IDのユーザー情報と紐づけるためのwebページを開くためのWebViewClientクラスです.
 *
 */
public class UserRegistFromFacebookWebViewClient extends WebViewClient {
    private Boolean closeWhenComplete;
    private OnCompleteListener listener;

    public UserRegistFromFacebookWebViewClient(Boolean closeWhenComplete, @NonNull UserRegistFromFacebookWebViewClient.OnCompleteListener listener) {
        this.closeWhenComplete = closeWhenComplete;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //------------------------------------------------------------------------------
        // Parsing URL.
        //------------------------------------------------------------------------------
        Uri uri = Uri.parse(url);
        // Only rakuza_complete is handled on the apicall scheme; other hosts fall through without
        // a callback.
        if (uri.getScheme().equals("apicall")) {
            if (uri.getHost().equals("rakuza_complete")) {
                // If the link carries no user_access_token, onComplete receives null.
                String userAccessToken = uri.getQueryParameter("user_access_token");
                // Dispatch event.
                listener.onComplete(userAccessToken);
                return true;
            }
        } else {
            // The check is on the path alone and uses contains, so a query string cannot trigger
            // it. Returning true keeps the page from loading, leaving the sign-in to the listener.
            if (uri.getPath() != null && uri.getPath().contains("/users/member_entry/external_auth/facebook")  ) {
                listener.onClickSNS("facebook_auth");
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * getter for Listener.
     */
    public OnCompleteListener getListener() {
        return this.listener;
    }

    /**
     * getter for CloseWhenComplete.
     */
    public Boolean isCloseWhenComplete() {
        return this.closeWhenComplete;
    }

    /**
     * OnCompleteListener.
     */
    public interface OnCompleteListener {
        void onComplete(String userAccessToken);
        void onClickSNS(String externalAuthType);
    }
}
