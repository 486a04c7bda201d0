/*
 * Runs the SDK's login web view and answers the "showLoginTwitterWebView" caller with JSON objects
 * built from string maps. Results arrive as query maps through the client's onNotification
 * listener. A result_cd of "0000" yields success with event_name "complete", and any other value
 * yields error with the query as it is. The negative button answers {"event_name":"skip"}, and
 * onDestroy answers {"event_name":"close"} if nothing answered before. Every answer goes through
 * answer(), which converts the map via Gson and falls back to an error message string when the
 * JSON cannot be built.
 */
package jp.velbetia.baas.cordova.android;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.client.LoginTwitterWebView;
import jp.co.quarenia.android.baasatrakuza.client.LoginTwitterWebViewClient;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Twitter認証ログイン用WebViewアクティビティクラス
 */
public class LoginTwitterWebViewActivity extends AbstractWebViewActivity {
    public static final String EXTRA_CLOSE_WHEN_COMPLETE = "jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE";

    /** 完了レスポンスの正常終了時のresultcd */
    private static final String RESPONSE_RESULT_CD_SUCCESS = "0000";

    /** 完了時に呼び出し元画面を自動で閉じるフラグ */
    private boolean closeWhenComplete;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // {"event_name":"close"} only when nothing answered before.
        if (!getCallbackContext().isFinished()) {
            Map<String, String> response = new HashMap<>();
            response.put("event_name", "close");
            answer(true, response);
        }
    }

    @Override
    protected void loadWebView() {
        // An absent extra means false; the flag goes to the SDK client together with the result
        // listener.
        closeWhenComplete = getIntent().getBooleanExtra(EXTRA_CLOSE_WHEN_COMPLETE, false);

        LoginTwitterWebViewClient loginTwitterWebViewClient = new LoginTwitterWebViewClient(closeWhenComplete, new LoginTwitterWebViewClient.OnCompleteListener() {
            @Override
            public void onNotification(Map<String, String> query) {
                LoginTwitterWebViewActivity.this.onNotification(query);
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
        setWebView(new LoginTwitterWebView(this, loginTwitterWebViewClient));
    }

    /**
     * Submits the page form; the screen closes once the client reports a result.
     */
    @Override
    protected void onPositiveButtonClick() {
        progressBar.setVisibility(View.VISIBLE);
        // The script result is ignored; the answer comes only when the client passes the page's
        // query to onNotification.
        getWebView().evaluateJavascript("document.querySelector('form').submit()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                // no-op
            }
        });
    }

    @Override
    protected void onNegativeButtonClick() {
        Map<String, String> response = new HashMap<>();
        response.put("event_name", "skip");
        // The base negative handling runs only when the answer went out; on a JSON failure
        // answer() has already sent the error and called the base positive handler.
        if (answer(true, response)) {
            super.onNegativeButtonClick();
        }
    }

    /**
     * The page's query goes back to the caller: with event_name "complete" on result_cd "0000",
     * through error() otherwise. Either way the screen closes.
     */
    private void onNotification(Map<String, String> query) {
        // Copying keeps the listener's map untouched; on success event_name is added, or
        // overwritten if the query had one.
        Map<String, String> response = new HashMap<>(query);
        // Example: {"result_cd":"0000","token":"t"} is sent by success() as that object plus
        // "event_name":"complete"; {"result_cd":"9001"}, or a query without result_cd, goes to
        // error() with no event_name added.
        boolean success = RESPONSE_RESULT_CD_SUCCESS.equals(query.get("result_cd"));
        if (success) {
            response.put("event_name", "complete");
        }
        answer(success, response);
        // Calls the base handler rather than this class's override, which would submit the form
        // again.
        super.onPositiveButtonClick();
    }

    /**
     * Sends the response as a JSON object; a JSON failure is reported through error() and closes
     * the screen.
     *
     * @return whether the response was sent
     */
    private boolean answer(boolean success, Map<String, String> response) {
        try {
            // Gson turns the map into a JSON string that org.json parses back into the object
            // Cordova sends; a map of strings gives a flat object of string values.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(response));
            if (success) {
                getCallbackContext().success(jsonObject);
            } else {
                getCallbackContext().error(jsonObject);
            }
            return true;
        } catch (JSONException e) {
            // The exception message goes out as a plain string, which also finishes the context so
            // onDestroy sends nothing more.
            getCallbackContext().error(e.getMessage());
            super.onPositiveButtonClick();
            return false;
        }
    }

    private CallbackContext getCallbackContext() {
        return CallbackContextLocator.getCallbackContext("showLoginTwitterWebView");
    }
}
