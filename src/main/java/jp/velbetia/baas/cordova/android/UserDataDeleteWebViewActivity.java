/*
 * Hosts a user data deletion page and reports plain strings to the Cordova callback registered as
 * "showUserDataDeleteWebView". The client's listener either reports completion, which sends
 * "complete" and hands over to the base positive handling, or only marks that the completion view
 * is showing. That mark decides what the negative button and onDestroy send: "complete" once the
 * view was shown, otherwise "skip" or "close". The positive button submits the page's form, and
 * onDestroy sends nothing if a result already finished the callback.
 */
package jp.velbetia.baas.cordova.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import jp.co.quarenia.android.baasatrakuza.client.UserDataDeleteWebView;
import jp.co.quarenia.android.baasatrakuza.client.UserDataDeleteWebViewClient;

import org.apache.cordova.CallbackContext;

public class UserDataDeleteWebViewActivity extends AbstractWebViewActivity {
    public static final String EXTRA_USER_ACCESS_TOKEN = "jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN";
    public static final String EXTRA_CLOSE_WHEN_COMPLETE = "jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE";

    private boolean closeWhenComplete = false;
    /**
     * Set true by the client when the page shows its completion view; it turns a later "skip" or
     * "close" into "complete".
     */
    private boolean isShowCompleteView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!getCallbackContext().isFinished()) {
            // Before the completion view the user left early ("close"); after it, the deletion is
            // reported as "complete".
            if (!isShowCompleteView) {
                getCallbackContext().success("close");
            } else {
                getCallbackContext().success("complete");
            }
        }
    }

    @Override
    protected void loadWebView() {
        Intent intent = getIntent();
        String userAccessToken = intent.getStringExtra(EXTRA_USER_ACCESS_TOKEN);
        closeWhenComplete =  intent.getBooleanExtra(EXTRA_CLOSE_WHEN_COMPLETE, false);
        // Reset on each load so a fresh page starts in the not-completed state.
        isShowCompleteView = false;

        UserDataDeleteWebViewClient webViewClient = new UserDataDeleteWebViewClient(closeWhenComplete, new UserDataDeleteWebViewClient.OnCompleteListener() {
            @Override
            public void onComplete() {
                UserDataDeleteWebViewActivity.this.onComplete();
            }

            // Only flips the flag; nothing is sent until the user leaves or the client reports
            // completion.
            @Override
            public void onShowCompleteView() {
                UserDataDeleteWebViewActivity.this.isShowCompleteView = true;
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

        UserDataDeleteWebView webView = new UserDataDeleteWebView(this, userAccessToken, webViewClient);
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
        // Once the completion view was shown, pressing the negative button reports "complete"
        // instead of "skip".
        if (!isShowCompleteView) {
            getCallbackContext().success("skip");
        } else {
            getCallbackContext().success("complete");
        }
        // Runs after the result is sent, so the callback is already finished when the base handler
        // runs and onDestroy adds nothing.
        super.onNegativeButtonClick();
    }

    private void onComplete() {
        // success finishes the callback, so the later isFinished check in onDestroy sends no
        // "close".
        getCallbackContext().success("complete");
        // Calls the base class's positive handling directly, bypassing this class's override,
        // which would submit the form again.
        super.onPositiveButtonClick();
    }

    private CallbackContext getCallbackContext() {
        return CallbackContextLocator.getCallbackContext("showUserDataDeleteWebView");
    }
}
