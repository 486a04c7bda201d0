/*
 * Shows a WebView for finishing a mail address change, built from a URL parameter and a user
 * access token taken from the launching intent, and reports a plain string result to a Cordova
 * callback. The client's completion listener calls onComplete, which sends "complete" and then
 * runs the base positive action. The negative button sends "skip", and onDestroy sends "close"
 * only when neither of those has already finished the context. The progress bar is shown when a
 * page starts and hidden when it finishes or fails. The callback is looked up by
 * "showMailChangeCompleteWebView" on every use.
 */
package jp.velbetia.baas.cordova.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import jp.co.quarenia.android.baasatrakuza.client.MailChangeCompleteWebView;
import jp.co.quarenia.android.baasatrakuza.client.MailChangeCompleteWebViewClient;

import org.apache.cordova.CallbackContext;

public class MailChangeCompleteWebViewActivity extends AbstractWebViewActivity {

    /**
     * Intent extra keys read in loadWebView; the two string extras become null when absent, and
     * the flag becomes false.
     */
    public static final String EXTRA_URL_PARAMETER = "jp.co.quarenia.musenavi.cordova.musenavi.URL_PARAMETER";
    public static final String EXTRA_USER_ACCESS_TOKEN = "jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN";
    public static final String EXTRA_CLOSE_WHEN_COMPLETE = "jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE";

    private boolean closeWhenComplete;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only an exit with no prior "complete" or "skip" reaches this, so the context never gets
        // a second result from here.
        if (!getCallbackContext().isFinished()) {
            getCallbackContext().success("close");
        }
    }

    @Override
    protected void loadWebView() {
        Intent intent = getIntent();
        // Both strings are passed unchanged to the MailChangeCompleteWebView constructor, null
        // included.
        String param = intent.getStringExtra(EXTRA_URL_PARAMETER);
        String userAccessToken = intent.getStringExtra(EXTRA_USER_ACCESS_TOKEN);
        closeWhenComplete = intent.getBooleanExtra(EXTRA_CLOSE_WHEN_COMPLETE, false);
        MailChangeCompleteWebViewClient mailChangeCompleteWebViewClient = new MailChangeCompleteWebViewClient(closeWhenComplete, new MailChangeCompleteWebViewClient.OnCompleteListener() {
            @Override
            public void onComplete() {
                MailChangeCompleteWebViewActivity.this.onComplete();
            }
        }) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);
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
        setWebView(new MailChangeCompleteWebView(this, param, userAccessToken, mailChangeCompleteWebViewClient));
    }

    /**
     * Hides the page's first submit button via JavaScript and ignores the result; the script fails
     * in the page if there is no such button.
     */
    private void hideSubmitButton() {
        final String javascript = "document.querySelector('button[type=submit]').style.display = 'none'";
        getWebView().evaluateJavascript(javascript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                // no-op
            }
        });
    }

    /**
     * Submits the page's first form instead of closing; completion is reported later through the
     * client's listener, not by this call.
     */
    @Override
    protected void onPositiveButtonClick() {
        // 自動的にフォームのsubmitを行うJavascriptを実行
        final String javascript = "document.querySelector('form').submit()";
        progressBar.setVisibility(View.VISIBLE);
        getWebView().evaluateJavascript(javascript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                // no-op
            }
        });
    }

    @Override
    protected void onNegativeButtonClick() {
        // キャンセル操作
        getCallbackContext().success("skip");
        // "skip" is sent before the base negative handling runs.
        super.onNegativeButtonClick();
    }

    /**
     * The super call reaches the base class's positive handler, bypassing this class's
     * form-submitting override.
     */
    private void onComplete() {
        getCallbackContext().success("complete");
        super.onPositiveButtonClick();
    }

    private CallbackContext getCallbackContext() {
        return CallbackContextLocator.getCallbackContext("showMailChangeCompleteWebView");
    }
}
