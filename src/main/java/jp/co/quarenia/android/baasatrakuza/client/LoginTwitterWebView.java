/*
 * Starts a Twitter sign-in by POSTing to the tenant's external_auth/twitter page. The body carries
 * init action 0001 and a custom_scheme_flg taken from the client's closeWhenComplete ("1" or "0").
 * Unlike the member pages, it sends no user token or tenant security key. The base URL's
 * api_control/ suffix is stripped, giving base/users/auth/external_auth/twitter.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

/**
 * Twitterログイン用WebView.
 */
public class LoginTwitterWebView extends WebView {

    public LoginTwitterWebView(Context context) {
        super(context);
    }
    /**
     * コンストラクタ.<br/>
     *
     * @param context           コンテキスト情報
     * @param loginTwitterWebViewClient    Twitterログイン用クライアント
     */
    public LoginTwitterWebView(Context context, @NonNull LoginTwitterWebViewClient loginTwitterWebViewClient) {
        super(context);
        Preference prefs = Preference.getInstance();

        String url = prefs.getTenantBaseUrl(context) + "users/auth/external_auth/twitter";
        url = url.replace("api_control/", ""); // ベースURLからapi_control/を除く
        StringBuilder postBuffer = new StringBuilder();
        postBuffer.append("pixim_member_init_action=0001");
        // A null closeWhenComplete in the client throws NullPointerException when it is unboxed
        // here.
        postBuffer.append("&custom_scheme_flg=" + (loginTwitterWebViewClient.isCloseWhenComplete() ? Define.FLG_ON : Define.FLG_OFF));
        // Installed before postUrl so the client sees the completion URL from the first load
        // onward.
        setWebViewClient(loginTwitterWebViewClient);

        getSettings().setJavaScriptEnabled(true);
        String userAgent = getSettings().getUserAgentString();
        Locale locale = Preference.getInstance().getLocale(context);
        userAgent += "BaaS@rakuzaSDK/" + Define.BAAS_VERSION + " (" + LocaleUtil.getLanguage(locale) + ")";
        getSettings().setUserAgentString(userAgent);

        postUrl(url, postBuffer.toString().getBytes());
    }


}
