/*
 * Shows a WebView for changing the user's mail address, opened with a user access token from the
 * launching intent, and reports "complete", "skip" or "close" as a plain string to a Cordova
 * callback. loadWebView builds a client whose completion listener calls onComplete, and its page
 * callbacks toggle the inherited progress bar. The negative button reports "skip", and onDestroy
 * reports "close" only when the context is still unfinished. The callback context is looked up by
 * "showMailChangeWebView" each time it is needed.
 */
package jp.velbetia.baas.cordova.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import jp.co.quarenia.android.baasatrakuza.client.MailChangeWebView;
import jp.co.quarenia.android.baasatrakuza.client.MailChangeWebViewClient;

import org.apache.cordova.CallbackContext;

/**
 * メール変更用WebViewアクティビティクラス
 */
public class MailChangeWebViewActivity extends AbstractWebViewActivity {

    /**
     * Extra keys read from the launching intent; a missing token is read as null and a missing
     * flag as false.
     */
    public static final String EXTRA_USER_ACCESS_TOKEN = "jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN";
    public static final String EXTRA_CLOSE_WHEN_COMPLETE = "jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE";

    /** 完了時に呼び出し元画面を自動で閉じるフラグ */
    private boolean closeWhenComplete;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After "complete" or "skip" the context is already finished, so "close" goes out only
        // when the screen is left with no result.
        if (!getCallbackContext().isFinished()) {
            getCallbackContext().success("close");
        }
    }

    @Override
    protected void loadWebView() {
        Intent intent = getIntent();
        String userAccessToken = intent.getStringExtra(EXTRA_USER_ACCESS_TOKEN);
        // The flag is saved in the field and handed to the client constructor.
        closeWhenComplete = intent.getBooleanExtra(EXTRA_CLOSE_WHEN_COMPLETE, false);

        MailChangeWebViewClient mailChangeWebViewClient = new MailChangeWebViewClient(closeWhenComplete, new MailChangeWebViewClient.OnCompleteListener() {
            @Override
            public void onComplete() {
                MailChangeWebViewActivity.this.onComplete();
            }
        }) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);
                // Shown while a page loads; the error and finish callbacks below hide it.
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
        setWebView(new MailChangeWebView(this, userAccessToken, mailChangeWebViewClient));
    }

    /**
     * Runs JavaScript that hides the first submit button and discards the result; it fails in the
     * page when no button matches.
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
     * Submits the page's first form rather than closing the screen; the result comes later through
     * the client's listener.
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
     * Sends "complete", then runs the base positive handler through super rather than the override
     * above, which would submit the form again.
     */
    private void onComplete() {
        getCallbackContext().success("complete");
        super.onPositiveButtonClick();
    }

    private CallbackContext getCallbackContext() {
        return CallbackContextLocator.getCallbackContext("showMailChangeWebView");
    }
}
