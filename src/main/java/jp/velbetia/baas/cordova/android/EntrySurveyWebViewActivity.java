/*
 * Shows the entry survey page in a web view and answers the JavaScript caller registered under
 * "showEntrySurveyWebView" once. It answers "complete" when the page's client reports completion
 * after a form submit, "skip" when the negative button is pressed, and "close" from onDestroy when
 * neither answered. The URL and user access token come from the intent extras read in loadWebView.
 * The positive button only submits the page form; the completion callback, not the button, sends
 * the answer and runs the base class's positive handling.
 */
package jp.velbetia.baas.cordova.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import jp.co.quarenia.android.baasatrakuza.client.EventEntryWebViewBridge;
import jp.co.quarenia.android.baasatrakuza.client.RKZWebViewClient;
import jp.co.quarenia.android.baasatrakuza.listener.OnRKZWebViewSchemeListener;
import jp.co.quarenia.android.baasatrakuza.model.User;

import org.apache.cordova.CallbackContext;

/**
 * Hosts the entry survey page of the given URL and reports "complete", "skip" or "close" to the
 * "showEntrySurveyWebView" callback.
 */
public class EntrySurveyWebViewActivity extends AbstractWebViewActivity {
    public static final String EXTRA_URL = "jp.co.quarenia.musenavi.cordova.musenavi.URL";
    public static final String EXTRA_USER_ACCESS_TOKEN = "jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN";

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The check runs after the base teardown; an earlier success() marks the context finished,
        // so "close" goes out only when the screen was left without "complete" or "skip".
        if (!getCallbackContext().isFinished()) {
            getCallbackContext().success("close");
        }
    }

    @Override
    protected void loadWebView() {
        Intent intent = getIntent();
        // A User carrying only the access token; a missing extra leaves the token null.
        User user = new User();
        user.setUserAccessToken(intent.getStringExtra(EXTRA_USER_ACCESS_TOKEN));

        // The page reports its end through the SDK's apicall scheme.
        RKZWebViewClient webViewClient = new RKZWebViewClient(new OnRKZWebViewSchemeListener() {
            @Override
            public void onComplete() {
                EntrySurveyWebViewActivity.this.onComplete();
            }
        }) {
            // The three overrides keep the progress bar in step with loading: shown on each page
            // start, hidden once a page finishes or a load error is reported. Each calls super
            // first so the SDK client's own handling still runs.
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
        setWebView(new EventEntryWebViewBridge(this, intent.getStringExtra(EXTRA_URL), user, webViewClient));
    }

    /**
     * Submits the page form; the screen closes once the client reports completion.
     */
    @Override
    protected void onPositiveButtonClick() {
        progressBar.setVisibility(View.VISIBLE);
        // The script's return value is ignored; the progress bar stays visible until the next page
        // finishes or fails, and the answer comes only through onComplete.
        getWebView().evaluateJavascript("document.querySelector('form').submit()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                // no-op
            }
        });
    }

    @Override
    protected void onNegativeButtonClick() {
        // Answering before the base handler marks the context finished, so the later onDestroy
        // does not add "close".
        getCallbackContext().success("skip");
        super.onNegativeButtonClick();
    }

    private void onComplete() {
        getCallbackContext().success("complete");
        // The base handler is called directly, since this class's override would only submit the
        // form again.
        super.onPositiveButtonClick();
    }

    private CallbackContext getCallbackContext() {
        return CallbackContextLocator.getCallbackContext("showEntrySurveyWebView");
    }
}
