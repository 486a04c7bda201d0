/*
 * Hosts a ticket transfer receive page and reports to the Cordova callback registered as
 * "showTicketTansferReceiveWebView". loadWebView reads a URL parameter, an access token and a
 * close flag from the Intent and builds the client and web view; the client's notification
 * listener feeds onNotification. A notification is sent as "cancel" or "complete" and then hands
 * over to the base positive handling. onDestroy sends "close" only when no result has finished the
 * callback yet.
 */
package jp.velbetia.baas.cordova.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.client.TicketTansferReceiveWebView;
import jp.co.quarenia.android.baasatrakuza.client.TicketTansferReceiveWebViewClient;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketTansferReceiveWebViewActivity extends AbstractWebViewActivity {
    public static final String EXTRA_URL_PARAMETER = "jp.co.quarenia.musenavi.cordova.musenavi.URL_PARAMETER";
    public static final String EXTRA_USER_ACCESS_TOKEN = "jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN";
    public static final String EXTRA_CLOSE_WHEN_COMPLETE = "jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE";
    /**
     * Read from the Intent and passed to the client; false when the extra is absent.
     */
    private boolean closeWhenComplete;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A PluginResult without keepCallback finishes the callback, so this guard keeps "close"
        // from following a "cancel" or "complete".
        if (!getCallbackContext().isFinished()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("event_name", "close");
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
                getCallbackContext().sendPluginResult(pluginResult);
            } catch (JSONException e) {
                // do nothing.
            }
        }
    }

    @Override
    protected void loadWebView() {
        Intent intent = getIntent();
        String urlParameter = intent.getStringExtra(EXTRA_URL_PARAMETER);
        String userAccessToken = intent.getStringExtra(EXTRA_USER_ACCESS_TOKEN);
        this.closeWhenComplete =  intent.getBooleanExtra(EXTRA_CLOSE_WHEN_COMPLETE, false);

        // Every notification from the page is forwarded unchanged to onNotification.
        TicketTansferReceiveWebViewClient webViewClient = new TicketTansferReceiveWebViewClient(closeWhenComplete, new TicketTansferReceiveWebViewClient.OnCompleteListener() {
            @Override
            public void onNotification(Map<String, String> message) {
                TicketTansferReceiveWebViewActivity.this.onNotification(message);
            }
        }) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on each page start and hidden on finish or error, so it tracks every load
                // in the web view.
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

        // The URL parameter and token go to the web view as received; neither is checked for null
        // here.
        TicketTansferReceiveWebView webView = new TicketTansferReceiveWebView(this, urlParameter, userAccessToken, webViewClient);
        this.setWebView(webView);
    }

    private void onNotification(Map<String, String> message) {
        try {
            JSONObject jsonObject = new JSONObject();

            // "1".equals(...) is null-safe: a message with no "cancel" key, or any value other
            // than "1", is reported as complete.
            if ("1".equals(message.get("cancel"))) {
                // A cancel carries only the event name; the other message entries are dropped.
                jsonObject.put("event_name", "cancel");
            } else {
                jsonObject.put("event_name", "complete");
                // Entries are put after "event_name", so a message key of that name would replace
                // it; {"cancel":"0","x":"y"} yields
                // {"event_name":"complete","cancel":"0","x":"y"}.
                for (Map.Entry<String, String> entry : message.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }

            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
            getCallbackContext().sendPluginResult(pluginResult);
        } catch (JSONException e) {
            // do nothing.
        }
        // Outside the try block, so the base positive handling runs even when building the JSON
        // failed and nothing was sent.
        super.onPositiveButtonClick();
    }

    private CallbackContext getCallbackContext() {
        return CallbackContextLocator.getCallbackContext("showTicketTansferReceiveWebView");
    }
}
