package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

/**
 * 強制パスワード変更画面表示用WebView.<br/>
 * 強制パスワード変更処理を行う際に使用されます.
 */
public class ForcedPasswordChangeWebView extends WebView {

    public ForcedPasswordChangeWebView(Context context) {
        super(context);
    }


    /**
     * コンストラクタ<br/>
     * 強制パスワード変更画面用WebViewを生成します.<br/>
     *
     * @param context           コンテキスト情報
     * @param userToken         入力済みのユーザトークン
     * @param forcedPasswordChangeWebViewClient    強制パスワード変更画面用WebViewクライアント
     */
    public ForcedPasswordChangeWebView(Context context, String userToken, @NonNull ForcedPasswordChangeWebViewClient forcedPasswordChangeWebViewClient) {
        super(context);
        Preference prefs = Preference.getInstance();

        String url = prefs.getTenantBaseUrl(context) + "members/change_pw/forced";
        url = url.replace("api_control/", ""); // ベースURLからapi_control/を除く
        StringBuilder postBuffer = new StringBuilder();
        postBuffer.append("pixim_member_init_action=0001");
        postBuffer.append("&user_access_token=" + userToken);
        postBuffer.append("&tenant_security_key=" + prefs.getTenantSecurityKey(context));
        // isCloseWhenComplete returns a Boolean, so a null value passed to the client's
        // constructor throws NullPointerException when it is unboxed here.
        postBuffer.append("&custom_scheme_flg=" + (forcedPasswordChangeWebViewClient.isCloseWhenComplete() ? Define.FLG_ON : Define.FLG_OFF));

        setWebViewClient(forcedPasswordChangeWebViewClient);

        getSettings().setJavaScriptEnabled(true);
        String userAgent = getSettings().getUserAgentString();
        Locale locale = Preference.getInstance().getLocale(context);
        userAgent += "BaaS@rakuzaSDK/" + Define.BAAS_VERSION + " (" + LocaleUtil.getLanguage(locale) + ")";
        getSettings().setUserAgentString(userAgent);

        // getBytes encodes the form body with the platform default charset.
        postUrl(url, postBuffer.toString().getBytes());
    }

}
