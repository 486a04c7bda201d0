/*
 * Shows the password-reminder page inside the shared web view screen and sends one outcome string
 * back to the JavaScript caller. loadWebView builds the page client with the close flag from the
 * Intent. That client shows the inherited progressBar while a page loads and hides it on finish or
 * error. The positive button submits the page's form by script. When the client reports
 * completion, onComplete sends "complete" and then runs the base positive action. The negative
 * button sends "skip", and onDestroy sends "close" only when no result has been sent yet.
 */
package jp.velbetia.baas.cordova.android;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import jp.co.quarenia.android.baasatrakuza.client.ReminderPasswordWebView;
import jp.co.quarenia.android.baasatrakuza.client.ReminderPasswordWebViewClient;

import org.apache.cordova.CallbackContext;

public class ReminderPasswordWebViewActivity extends AbstractWebViewActivity {

    /**
     * Holds the same key string RKZWebViewClient uses for the close flag.
     */
    public static final String EXTRA_CLOSE_WHEN_COMPLETE = "jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE";

    private boolean closeWhenComplete;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!getCallbackContext().isFinished()) {
            getCallbackContext().success("close");
        }
    }

    @Override
    protected void loadWebView() {
        // Defaults to false when the extra is absent. It must be read before the client is built,
        // because the client takes it as a constructor argument.
        closeWhenComplete = getIntent().getBooleanExtra(EXTRA_CLOSE_WHEN_COMPLETE, false);

        ReminderPasswordWebViewClient webViewClient = new ReminderPasswordWebViewClient(closeWhenComplete, new ReminderPasswordWebViewClient.OnCompleteListener() {
            @Override
            public void onComplete() {
                ReminderPasswordWebViewActivity.this.onComplete();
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
            }
        };
        setWebView(new ReminderPasswordWebView(this, webViewClient));
    }

    private void hideSubmitButton() {
        getWebView().evaluateJavascript("document.querySelector('button[type=submit]').style.display = 'none'", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    @Override
    protected void onPositiveButtonClick() {
        progressBar.setVisibility(View.VISIBLE);

        // Progress is shown first and hidden again by onPageFinished or onReceivedError once the
        // page load from the submission ends.
        getWebView().evaluateJavascript("document.querySelector('form').submit()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    @Override
    protected void onNegativeButtonClick() {
        getCallbackContext().success("skip");

        super.onNegativeButtonClick();
    }

    private void onComplete() {
        getCallbackContext().success("complete");

        super.onPositiveButtonClick();
    }

    private CallbackContext getCallbackContext() {
        // This must match the action string under which execute stored the context; otherwise the
        // lookup finds a different context or none.
        return CallbackContextLocator.getCallbackContext("showReminderPasswordWebView");
    }

}
