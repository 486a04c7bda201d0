/*
 * Shows a WebView for changing the user's password, opened with a user access token from the
 * launching intent, and reports "complete", "skip" or "close" as a plain string to a Cordova
 * callback. The client built in loadWebView calls onComplete through its listener and toggles the
 * progress bar as pages start, finish or fail. The negative button sends "skip", and onDestroy
 * sends "close" only if neither result has finished the context. The context is looked up by
 * "showPasswordChangeWebView" on every call.
 */
package jp.velbetia.baas.cordova.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import jp.co.quarenia.android.baasatrakuza.client.PasswordChangeWebView;
import jp.co.quarenia.android.baasatrakuza.client.PasswordChangeWebViewClient;

import org.apache.cordova.CallbackContext;

/**
 * パスワード変更用WebViewアクティビティクラス
 */
public class PasswordChangeWebViewActivity extends AbstractWebViewActivity {

    /**
     * Intent extra keys; loadWebView reads null for a missing token and false for a missing flag.
     */
    public static final String EXTRA_USER_ACCESS_TOKEN = "jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN";
    public static final String EXTRA_CLOSE_WHEN_COMPLETE = "jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE";

    /** 完了時に呼び出し元画面を自動で閉じるフラグ */
    private boolean closeWhenComplete;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Prevents a second result after "complete" or "skip"; only an exit with no result reports
        // "close".
        if (!getCallbackContext().isFinished()) {
            getCallbackContext().success("close");
        }
    }

    @Override
    protected void loadWebView() {
        Intent intent = getIntent();
        String userAccessToken = intent.getStringExtra(EXTRA_USER_ACCESS_TOKEN);
        closeWhenComplete = intent.getBooleanExtra(EXTRA_CLOSE_WHEN_COMPLETE, false);

        // The listener only forwards to onComplete; the anonymous subclass adds progress bar
        // handling on top of the client's own page callbacks.
        PasswordChangeWebViewClient passwordChangeWebViewClient = new PasswordChangeWebViewClient(closeWhenComplete, new PasswordChangeWebViewClient.OnCompleteListener() {
            @Override
            public void onComplete() {
                PasswordChangeWebViewActivity.this.onComplete();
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
        setWebView(new PasswordChangeWebView(this, userAccessToken, passwordChangeWebViewClient));
    }

    /**
     * Hides the page's first submit button through JavaScript, ignoring the result; the script
     * fails in the page if none exists.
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
     * Submits the first form in the page, leaving the bar visible until the next page finishes or
     * fails, instead of closing the screen.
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
        super.onNegativeButtonClick();
    }

    /**
     * The super call runs the base positive handler, so the form-submitting override is not
     * triggered a second time.
     */
    private void onComplete() {
        getCallbackContext().success("complete");
        super.onPositiveButtonClick();
    }

    private CallbackContext getCallbackContext() {
        return CallbackContextLocator.getCallbackContext("showPasswordChangeWebView");
    }
}
