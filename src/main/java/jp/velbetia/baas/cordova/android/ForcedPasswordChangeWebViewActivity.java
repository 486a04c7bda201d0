/*
 * Shows the SDK's forced password change page and answers the caller registered under
 * "showForcedPasswordChangeWebView" with one of three strings. "complete" is sent when the SDK
 * client's completion listener fires, "skip" when the negative button is pressed, and "close" from
 * onDestroy otherwise. The positive button submits the page form through JavaScript and leaves the
 * answer to that listener. The user access token and the close-when-complete flag are read from
 * the intent in loadWebView.
 */
package jp.velbetia.baas.cordova.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import jp.co.quarenia.android.baasatrakuza.client.ForcedPasswordChangeWebView;
import jp.co.quarenia.android.baasatrakuza.client.ForcedPasswordChangeWebViewClient;

import org.apache.cordova.CallbackContext;

/**
 * 強制パスワード変更用WebViewアクティビティクラス
 */
public class ForcedPasswordChangeWebViewActivity extends AbstractWebViewActivity {
    public static final String EXTRA_USER_ACCESS_TOKEN = "jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN";
    public static final String EXTRA_CLOSE_WHEN_COMPLETE = "jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE";

    /** 完了時に呼び出し元画面を自動で閉じるフラグ */
    private boolean closeWhenComplete;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // "close" only when neither "complete" nor "skip" answered before.
        if (!getCallbackContext().isFinished()) {
            getCallbackContext().success("close");
        }
    }

    @Override
    protected void loadWebView() {
        Intent intent = getIntent();
        String userAccessToken = intent.getStringExtra(EXTRA_USER_ACCESS_TOKEN);
        // An absent extra means false; the value is stored and handed to the SDK client together
        // with the completion listener.
        closeWhenComplete = intent.getBooleanExtra(EXTRA_CLOSE_WHEN_COMPLETE, false);

        ForcedPasswordChangeWebViewClient webViewClient = new ForcedPasswordChangeWebViewClient(closeWhenComplete, new ForcedPasswordChangeWebViewClient.OnCompleteListener() {
            @Override
            public void onComplete() {
                ForcedPasswordChangeWebViewActivity.this.onComplete();
            }
        }) {
            // Each page start shows the progress bar, and a finished page or load error hides it;
            // super runs first so the SDK client's handling is kept.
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
        // The web view is built from the token alone; no URL extra is read here, unlike the entry
        // survey screen.
        setWebView(new ForcedPasswordChangeWebView(this, userAccessToken, webViewClient));
    }

    /**
     * Submits the page form; the screen closes once the client reports completion.
     */
    @Override
    protected void onPositiveButtonClick() {
        progressBar.setVisibility(View.VISIBLE);
        // The script result is discarded; completion is reported only through the client's
        // listener, which calls onComplete.
        getWebView().evaluateJavascript("document.querySelector('form').submit()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                // no-op
            }
        });
    }

    @Override
    protected void onNegativeButtonClick() {
        // Sent before the base handler so the context is already finished when onDestroy checks
        // it.
        getCallbackContext().success("skip");
        super.onNegativeButtonClick();
    }

    private void onComplete() {
        getCallbackContext().success("complete");
        // Calls the base handler instead of this class's override, which would submit the form
        // again.
        super.onPositiveButtonClick();
    }

    private CallbackContext getCallbackContext() {
        return CallbackContextLocator.getCallbackContext("showForcedPasswordChangeWebView");
    }
}
