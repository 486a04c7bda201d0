/*
 * Hosts a page for downloading the user's data and reports to the Cordova callback registered as
 * "showUserDataDownloadWebView". When the client signals a download URL, onDownload opens it in
 * another app and sends "download" while keeping the callback open. The negative button sends
 * "skip" and onDestroy sends "close", and either of these finishes the callback. So one session
 * can send several "download" results followed by one final string. The positive button submits
 * the page's form.
 */
package jp.velbetia.baas.cordova.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import jp.co.quarenia.android.baasatrakuza.client.UserDataDownloadWebView;
import jp.co.quarenia.android.baasatrakuza.client.UserDataDownloadWebViewClient;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

public class UserDataDownloadWebViewActivity extends AbstractWebViewActivity {
    public static final String EXTRA_USER_ACCESS_TOKEN = "jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN";
    public static final String EXTRA_CLOSE_WHEN_COMPLETE = "jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!getCallbackContext().isFinished()) {
            // A "download" result keeps the callback open, so "close" is still sent after a
            // download unless "skip" came first.
            getCallbackContext().success("close");
        }
    }

    @Override
    protected void loadWebView() {
        Intent intent = getIntent();
        String userAccessToken = intent.getStringExtra(EXTRA_USER_ACCESS_TOKEN);

        // This client receives the activity itself and a download listener instead of a close
        // flag.
        UserDataDownloadWebViewClient webViewClient = new UserDataDownloadWebViewClient(this, new UserDataDownloadWebViewClient.OnDownloadListener() {
            @Override
            public void onDownload(String url) {
                UserDataDownloadWebViewActivity.this.onDownload(url);
            }
        }) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on each page start and hidden on finish or error, so it tracks every load.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        };

        UserDataDownloadWebView webView = new UserDataDownloadWebView(this, userAccessToken, webViewClient);
        this.setWebView(webView);
    }

    private void hideSubmitButton() {
        // The script runs asynchronously in the page and its return value is ignored.
        getWebView().evaluateJavascript(
                "document.querySelector('button[type=submit]').style.display = 'none'",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        // do nothing
                    }
                }
        );
    }

    @Override
    protected void onPositiveButtonClick() {
        // Submitting the form starts a page load, whose finish or error callback hides the bar
        // again.
        progressBar.setVisibility(View.VISIBLE);
        getWebView().evaluateJavascript(
                "document.querySelector('form').submit()",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        // do nothing
                    }
                }
        );
    }

    @Override
    protected void onNegativeButtonClick() {
        // success finishes the callback, so onDestroy's isFinished check sends nothing more.
        getCallbackContext().success("skip");
        super.onNegativeButtonClick();
    }

    /**
     * Opens the URL through an ACTION_VIEW intent in another app and then tells the JavaScript
     * side that a download began.
     */
    private void onDownload(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("application/zip");
        intent.setData(Uri.parse(url));
        // If no installed app can handle the intent, startActivity throws and the "download"
        // result below is not sent.
        startActivity(intent);
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, "download");
        // Keeps the callback open so a later "skip" or "close" can still be delivered; without it,
        // onDestroy's isFinished check would suppress "close".
        pluginResult.setKeepCallback(true);
        getCallbackContext().sendPluginResult(pluginResult);
    }

    private CallbackContext getCallbackContext() {
        return CallbackContextLocator.getCallbackContext("showUserDataDownloadWebView");
    }
}
