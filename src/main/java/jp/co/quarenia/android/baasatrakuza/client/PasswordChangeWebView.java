/*
 * Follows the same flow as the mail-change view, but for the password-change page. It POSTs a form
 * body to members/change_pw under the tenant site root, holding the init action, the member access
 * token, the stored tenant security key and the client's close flag. It then leaves navigation to
 * the given client.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

/**
 * 永久会員パスワード変更画面 WebView
 */
public class PasswordChangeWebView extends WebView {

    /**
     * コンストラクタ
     * @param context アプリケーションコンテキスト
     */
    public PasswordChangeWebView(Context context) {
        super(context);
    }

    /**
     * 永久会員パスワード変更画面 WebView 生成
     *
     * @param context アプリケーションコンテキスト
     * @param userAccessToken 会員アクセストークン
     * @param client WebViewClient
     */
    public PasswordChangeWebView(Context context, String userAccessToken, @NonNull PasswordChangeWebViewClient client) {
        super(context);

        Preference pref = Preference.getInstance();

        // Removing api_control/ turns the API base into the site root, e.g. .../api_control/
        // becomes .../ and then .../members/change_pw.
        String targetUrl = pref.getTenantBaseUrl(context).replace("api_control/", "");
        targetUrl += "members/change_pw";

        StringBuilder buf = new StringBuilder();

        buf.append("pixim_member_init_action=" + "0001");
        buf.append("&user_access_token=" + userAccessToken);
        buf.append("&tenant_security_key=" + pref.getTenantSecurityKey(context));
        buf.append("&custom_scheme_flg=" + (client.isCloseWhenComplete() ? Define.FLG_ON : Define.FLG_OFF));

        this.setWebViewClient(client);
        this.getSettings().setJavaScriptEnabled(true);
        String ua = this.getSettings().getUserAgentString();

        Locale locale = pref.getLocale(context);
        // Appends the same SDK/version (language) tag that RKZBaseConnection puts at the start of
        // its User-Agent header to the WebView's default user agent.
        this.getSettings().setUserAgentString(ua + "BaaS@rakuzaSDK/" + Define.BAAS_VERSION + " (" + LocaleUtil.getLanguage(locale) + ")");

        this.postUrl(targetUrl, buf.toString().getBytes());
    }

}
