/*
 * A WebView that, when built with an access token and a STRAVALinkWebViewClient, immediately POSTs
 * a form to the tenant's members/strava_auth page. The address is the tenant base URL from
 * Preference with api_control/ removed. The form carries a fixed action value, the user access
 * token, the tenant security key from Preference and the client's closeWhenComplete flag. The
 * client is installed to catch the page's completion URL. JavaScript and a tagged user agent are
 * set before the POST is sent.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

/**
 * STRAVA連携画面のWebView
 */
public class STRAVALinkWebView extends WebView {

    /**
     * This constructor loads nothing and leaves the WebViewClient and the settings at their
     * defaults.
     */
    public STRAVALinkWebView(Context context) {
        super(context);
    }

    /**
     * コンストラクト
     * @param context アプリケーションContext
     * @param accessToken ユーザアクセストークン
     * @param client STRAVA連携画面の終了検知用WebViewClient
     */
    public STRAVALinkWebView(Context context, String accessToken, @NonNull STRAVALinkWebViewClient client) {
        super(context);

        // The Preference singleton supplies the base URL, the security key and the locale.
        Preference pref = Preference.getInstance();

        String baseUrl = pref.getTenantBaseUrl(context);
        // A base ending in .../api_control/ becomes .../, so the target is
        // .../members/strava_auth.
        baseUrl = baseUrl.replace("api_control/", "");
        String url = baseUrl + "members/strava_auth";

        // 送信パラメータ
        StringBuilder params = new StringBuilder();

        // custom_scheme_flg : カスタムスキーム判定フラグ
        params.append("pixim_member_init_action=");
        params.append("0001");
        // The token and the tenant key travel in the POST body, not in the URL.
        params.append("&user_access_token=" + accessToken);
        params.append("&tenant_security_key=" + pref.getTenantSecurityKey(context));
        // The flag mirrors the client's setting, so the page and the client agree on how
        // completion is handled.
        params.append("&custom_scheme_flg=").append(client.isCloseWhenComplete() ? Define.FLG_ON : Define.FLG_OFF);

        // WebViewのWebViewClientをカスタムする
        this.setWebViewClient(client);

        // Java Scriptが有効が前提
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);

        // ユーザエージェントをカスタムする
        String userAgent = settings.getUserAgentString();
        Locale locale = pref.getLocale(context);
        // The SDK tag, SDK version and language code are appended directly after the default user
        // agent string.
        settings.setUserAgentString(userAgent + "BaaS@rakuzaSDK/" + Define.BAAS_VERSION + " (" + LocaleUtil.getLanguage(locale) + ")");

        // POSTで送信
        this.postUrl(url, params.toString().getBytes());
    }

}
