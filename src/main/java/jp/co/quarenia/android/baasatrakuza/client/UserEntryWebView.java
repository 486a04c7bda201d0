/*
 * Opens the new-user entry page in a WebView by POSTing to a path under the tenant base URL.
 * Unlike the views that act for an existing user, the body carries no access token and no security
 * key, only the init action and custom_scheme_flg taken from the client's close-when-complete
 * setting. The client is attached and JavaScript and the user agent are configured before the
 * POST, which is issued last.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

/**
 * 新規にユーザーを作成し BaaS@rakuza のユーザー情報と紐づけるための WebView.
 *
 */
public class UserEntryWebView extends WebView {
    /**
     * Creates a WebView with no client and no load.
     */
    public UserEntryWebView(Context context) {
        super(context);
    }

    /**
     * Only the context and the client are needed, because the user does not exist yet; the access
     * token comes back later through the client's onComplete.
     */
    public UserEntryWebView(Context context, @NonNull UserEntryWebViewClient webViewClient) {
        super(context);
        // The base URL has api_control/ removed, and users/member_entry/high_class is appended
        // directly, so X/api_control/ becomes X/users/member_entry/high_class.
        Preference pref = Preference.getInstance();

        //------------------------------------------------------------------------------
        // Create Post URL.
        //------------------------------------------------------------------------------
        String postUrl = pref.getTenantBaseUrl(context).replace("api_control/", "")  + "users/member_entry/high_class";

        //------------------------------------------------------------------------------
        // Create POST parameter.
        //------------------------------------------------------------------------------
        String postParams = "pixim_member_init_action=0001" +
                "&custom_scheme_flg="   + (webViewClient.isCloseWhenComplete() ? Define.FLG_ON : Define.FLG_OFF);

        //------------------------------------------------------------------------------
        // Initialize.
        //------------------------------------------------------------------------------
        this.setWebViewClient(webViewClient);
        // Scripts are allowed before the load so the entry form works from its first page.
        this.getSettings().setJavaScriptEnabled(true);

        //------------------------------------------------------------------------------
        // Overwrite user agent. (This is option:)
        //------------------------------------------------------------------------------
        String userAgent = this.getSettings().getUserAgentString();
        Locale locale = pref.getLocale(context);
        // The default agent is extended with the SDK version and language before postUrl, so the
        // initial request already includes them.
        this.getSettings().setUserAgentString(userAgent + "BaaS@rakuzaSDK/" + Define.BAAS_VERSION + " (" + LocaleUtil.getLanguage(locale) + ")");

        //------------------------------------------------------------------------------
        // Load URL.
        //------------------------------------------------------------------------------
        this.postUrl(postUrl, postParams.getBytes());
    }
}
