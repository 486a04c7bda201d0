/*
 * Opens the registration page for a pending sign-up, identified by pre_registration_id, by POSTing
 * to a path under the tenant base URL. The body carries no credentials, only the init action and a
 * custom_scheme_flg read from the client's close-when-complete value. The client is attached and
 * JavaScript and the user agent are set up before the POST, which runs last.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

public class UserRegistWebView extends WebView {
    /**
     * A WebView with no client, no settings changes and no page.
     */
    public UserRegistWebView(Context context) {
        super(context);
    }

    /**
     * pre_registration_id is appended unchanged after a slash, so null would produce /null in the
     * path.
     */
    public UserRegistWebView(Context context, String pre_registration_id, @NonNull UserRegistWebViewClient webViewClient) {
        super(context);
        // For example, a base of X/api_control/ and id 7 gives X/users/member_entry/regist/7;
        // api_control/ is removed and the path joined without a separator.
        Preference pref = Preference.getInstance();

        //------------------------------------------------------------------------------
        // Create Post URL.
        //------------------------------------------------------------------------------
        String postUrl = pref.getTenantBaseUrl(context).replace("api_control/", "") + "users/member_entry/regist";
        postUrl += "/" + pre_registration_id;

        //------------------------------------------------------------------------------
        // Create POST parameter.
        //------------------------------------------------------------------------------
        String postParams = "pixim_member_init_action=0001" +
                "&custom_scheme_flg="   + (webViewClient.isCloseWhenComplete() ? Define.FLG_ON : Define.FLG_OFF);

        //------------------------------------------------------------------------------
        // Initialize.
        //------------------------------------------------------------------------------
        this.setWebViewClient(webViewClient);
        // Enabled before the load so the registration page's scripts run from its first response.
        this.getSettings().setJavaScriptEnabled(true);

        //------------------------------------------------------------------------------
        // Overwrite user agent. (This is option:)
        //------------------------------------------------------------------------------
        String userAgent = this.getSettings().getUserAgentString();
        Locale locale = pref.getLocale(context);
        // The agent gets the SDK version and language before postUrl, so they are present on the
        // initial POST.
        this.getSettings().setUserAgentString(userAgent + "BaaS@rakuzaSDK/" + Define.BAAS_VERSION + " (" + LocaleUtil.getLanguage(locale) + ")");

        //------------------------------------------------------------------------------
        // Load URL.
        //------------------------------------------------------------------------------
        this.postUrl(postUrl, postParams.getBytes());
    }
}
