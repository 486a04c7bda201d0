package jp.co.quarenia.android.baasatrakuza.client;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

/**
 * 新規にユーザーを作成しBaaS@rakuzaユーザー情報と紐づけるためのwebページを開くためのWebViewClient.
 *
 */
public class UserEntryWebViewClient extends WebViewClient {
    private Boolean closeWhenComplete;
    private OnCompleteListener listener;

    public UserEntryWebViewClient(Boolean closeWhenComplete, @NonNull UserEntryWebViewClient.OnCompleteListener listener) {
        this.closeWhenComplete = closeWhenComplete;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //------------------------------------------------------------------------------
        // Parsing URL.
        //------------------------------------------------------------------------------
        Uri uri = Uri.parse(url);
        // An apicall link with any other host is not handled here and reaches the base handling.
        if (uri.getScheme().equals("apicall")) {
            if (uri.getHost().equals("rakuza_complete")) {
                // A completion link without user_access_token passes null to onComplete.
                String userAccessToken = uri.getQueryParameter("user_access_token");
                // Dispatch event.
                listener.onComplete(userAccessToken);
                return true;
            }
        } else {
            // contains matches the segment anywhere in the path, so a longer path such as
            // /x/users/member_entry/external_auth/facebook/cb also matches. Returning true stops
            // the WebView from loading the page.
            if (uri.getPath() != null && uri.getPath().contains("/users/member_entry/external_auth/facebook")  ) {
                listener.onClickSNS("facebook_auth");
                return true;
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
        void onComplete(String userAccessToken);
        void onClickSNS(String externalAuthType);
    }
}
