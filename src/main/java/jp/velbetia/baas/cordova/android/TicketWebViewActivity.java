/*
 * Hosts a ticket purchase page and reports to the Cordova callback registered as
 * "showTicketWebView" once the activity is destroyed. loadWebView wraps the access token in a
 * User, reads the page URL and test-entry flag from the Intent, and routes the client's completion
 * to onComplete. onComplete only records the ticket group code and purchase history number. The
 * single result is sent from onDestroy: "complete" with both values when both were recorded,
 * "close" otherwise.
 */
package jp.velbetia.baas.cordova.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import jp.co.quarenia.android.baasatrakuza.client.TicketBuyWebView;
import jp.co.quarenia.android.baasatrakuza.client.TicketBuyWebViewClient;
import jp.co.quarenia.android.baasatrakuza.model.User;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketWebViewActivity extends AbstractWebViewActivity {
    // Key names received from Cordova plugin to start Activity.
    public static final String EXTRA_USER_ACCESS_TOKEN = "jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN";
    public static final String EXTRA_URL = "jp.co.quarenia.musenavi.cordova.musenavi.URL";
    public static final String EXTRA_TEST_ENTRY = "jp.co.quarenia.musenavi.cordova.musenavi.TEST_ENTRY";

    /**
     * Both stay null until onComplete runs; if the listener fires more than once, the last pair
     * wins.
     */
    private String ticketgroupCd;
    private String buyHistoryNo;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JSONObject jsonObject = new JSONObject();
        try {
            // Both must be non-null: after onComplete("A", null) the result is still
            // {"event_name":"close"}.
            if (this.ticketgroupCd != null && this.buyHistoryNo != null) {
                jsonObject.put("event_name", "complete");
                jsonObject.put("ticketgroup_cd", this.ticketgroupCd);
                jsonObject.put("buy_history_no", this.buyHistoryNo);
            } else {
                jsonObject.put("event_name", "close");
            }
        } catch (JSONException e) {
            // do nothing.
        }
        // Sent on every destroy with no isFinished check; onDestroy is the only place this class
        // sends a result.
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
        getCallbackContext().sendPluginResult(pluginResult);
    }

    @Override
    protected void loadWebView() {
        Intent intent = getIntent();
        // The token reaches the web view inside a User object rather than as a bare string.
        User user = new User();
        String userAccessToken = intent.getStringExtra(EXTRA_USER_ACCESS_TOKEN);
        user.setUserAccessToken(userAccessToken);

        TicketBuyWebViewClient webViewClient = new TicketBuyWebViewClient(new TicketBuyWebViewClient.OnCompleteListener() {
            @Override
            public void onComplete(String ticketgroupCd, String buyHistoryNo) {
                TicketWebViewActivity.this.onComplete(ticketgroupCd, buyHistoryNo);
            }
        }) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on each page start and hidden on finish or error, so it follows every
                // navigation.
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

        String url = intent.getStringExtra(EXTRA_URL);
        // Defaults to false when the extra is missing, and is boxed into a Boolean for the web
        // view constructor.
        Boolean testEntry = intent.getBooleanExtra(EXTRA_TEST_ENTRY, false);

        TicketBuyWebView webView = new TicketBuyWebView(this, url, user, testEntry, webViewClient);
        this.setWebView(webView);
    }

    /**
     * Stores the values only; nothing is sent and the activity stays open, so the purchase is
     * reported when the activity is destroyed.
     */
    private void onComplete(String ticketgroupCd, String buyHistoryNo) {
        this.ticketgroupCd = ticketgroupCd;
        this.buyHistoryNo = buyHistoryNo;
    }

    private CallbackContext getCallbackContext() {
        return CallbackContextLocator.getCallbackContext("showTicketWebView");
    }
}
