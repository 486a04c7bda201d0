/*
 * Shows a registration page in a web view, seeded with a token passed in the intent, and reports
 * how the user left it to the Cordova callback stored under "showUserRegistFromFacebookWebView".
 * loadWebView reads the intent extras and builds the client, whose listener sends completion and
 * SNS clicks back into onComplete and onClickSNS. Every result, including "skip" and "close", is
 * sent as a JSON object with an event_name key built by Gson. After sending, the handlers run the
 * base class's button steps. onDestroy sends "close" only if no result has been sent yet.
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

import jp.co.quarenia.android.baasatrakuza.client.UserRegistFromFacebookWebView;
import jp.co.quarenia.android.baasatrakuza.client.UserRegistFromFacebookWebViewClient;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRegistFromFacebookWebViewActivity extends AbstractWebViewActivity {
    /**
     * Intent extra key, read as a boolean; a caller that leaves it out gets false.
     */
    public static final String EXTRA_CLOSE_WHEN_COMPLETE = "jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE";
    /**
     * Intent extra key for the token string; getStringExtra gives null when it is missing, and
     * that null is passed to the web view as is.
     */
    public static final String EXTRA_FACEBOOK_TOKEN = "jp.co.quarenia.musenavi.cordova.musenavi.FACEBOOK_TOKEN";

    /**
     * Copied from the intent in loadWebView and handed to the client; nothing else in this class
     * reads it.
     */
    private boolean closeWhenComplete;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A Cordova CallbackContext counts as finished once success or error has been sent, so
        // "close" goes out only when no other result was reported first.
        if (!getCallbackContext().isFinished()) {
            // 戻るボタンなどでクローズした場合
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("event_name", "close");

            Gson gson = new Gson();
            try {
                // Produces {"event_name":"close"}; the JSONObject constructor throws JSONException
                // only when the Gson output cannot be parsed.
                JSONObject returnValue = new JSONObject(gson.toJson(params));
                getCallbackContext().success(returnValue);
            } catch (JSONException e) {
                getCallbackContext().error(e.getMessage());
                super.onPositiveButtonClick();
            }
        }
    }

    @Override
    protected void loadWebView() {
        Intent intent = getIntent();
        String facebookToken = intent.getStringExtra(EXTRA_FACEBOOK_TOKEN);
        closeWhenComplete = intent.getBooleanExtra(EXTRA_CLOSE_WHEN_COMPLETE, false);

        // The listener passes page events back into this activity, and the anonymous subclass
        // below also drives the inherited progress bar.
        UserRegistFromFacebookWebViewClient client = new UserRegistFromFacebookWebViewClient(closeWhenComplete, new UserRegistFromFacebookWebViewClient.OnCompleteListener() {
            @Override
            public void onComplete(String userAccessToken) {
                UserRegistFromFacebookWebViewActivity.this.onComplete(userAccessToken);
            }

            @Override
            public void onClickSNS(String snsName) {
                UserRegistFromFacebookWebViewActivity.this.onClickSNS(snsName);
            }
        }) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown when each page load starts and hidden on both finish and error, so a
                // failed load does not leave it visible.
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

        // The token reaches the page only through this constructor; the activity keeps no copy of
        // it.
        setWebView(new UserRegistFromFacebookWebView(this, facebookToken, client));
    }

    private void hideSubmitButton() {
        // Finds the page's first submit button with a DOM query and hides it; the script's return
        // value is ignored.
        getWebView().evaluateJavascript("document.querySelector('button[type=submit]').style.display = 'none'", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    @Override
    protected void onPositiveButtonClick() {
        // The bar stays visible until the submitted page finishes or fails to load, when the
        // client's overrides hide it.
        progressBar.setVisibility(View.VISIBLE);
        // JavaScriptで画面のフォームを送信して登録を処理する
        getWebView().evaluateJavascript("document.querySelector('form').submit()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    @Override
    protected void onNegativeButtonClick() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Sends {"event_name":"skip"} before the base negative-button step; if building the JSON
        // fails, the error is sent and the base positive-button step runs instead.
        params.put("event_name", "skip");

        Gson gson = new Gson();
        try {
            JSONObject returnValue = new JSONObject(gson.toJson(params));
            getCallbackContext().success(returnValue);
            super.onNegativeButtonClick();
        } catch (JSONException e) {
            getCallbackContext().error(e.getMessage());
            super.onPositiveButtonClick();
        }
    }

    private void onComplete(String userAccessToken) {
        // Gson turns the map into JSON such as
        // {"event_name":"complete","user_access_token":"abc"}, and key order may vary; with
        // default settings a null token is left out, so only event_name remains.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("event_name", "complete");
        params.put("user_access_token", userAccessToken);

        Gson gson = new Gson();
        try {
            JSONObject returnValue = new JSONObject(gson.toJson(params));
            getCallbackContext().success(returnValue);
            // Runs on the success path and on the JSONException path, so the base positive-button
            // step happens whichever result was sent.
            super.onPositiveButtonClick();
        } catch (JSONException e) {
            getCallbackContext().error(e.getMessage());
            super.onPositiveButtonClick();
        }
    }

    private void onClickSNS(String snsName) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The SNS name itself becomes the event name, e.g. "abc" gives {"event_name":"abc"}, so
        // the JavaScript side tells it apart from "complete" only by its value.
        params.put("event_name", snsName);

        Gson gson = new Gson();
        try {
            JSONObject returnValue = new JSONObject(gson.toJson(params));
            getCallbackContext().success(returnValue);
            super.onPositiveButtonClick();
        } catch (JSONException e) {
            getCallbackContext().error(e.getMessage());
            super.onPositiveButtonClick();
        }
    }

    private CallbackContext getCallbackContext() {
        // Looked up again on every call instead of being kept in a field.
        return CallbackContextLocator.getCallbackContext("showUserRegistFromFacebookWebView");
    }
}
