/*
 * Shows a WebView for a Yahoo login and reports how it ends to a Cordova callback, as a JSON
 * object whose "event_name" is "complete", "skip" or "close", or as an error carrying the page's
 * notification fields. loadWebView reads the close flag from the launching intent and builds a
 * client whose listener hands each notification to onNotification. The client's page callbacks
 * show and hide the inherited progress bar. The callback context is fetched by the key
 * "showLoginYahooWebView" on every use, and onDestroy reports "close" only if no earlier path has
 * finished it.
 */
package jp.velbetia.baas.cordova.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.client.LoginYahooWebView;
import jp.co.quarenia.android.baasatrakuza.client.LoginYahooWebViewClient;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 都度Yahoo!認証ログイン用WebViewアクティビティクラス
 */
public class LoginYahooWebViewActivity extends AbstractWebViewActivity {

    /**
     * Intent extra key for the close-when-complete flag; when the extra is absent, loadWebView
     * reads it as false.
     */
    public static final String EXTRA_CLOSE_WHEN_COMPLETE = "jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE";

    /** 完了レスポンスの正常終了時のresultcd */
    private static final String RESPONSE_RESULT_CD_SUCCESS = "0000";

    /** 完了時に呼び出し元画面を自動で閉じるフラグ */
    private boolean closeWhenComplete;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Leaving the screen after "complete", "skip" or an error has already finished the
        // context, so this guard keeps a second result from being sent; only an exit with no
        // result yet reports "close".
        if (!getCallbackContext().isFinished()) {
            Map<String, String> response = new HashMap<>();
            response.put("event_name", "close");
            Gson gson = new Gson();
            try {
                // Gson turns the map into a JSON string such as {"event_name":"close"}, and
                // JSONObject parses it back so Cordova receives an object rather than a string.
                JSONObject jsonObject = new JSONObject(gson.toJson(response));
                getCallbackContext().success(jsonObject);
            } catch (JSONException e) {
                getCallbackContext().error(e.getMessage());
                super.onPositiveButtonClick();
            }
        }
    }

    @Override
    protected void loadWebView() {
        Intent intent = getIntent();
        // The flag is stored in the field and also passed to the client constructor.
        closeWhenComplete = intent.getBooleanExtra(EXTRA_CLOSE_WHEN_COMPLETE, false);

        // The listener only forwards the query map; all handling of the result happens in
        // onNotification below.
        LoginYahooWebViewClient loginYahooWebViewClient = new LoginYahooWebViewClient(closeWhenComplete, new LoginYahooWebViewClient.OnCompleteListener() {
            @Override
            public void onNotification(Map<String, String> query) {
                // 通知情報の取得
                LoginYahooWebViewActivity.this.onNotification(query);
            }
        }) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);
                // The bar is shown when a page starts loading and hidden again when it finishes or
                // fails.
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
        setWebView(new LoginYahooWebView(this, loginYahooWebViewClient));
    }

    /**
     * Hides the first submit button in the page through JavaScript; the result is ignored, and the
     * script fails inside the page if no such button exists.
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
     * The positive button submits the page's first form instead of closing, and the bar stays
     * visible until the next page finishes or fails; the outcome arrives later through the page
     * flow, not from this call.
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

    /**
     * Reports {"event_name":"skip"} as success before handing over to the base class's negative
     * handling.
     */
    @Override
    protected void onNegativeButtonClick() {
        Map<String, String> response = new HashMap<>();
        response.put("event_name", "skip");
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(gson.toJson(response));
            getCallbackContext().success(jsonObject);
            super.onNegativeButtonClick();
        } catch (JSONException e) {
            getCallbackContext().error(e.getMessage());
            super.onPositiveButtonClick();
        }
    }

    /**
     * Copies every query entry into the response and adds "event_name" only on success. For
     * example, {"result_cd":"0000"} gives success with
     * {"result_cd":"0000","event_name":"complete"}, while any other code gives an error carrying
     * the raw fields. Each branch then calls the base class's positive handler through super, not
     * the form-submitting override in this class.
     */
    private void onNotification(Map<String, String> query) {
        Map<String, String> response = new HashMap<>();
        response.putAll(query);
        Gson gson = new Gson();
        // レスポンス情報の取得
        String resultCd = query.get("result_cd");
        // The constant is on the left, so a missing "result_cd" (null) counts as failure rather
        // than throwing.
        if (RESPONSE_RESULT_CD_SUCCESS.equals(resultCd)) {
            // 完了処理
            response.put("event_name", "complete");
            // 完了時に自動的に呼び出し元画面を閉じる
            try {
                JSONObject jsonObject = new JSONObject(gson.toJson(response));
                getCallbackContext().success(jsonObject);
                super.onPositiveButtonClick();
            } catch (JSONException e) {
                getCallbackContext().error(e.getMessage());
                super.onPositiveButtonClick();
            }
        } else {
            // 失敗時はエラーコードを返してWebViewを閉じる
            try {
                JSONObject jsonObject = new JSONObject(gson.toJson(response));
                getCallbackContext().error(jsonObject);
                super.onPositiveButtonClick();
            } catch (JSONException e) {
                getCallbackContext().error(e.getMessage());
                super.onPositiveButtonClick();
            }
        }
    }

    /**
     * Looked up afresh on each call rather than cached, so every path sees whatever context is
     * registered under this key.
     */
    private CallbackContext getCallbackContext() {
        return CallbackContextLocator.getCallbackContext("showLoginYahooWebView");
    }
}
