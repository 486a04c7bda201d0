package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

/**
 * Stores the tenant settings as a successful initialize would; initialize itself stays refused.
 */
public class TenantSettings {

    /**
     * Public so tests can expect these values in what the screens post, as WebViewScreensTest does
     * with SECURITY_KEY.
     */
    public static final String TENANT_ID = "10001";

    public static final String SECURITY_KEY = "tenant-security-key";

    public static final String BASIC_AUTH_ID = "basic-id";

    public static final String BASIC_AUTH_PASSWORD = "basic-password";

    public static void store(Context context, String tenantBaseUrl) {
        Preference prefs = Preference.getInstance();
        prefs.setTenantBaseUrl(context, tenantBaseUrl + "api_control/");
        prefs.setBasicAuthId(context, BASIC_AUTH_ID);
        prefs.setBasicAuthPassword(context, BASIC_AUTH_PASSWORD);
        prefs.setUseBasicAuth(context, true);
        prefs.setTenantId(context, TENANT_ID);
        prefs.setTenantSecurityKey(context, SECURITY_KEY);
        prefs.setRegistEventNo(context, "1");
    }
}
