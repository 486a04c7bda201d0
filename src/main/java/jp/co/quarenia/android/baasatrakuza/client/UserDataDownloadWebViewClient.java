package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

public class UserDataDownloadWebViewClient extends WebViewClient {
    /**
     * Kept so that the tenant base URL is read from Preference when the completion link arrives
     * rather than when the client is built.
     */
    private Context context;
    private OnDownloadListener listener;

    public UserDataDownloadWebViewClient(@NonNull Context context, @NonNull OnDownloadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //------------------------------------------------------------------------------
        // Parsing URL.
        //------------------------------------------------------------------------------
        Uri uri = Uri.parse(url);
        // The scheme and host must match exactly, including letter case; otherwise the WebView
        // loads the URL itself.
        if (uri.getScheme().equals("apicall") && uri.getHost().equals("rakuza_complete")) {
            Preference pref = Preference.getInstance();
            // The uri value is appended after api_control/ is removed: with a base of
            // X/api_control/ and uri=files/a, the listener gets X/files/a. A missing uri parameter
            // appends the text null.
            String downloadUrl = pref.getTenantBaseUrl(context).replace("api_control/", "") + uri.getQueryParameter("uri");
            listener.onDownload(downloadUrl);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * getter for Listener.
     */
    public OnDownloadListener getListener() {
        return this.listener;
    }

    /**
     * 通知のイベントリスナ.
     */
    public interface OnDownloadListener {
        void onDownload(String url);
    }
}
