/*
 * Opens the ticket transfer receive page for one transfer key by POSTing credentials to a URL
 * derived from the tenant base URL. The constructor builds that URL and then a form body whose
 * custom_scheme_flg mirrors the client's close-when-complete setting, so the client must be fully
 * built before this view. It then attaches the client, enables JavaScript and appends the SDK tag
 * to the user agent, and it starts the POST last, after every setting is applied.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

/**
 * チケットの顧客IDのチケットを、このユーザーへ譲渡する（受領）Webページを表示するWebView.
 * <p/>
 */
public class TicketTansferReceiveWebView extends WebView {
    /**
     * Creates a bare WebView with no client, no settings changes and no load.
     */
    public TicketTansferReceiveWebView(Context context) {
        super(context);
    }

    /**
     * transfer_key becomes the final path segment unchanged, and a null key appends the text null.
     * userAccessToken and the tenant security key go into the form body.
     */
    public TicketTansferReceiveWebView(Context context, String transfer_key, String userAccessToken, @NonNull TicketTansferReceiveWebViewClient webViewClient) {
        super(context);
        Preference pref = Preference.getInstance();

        //------------------------------------------------------------------------------
        // Create Post URL.
        //------------------------------------------------------------------------------
        String postUrl = pref.getTenantBaseUrl(context).replace("api_control/", "");
                // replace drops every api_control/ from the base, and the path is joined with no
                // separator, so a base of X/api_control/ gives
                // X/members/ticket_transfer_receive/index and then
                // X/members/ticket_transfer_receive/index/KEY.
                postUrl +=  "members/ticket_transfer_receive/index";
                postUrl += "/" + transfer_key;

        //------------------------------------------------------------------------------
        // Create POST parameter.
        //------------------------------------------------------------------------------
        String postParams = "pixim_member_init_action=0001" +
                "&user_access_token="   + userAccessToken +
                "&tenant_security_key=" + pref.getTenantSecurityKey(context) +
                "&custom_scheme_flg="   + (webViewClient.isCloseWhenComplete() ? Define.FLG_ON : Define.FLG_OFF);

        //------------------------------------------------------------------------------
        // Initialize.
        //------------------------------------------------------------------------------
        this.setWebViewClient(webViewClient);
        // JavaScript is turned on before the load so scripts on the first page run, and the client
        // is already attached to see their navigations.
        this.getSettings().setJavaScriptEnabled(true);

        //------------------------------------------------------------------------------
        // Overwrite user agent. (This is option:)
        //------------------------------------------------------------------------------
        String userAgent = this.getSettings().getUserAgentString();
        Locale locale = pref.getLocale(context);
        // The agent is extended before postUrl so the first request carries the SDK version and
        // the locale's language. postParams.getBytes() then encodes the body with the platform
        // default charset.
        this.getSettings().setUserAgentString(userAgent + "BaaS@rakuzaSDK/" + Define.BAAS_VERSION + " (" + LocaleUtil.getLanguage(locale) + ")");

        //------------------------------------------------------------------------------
        // Load URL.
        //------------------------------------------------------------------------------
        this.postUrl(postUrl, postParams.getBytes());
    }
}
