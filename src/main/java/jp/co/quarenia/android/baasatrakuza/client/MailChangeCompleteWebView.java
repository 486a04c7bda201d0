/*
 * Completes an email-address change by POSTing to the tenant's mail_change/complete page, with the
 * redirect code as an extra path segment. The body carries the user token, the stored tenant
 * security key and a custom_scheme_flg taken from the client's closeWhenComplete. Example:
 * base/api_control/ becomes base/members/mail_change/complete/CODE once the suffix is stripped and
 * the code appended.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

public class MailChangeCompleteWebView extends WebView {
    public MailChangeCompleteWebView(Context context) {
        super(context);
    }

    public MailChangeCompleteWebView(Context context, String redirectCode, String userToken, @NonNull MailChangeCompleteWebViewClient mailChangeCompleteWebViewClient) {
        super(context);
        Preference prefs = Preference.getInstance();

        String url = prefs.getTenantBaseUrl(context) + "members/mail_change/complete";
        url = url.replace("api_control/", "");
        // The code is appended after stripping, so its text is added as given.
        url = url + "/" + redirectCode;

        // パラメータ設定
        StringBuilder postBuffer = new StringBuilder();
        postBuffer.append("pixim_member_init_action=0001");
        postBuffer.append("&user_access_token=" + userToken);
        postBuffer.append("&tenant_security_key=" + prefs.getTenantSecurityKey(context));
        // A null closeWhenComplete in the client throws NullPointerException when it is unboxed
        // here.
        postBuffer.append("&custom_scheme_flg=" + (mailChangeCompleteWebViewClient.isCloseWhenComplete() ? Define.FLG_ON : Define.FLG_OFF));

        // Installed before postUrl so the client handles the first response.
        setWebViewClient(mailChangeCompleteWebViewClient);

        getSettings().setJavaScriptEnabled(true);
        String userAgent = getSettings().getUserAgentString();
        Locale locale = Preference.getInstance().getLocale(context);
        userAgent += "BaaS@rakuzaSDK/" + Define.BAAS_VERSION + " (" + LocaleUtil.getLanguage(locale) + ")";
        getSettings().setUserAgentString(userAgent);

        postUrl(url, postBuffer.toString().getBytes());
    }
}
