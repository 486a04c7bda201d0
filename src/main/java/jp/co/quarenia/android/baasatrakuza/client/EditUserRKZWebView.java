/*
 * Opens the profile-editing page for a logged-in user. It posts the user's access token, the
 * stored tenant security key and a web_view_redirect flag that tells the server whether the
 * installed client has a scheme listener. The SDK version and language are added to the user agent
 * before loading. The api_control/ suffix that InitializeConnection adds to the base URL is
 * stripped, so base/api_control/members/profile becomes base/members/profile.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

/**
 * ユーザ情報編集用WebView.<br/>
 * ユーザ情報編集をする際のみ使用されます.
 */
class EditUserRKZWebView extends WebView{

	public EditUserRKZWebView(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ<br/>
	 * @param context
	 * @param user ログイン済みのユーザ情報
	 * @param webViewClient
	 */
	EditUserRKZWebView(Context context, User user, RKZWebViewClient webViewClient) {
		super(context);
		Preference prefs = Preference.getInstance();

		StringBuffer postBuffer = new StringBuffer();
		postBuffer.append("pixim_member_init_action=0001");
		// user must be non-null, because its token is read here before any other setup.
		postBuffer.append("&user_access_token="+ user.getUserAccessToken());	// user_access_token.
		postBuffer.append("&tenant_security_key=" + prefs.getTenantSecurityKey(context)); // tenant_security_key.
		
		// スキームリスナーの有無をweb_view_redirectとして送信します.
		RKZWebViewClient baseViewClient;
		// A null client becomes a new RKZWebViewClient(null), so the listener check below always
		// has an object.
		if(webViewClient == null) {
			baseViewClient = new RKZWebViewClient(null);
		} else {
			baseViewClient = webViewClient;
		}
		if(baseViewClient.getOnRKZWebViewSchemeListener() != null) {
			postBuffer.append("&web_view_redirect=1");
		} else {
			postBuffer.append("&web_view_redirect=0");
		}
		setWebViewClient(baseViewClient);

		String url = prefs.getTenantBaseUrl(context)+"members/profile";
		url = url.replace("api_control/", "");

		getSettings().setJavaScriptEnabled(true);
		String userAgent = getSettings().getUserAgentString();
		// The logged agent is the WebView default, read before the SDK suffix is added.
		Locale locale = Preference.getInstance().getLocale(context);		Log.d("BaaSAtRakuza", userAgent);
		userAgent += " BaaS@rakuzaSDK/" + Define.BAAS_VERSION + " (" + LocaleUtil.getLanguage(locale)+")";
		getSettings().setUserAgentString(userAgent);
		
		postUrl(url, postBuffer.toString().getBytes());
	}

}
