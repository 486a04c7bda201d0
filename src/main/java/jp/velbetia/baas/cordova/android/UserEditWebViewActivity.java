/*
 * Hosts the user edit page inside the base web view activity and reports plain strings to the
 * Cordova callback. loadWebView reads the access token and close flag from the Intent and routes
 * the client's completion to onComplete. After each page load, the page's own submit button is
 * hidden when a positive-button text was passed in; the native positive button submits the form
 * instead. Completion sends "complete" and hands over to the base positive handling, the negative
 * button sends "skip", and onDestroy sends "close" only when nothing finished the callback before.
 */
package jp.velbetia.baas.cordova.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import jp.co.quarenia.android.baasatrakuza.client.UserEditWebView;
import jp.co.quarenia.android.baasatrakuza.client.UserEditWebViewClient;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.apache.cordova.CallbackContext;

/**
 * Hosts the user edit page and reports "close", "skip" or "complete" to the
 * "showUserEditWebView" callback.
 */
public class UserEditWebViewActivity extends AbstractWebViewActivity {
    public static final String EXTRA_USER_ACCESS_TOKEN = "jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN";
    public static final String EXTRA_CLOSE_WHEN_COMPLETE = "jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE";
    /**
     * Read from the Intent in loadWebView and passed to the client; false when the extra is
     * absent.
     */
    private boolean closeWhenComplete;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is finished once "skip" or "complete" has been sent, so this guard keeps
        // "close" from following either.
        if (!getCallbackContext().isFinished()) {
            getCallbackContext().success("close");
        }
    }

    @Override
    protected void loadWebView() {
        Intent intent = getIntent();
        String userAccessToken = intent.getStringExtra(EXTRA_USER_ACCESS_TOKEN);
        closeWhenComplete = intent.getBooleanExtra(EXTRA_CLOSE_WHEN_COMPLETE, false);

        // The listener forwards the page's completion to this activity's onComplete.
        UserEditWebViewClient webViewClient = new UserEditWebViewClient(closeWhenComplete, new UserEditWebViewClient.OnCompleteListener() {
            @Override
            public void onComplete() {
                UserEditWebViewActivity.this.onComplete();
            }
        }) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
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
                // Runs after every page load, so the submit button is hidden again on each new
                // page the form leads to.
                hideSubmitButton();
            }
        };

        UserEditWebView webView = new UserEditWebView(this, userAccessToken, webViewClient);
        this.setWebView(webView);
    }

    private void hideSubmitButton() {
        // The extra key is written out here rather than taken from a constant of this class.
        String positiveButtonText = getIntent().getStringExtra("jp.co.quarenia.musenavi.cordova.musenavi.POSITIVE_BUTTON_TEXT");
        // The page's submit button is hidden only when a positive-button text was supplied;
        // otherwise the page keeps its own button.
        if (!StringUtil.isEmpty(positiveButtonText)) {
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
    }

    @Override
    protected void onPositiveButtonClick() {
        // Submitting the form starts a page load, whose finish or error callback hides the bar
        // again.
        progressBar.setVisibility(View.VISIBLE);
        // The outcome is not reported here; it comes back through the client's completion
        // listener.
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
        // success finishes the callback, so the later isFinished check in onDestroy sends nothing
        // more.
        getCallbackContext().success("skip");
        super.onNegativeButtonClick();
    }

    private void onComplete() {
        getCallbackContext().success("complete");
        // Calls the base class's positive handling directly, bypassing this class's override,
        // which would submit the form again.
        super.onPositiveButtonClick();
    }

    private CallbackContext getCallbackContext() {
        // Looked up by the plugin action name on every call rather than stored on the activity.
        return CallbackContextLocator.getCallbackContext("showUserEditWebView");
    }
}
