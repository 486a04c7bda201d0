/*
 * Shows a user entry page in a web view and reports how the user left it to the Cordova callback
 * stored under "showUserEntryWebView". loadWebView builds the client, whose listener sends
 * completion and SNS clicks back into onComplete and onClickSNS. Those methods send a JSON result
 * and then run the base class's positive-button step. The positive button submits the page's form
 * through JavaScript, the negative button reports "skip", and onDestroy reports "close" only if
 * nothing has been sent yet.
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

import jp.co.quarenia.android.baasatrakuza.client.UserEntryWebView;
import jp.co.quarenia.android.baasatrakuza.client.UserEntryWebViewClient;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class UserEntryWebViewActivity extends AbstractWebViewActivity {
    /**
     * Intent extra key, read as a boolean; a caller that leaves it out gets false.
     */
    public static final String EXTRA_CLOSE_WHEN_COMPLETE = "jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE";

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
            getCallbackContext().success("close");
        }
    }

    @Override
    protected void loadWebView() {
        Intent intent = getIntent();
        closeWhenComplete = intent.getBooleanExtra(EXTRA_CLOSE_WHEN_COMPLETE, false);

        // The listener passes page events back into this activity, and the anonymous subclass
        // below also drives the inherited progress bar.
        UserEntryWebViewClient client = new UserEntryWebViewClient(closeWhenComplete, new UserEntryWebViewClient.OnCompleteListener() {
            @Override
            public void onComplete(String userAccessToken) {
                UserEntryWebViewActivity.this.onComplete(userAccessToken);
            }

            @Override
            public void onClickSNS(String snsName) {
                UserEntryWebViewActivity.this.onClickSNS(snsName);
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

        setWebView(new UserEntryWebView(this, client));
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
        // Sends a plain string instead of the JSON object used for the other events, and does so
        // before the base class handles the button.
        getCallbackContext().success("skip");
        super.onNegativeButtonClick();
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
        return CallbackContextLocator.getCallbackContext("showUserEntryWebView");
    }
}
