/*
 * A WebView that, when built with a ReminderPasswordWebViewClient, immediately POSTs a form to the
 * tenant's password-reminder page. The page address is derived from the tenant base URL held by
 * Preference, with its api_control/ segment removed. The client's isCloseWhenComplete value is
 * sent as custom_scheme_flg. The same client is installed to catch the page's completion URL, and
 * JavaScript and a tagged user agent are set before the POST.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

/**
 * パスワードを忘れた場合のリマインダ画面のWebView
 */
public class ReminderPasswordWebView extends WebView {

    /**
     * This constructor loads nothing and leaves the WebViewClient and the settings at their
     * defaults.
     */
    public ReminderPasswordWebView(Context context) {
        super(context);
    }

    /**
     * コンストラクト
     * @param context アプリケーションContext
     * @param client リマインダ画面の終了検知用WebViewClient
     */
    public ReminderPasswordWebView(Context context, @NonNull ReminderPasswordWebViewClient client) {
        super(context);

        // The Preference singleton supplies the tenant base URL and the locale used below.
        Preference pref = Preference.getInstance();

        String baseUrl = pref.getTenantBaseUrl(context);
        // A base ending in .../api_control/ becomes .../, so the result is
        // .../users/reminder/pass/.
        baseUrl = baseUrl.replace("api_control/", "");
        String url = baseUrl + "users/reminder/pass/";

        // 送信パラメータ
        StringBuilder params = new StringBuilder();

        // custom_scheme_flg : カスタムスキーム判定フラグ
        params.append("pixim_member_init_action=");
        params.append("0001");
        // The flag mirrors the client's setting, so the page and the client agree on whether
        // completion should close the view.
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
