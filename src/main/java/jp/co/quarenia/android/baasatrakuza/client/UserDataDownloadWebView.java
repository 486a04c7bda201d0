/*
 * Opens the account data download page in a WebView by POSTing the user's access token and the
 * tenant security key to a path under the tenant base URL. Unlike the sibling views, its
 * custom_scheme_flg is fixed rather than read from the client, because
 * UserDataDownloadWebViewClient has no close-when-complete setting. The client is attached and
 * JavaScript and the user agent are set before the POST starts, so the first response is handled
 * with every setting in place.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

public class UserDataDownloadWebView extends WebView {
    /**
     * Creates a WebView without a client, settings or content.
     */
    public UserDataDownloadWebView(Context context) {
        super(context);
    }

    /**
     * Only the token comes from the caller; the security key, locale and base URL are read from
     * Preference using context.
     */
    public UserDataDownloadWebView(Context context, String userAccessToken, @NonNull UserDataDownloadWebViewClient webViewClient) {
        super(context);
        // The base URL loses api_control/ and gains members/user_download with no added separator,
        // so X/api_control/ becomes X/members/user_download.
        Preference pref = Preference.getInstance();

        //------------------------------------------------------------------------------
        // Create Post URL.
        //------------------------------------------------------------------------------
        String postUrl = pref.getTenantBaseUrl(context).replace("api_control/", "")  + "members/user_download";

        //------------------------------------------------------------------------------
        // Create POST parameter.
        //------------------------------------------------------------------------------
        String postParams = "pixim_member_init_action=0001" +
                "&user_access_token="   + userAccessToken +
                "&tenant_security_key=" + pref.getTenantSecurityKey(context) +
                "&custom_scheme_flg=1";

        //------------------------------------------------------------------------------
        // Initialize.
        //------------------------------------------------------------------------------
        this.setWebViewClient(webViewClient);
        // Turned on before the load so the download page's scripts can run and navigate, and those
        // navigations reach the client attached just above.
        this.getSettings().setJavaScriptEnabled(true);

        //------------------------------------------------------------------------------
        // Overwrite user agent. (This is option:)
        //------------------------------------------------------------------------------
        String userAgent = this.getSettings().getUserAgentString();
        Locale locale = pref.getLocale(context);
        // The SDK version and locale language are added to the agent before postUrl, so they go
        // out with the initial request.
        this.getSettings().setUserAgentString(userAgent + "BaaS@rakuzaSDK/" + Define.BAAS_VERSION + " (" + LocaleUtil.getLanguage(locale) + ")");

        //------------------------------------------------------------------------------
        // Load URL.
        //------------------------------------------------------------------------------
        this.postUrl(postUrl, postParams.getBytes());
    }
}
