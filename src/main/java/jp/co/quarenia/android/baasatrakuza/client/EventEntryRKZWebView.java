/*
 * Loads an event-entry page at a URL the caller supplies. It POSTs the user's access token, the
 * stored tenant security key and a web_view_redirect flag, with the same client and user-agent
 * setup as the member-edit views. It differs from them in two ways: it sends init action 0002, and
 * it posts to nextPage as given, without adding the tenant base URL or stripping api_control/.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.webkit.WebView;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

/**
 * イベントエントリー用WebView
 * イベントエントリーの際に使用されます.
 */
class EventEntryRKZWebView extends WebView {

	public EventEntryRKZWebView(Context context) {
		super(context);
	}

	EventEntryRKZWebView(Context context, String nextPage, User user, RKZWebViewClient webViewClient) {
		super(context);
		Preference prefs = Preference.getInstance();

		StringBuffer postBuffer = new StringBuffer();
		postBuffer.append("pixim_member_init_action=0002");
		postBuffer.append("&user_access_token="+user.getUserAccessToken());	// user_access_token.
		postBuffer.append("&tenant_security_key=" + prefs.getTenantSecurityKey(context));	// tenant_security_key.

		// スキームリスナーの有無をweb_view_redirectとして送信します.
		RKZWebViewClient baseWebViewClient;
		// A null client is replaced with a new RKZWebViewClient(null), so the flag below is still
		// computed and a client is installed.
		if(webViewClient == null) {
			baseWebViewClient = new RKZWebViewClient(null);
		} else {
			baseWebViewClient = webViewClient;
		}
		if(baseWebViewClient.getOnRKZWebViewSchemeListener() != null) {
			postBuffer.append("&web_view_redirect=1");
		} else {
			postBuffer.append("&web_view_redirect=0");
		}
		setWebViewClient(baseWebViewClient);

		// nextPage is used unchanged, so the caller must pass a complete URL.
		String url = nextPage;
		
		getSettings().setJavaScriptEnabled(true);
		String userAgent = getSettings().getUserAgentString();
		Locale locale = Preference.getInstance().getLocale(context);
		userAgent += "BaaS@rakuzaSDK/" + Define.BAAS_VERSION + " (" + LocaleUtil.getLanguage(locale)+")";
		getSettings().setUserAgentString(userAgent);

		postUrl(url, postBuffer.toString().getBytes());
	}

}
