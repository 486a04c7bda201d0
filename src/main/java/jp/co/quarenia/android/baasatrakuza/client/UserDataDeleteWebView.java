/*
 * Opens the account data deletion page in a WebView by POSTing the user's access token and the
 * tenant security key to a path under the tenant base URL. The custom_scheme_flg in the form body
 * follows the client's close-when-complete setting, so the client is consulted before it is
 * attached. Setup then runs in this order: attach the client, enable JavaScript, extend the user
 * agent, and post, so the first request and page see every setting.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

public class UserDataDeleteWebView extends WebView {
    /**
     * Builds a plain WebView with no client, no setting changes and nothing loaded.
     */
    public UserDataDeleteWebView(Context context) {
        super(context);
    }

    /**
     * The flag is read from webViewClient during construction, so changing the client afterwards
     * has no effect on the body already sent.
     */
    public UserDataDeleteWebView(Context context, String userAccessToken, @NonNull UserDataDeleteWebViewClient webViewClient) {
        super(context);
        // The URL is the base with api_control/ removed plus members/user_delete; for example,
        // X/api_control/ becomes X/members/user_delete. The join adds no slash, so the trimmed
        // base must end in one.
        Preference pref = Preference.getInstance();

        //------------------------------------------------------------------------------
        // Create Post URL.
        //------------------------------------------------------------------------------
        String postUrl = pref.getTenantBaseUrl(context).replace("api_control/", "")  + "members/user_delete";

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
        // Enabled before postUrl so that scripts on the deletion page run from the first load.
        this.getSettings().setJavaScriptEnabled(true);

        //------------------------------------------------------------------------------
        // Overwrite user agent. (This is option:)
        //------------------------------------------------------------------------------
        String userAgent = this.getSettings().getUserAgentString();
        Locale locale = pref.getLocale(context);
        // The default agent gains the SDK version and language tag before the request, so the
        // server receives them with the initial POST.
        this.getSettings().setUserAgentString(userAgent + "BaaS@rakuzaSDK/" + Define.BAAS_VERSION + " (" + LocaleUtil.getLanguage(locale) + ")");

        //------------------------------------------------------------------------------
        // Load URL.
        //------------------------------------------------------------------------------
        this.postUrl(postUrl, postParams.getBytes());
    }
}
