/*
 * Opens a ticket purchase page in a WebView by POSTing form parameters to a URL the caller
 * supplies. The full constructor reads the tenant security key and locale from the Preference
 * instance and builds a form body from the user's access token and a test-entry flag. It then
 * attaches the given TicketBuyWebViewClient, enables JavaScript and extends the user agent, and it
 * starts the load last, so every setting is in place for the first request. The one-argument
 * constructor does none of this and loads nothing.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

public class TicketBuyWebView extends WebView {
    public TicketBuyWebView(Context context) {
        super(context);
    }

    /**
     * url is posted to exactly as given; no path is derived from the tenant base URL here. user
     * must be non-null because its access token is read at once. An isTestEntry of null or false
     * sends Define.FLG_OFF as test_entry, and only true sends Define.FLG_ON.
     */
    public TicketBuyWebView(Context context, String url, User user, Boolean isTestEntry, @NonNull TicketBuyWebViewClient webViewClient) {
        super(context);
        Preference pref = Preference.getInstance();

        //------------------------------------------------------------------------------
        // Create POST parameter.
        //------------------------------------------------------------------------------
        String postParams = "pixim_member_init_action=0002" +
            "&user_access_token="   + user.getUserAccessToken() +
            "&tenant_security_key=" + pref.getTenantSecurityKey(context) +
            "&web_view_redirect=0001" +
            "&test_entry=" + ((isTestEntry==null  || !isTestEntry) ? Define.FLG_OFF : Define.FLG_ON);

        //------------------------------------------------------------------------------
        // Initialize.
        //------------------------------------------------------------------------------
        this.setWebViewClient(webViewClient);
        // The client was attached just above and JavaScript is enabled here, both before postUrl,
        // so the client sees navigations from the first page and that page's scripts run.
        this.getSettings().setJavaScriptEnabled(true);

        //------------------------------------------------------------------------------
        // Overwrite user agent. (This is option:)
        //------------------------------------------------------------------------------
        String userAgent = this.getSettings().getUserAgentString();
        Locale locale = pref.getLocale(context);
        // The SDK name, Define.BAAS_VERSION and the language from LocaleUtil in parentheses are
        // appended directly to the default agent string with no separating space, and this happens
        // before the load so the first POST carries them.
        this.getSettings().setUserAgentString(userAgent + "BaaS@rakuzaSDK/" + Define.BAAS_VERSION + " (" + LocaleUtil.getLanguage(locale) + ")");

        //------------------------------------------------------------------------------
        // Load URL.
        //------------------------------------------------------------------------------
        this.postUrl(url, postParams.getBytes());
    }
}
