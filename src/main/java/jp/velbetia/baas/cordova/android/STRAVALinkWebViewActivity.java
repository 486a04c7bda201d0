/*
 * Hosts a web page for linking a STRAVA account and reports the outcome to the Cordova callback
 * registered as "showSTRAVALinkWebView" as a JSON object whose "event_name" is "complete", "skip"
 * or "close". loadWebView reads the access token and close flag from the launching Intent, builds
 * the client and web view, and routes the client's completion result to onComplete. The native
 * positive button submits the page's form instead of finishing, so "complete" arrives later
 * through the client. The first result sent finishes the callback, and onDestroy reports "close"
 * only when nothing was sent before.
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

import jp.co.quarenia.android.baasatrakuza.client.STRAVALinkWebView;
import jp.co.quarenia.android.baasatrakuza.client.STRAVALinkWebViewClient;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class STRAVALinkWebViewActivity extends AbstractWebViewActivity {
    public static final String EXTRA_USER_ACCESS_TOKEN = "jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN";
    public static final String EXTRA_CLOSE_WHEN_COMPLETE = "jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE";
    /**
     * Read from the Intent in loadWebView and handed to the client; it is false when the extra is
     * absent.
     */
    private boolean closeWhenComplete;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is finished once success or error has been sent, so this guard stops a
        // "close" from following a "skip" or "complete" already delivered.
        if (!getCallbackContext().isFinished()) {
            Map<String, String> response = new HashMap<>();
            response.put("event_name", "close");

            Gson gson = new Gson();
            try {
                // Gson renders the map as the string {"event_name":"close"}, which JSONObject then
                // parses for the callback.
                JSONObject jsonObject = new JSONObject(gson.toJson((response)));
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
        String userAccessToken = intent.getStringExtra(EXTRA_USER_ACCESS_TOKEN);
        closeWhenComplete =  intent.getBooleanExtra(EXTRA_CLOSE_WHEN_COMPLETE, false);

        // The listener forwards the page's result map to this activity's onComplete;
        // closeWhenComplete is passed to the client unchanged.
        STRAVALinkWebViewClient webViewClient = new STRAVALinkWebViewClient(closeWhenComplete, new STRAVALinkWebViewClient.OnCompleteListener() {
            @Override
            public void onComplete(Map<String, String> result) {
                STRAVALinkWebViewActivity.this.onComplete(result);
            }
        }) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on every page start and hidden again on finish or on a load error, so it
                // follows each navigation inside the web view.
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

        STRAVALinkWebView webView = new STRAVALinkWebView(this, userAccessToken, webViewClient);
        this.setWebView(webView);
    }

    private void hideSubmitButton() {
        // The script runs asynchronously in the page and its return value is ignored.
        getWebView().evaluateJavascript(
                "document.querySelector('button[type=submit]').style.display = 'none'",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        // do nothing
                    }
                }
        );
    }

    @Override
    protected void onPositiveButtonClick() {
        // Submitting the form starts a page load, whose onPageFinished or onReceivedError hides
        // the bar again.
        progressBar.setVisibility(View.VISIBLE);
        // The result of the submit is not reported here; it comes back through the client's
        // completion listener.
        getWebView().evaluateJavascript(
                "document.querySelector('form').submit()",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        // do nothing
                    }
                }
        );
    }

    @Override
    protected void onNegativeButtonClick() {
        Map<String, String> response = new HashMap<>();
        response.put("event_name", "skip");

        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(gson.toJson((response)));
            // success finishes the callback, so the later isFinished check in onDestroy sends
            // nothing more.
            getCallbackContext().success(jsonObject);
            super.onNegativeButtonClick();
        } catch (JSONException e) {
            getCallbackContext().error(e.getMessage());
            super.onPositiveButtonClick();
        }
    }

    /**
     * The page result is copied first and "event_name" is put last, so it wins over a key of the
     * same name: {"a":"1","event_name":"x"} becomes {"a":"1","event_name":"complete"}.
     */
    private void onComplete(Map<String, String> result) {
        Map<String, String> response = new HashMap<>();
        response.putAll(result);
        response.put("event_name", "complete");

        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(gson.toJson((response)));
            getCallbackContext().success(jsonObject);
            // Calls the base class's positive handling directly, bypassing this class's override,
            // which would submit the form again.
            super.onPositiveButtonClick();
        } catch (JSONException e) {
            getCallbackContext().error(e.getMessage());
            super.onPositiveButtonClick();
        }
    }

    private CallbackContext getCallbackContext() {
        // Looked up by the plugin action name on every call rather than stored on the activity.
        return CallbackContextLocator.getCallbackContext("showSTRAVALinkWebView");
    }
}
