/*
 * Builds a WebView that opens the member mail-change page by POSTing a form to it, so the access
 * token and tenant security key travel in the request body. The page address comes from the stored
 * tenant base URL. The form flag custom_scheme_flg mirrors the client's close-when-complete
 * setting, and the given client then sees every navigation, including the completion URL.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

/**
 * 永久会員情報編集画面 WebView
 */
public class MailChangeWebView extends WebView {

    /**
     * コンストラクタ
     * @param context アプリケーションコンテキスト
     */
    public MailChangeWebView(Context context) {
        super(context);
    }

    /**
     * 永久会員情報編集画面 WebView 生成
     *
     * @param context アプリケーションコンテキスト
     * @param userAccessToken 会員アクセストークン
     * @param client WebViewClient
     */
    public MailChangeWebView(Context context, String userAccessToken, @NonNull MailChangeWebViewClient client) {
        // POST データは後続の postUrl で送信する
        super(context);

        Preference pref = Preference.getInstance();

        // Removing api_control/ turns the API base into the site root, e.g. .../api_control/
        // becomes .../ and then .../members/mail_change.
        String targetUrl = pref.getTenantBaseUrl(context).replace("api_control/", "");
        targetUrl += "members/mail_change";

        StringBuilder buf = new StringBuilder();

        buf.append("pixim_member_init_action=" + "0001");
        buf.append("&user_access_token=" + userAccessToken);
        buf.append("&tenant_security_key=" + pref.getTenantSecurityKey(context));
        buf.append("&custom_scheme_flg=" + (client.isCloseWhenComplete() ? Define.FLG_ON : Define.FLG_OFF));

        // The client is attached and JavaScript enabled before postUrl, so the very first page
        // load already passes through the completion check.
        this.setWebViewClient(client);
        this.getSettings().setJavaScriptEnabled(true);
        String ua = this.getSettings().getUserAgentString();

        Locale locale = pref.getLocale(context);
        this.getSettings().setUserAgentString(ua + "BaaS@rakuzaSDK/" + Define.BAAS_VERSION + " (" + LocaleUtil.getLanguage(locale) + ")");

        this.postUrl(targetUrl, buf.toString().getBytes());
    }

}
