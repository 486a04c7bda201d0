package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

/**
 * SharedPreference アクセッサ
 *
 */
class Preference {

    private static final String KEY_TENANT_ID = "jp.co.quarenia.android.baasatrakuza.client.tenantId";

    private static final String KEY_TENANT_SECURITY_KEY = "jp.co.quarenia.android.baasatrakuza.client.tenantSecurityKey";

    private static final String KEY_BASIC_AUTH_ID = "jp.co.quarenia.android.baasatrakuza.client.basicAuthId";

    private static final String KEY_BASIC_AUTH_PASSWORD = "jp.co.quarenia.android.baasatrakuza.client.basicAuthPassword";

    private static final String KEY_REGIST_EVENT_NO = "jp.co.quarenia.android.baasatrakuza.client.registEventNo";

    private static final String KEY_TENANT_BASE_URL = "jp.co.quarenia.android.baasatrakuza.client.tenantBaseUrl";

    private static final String KEY_USE_BASIC_AUTH = "jp.co.quarenia.android.baasatrakuza.client.useBasicAuth";

    /** SDKライセンスキー */
    private static final String KEY_SDK_LICENSE_KEY = "jp.co.quarenia.android.baasatrakuza.client.sdkLicenseKey";

    /** ビーコンパスワード */
    private static final String KEY_BEACONETS_AUTH_PASSWORD = "jp.co.quarenia.android.baasatrakuza.client.beaconetsAuthPassword";

    private static final String KEY_BEACONETS_AUTH_PASSWORD_MANUALLY_SET = "jp.co.quarenia.android.baasatrakuza.client.beaconetsAuthPassword_manually_set";

    private static final String KEY_SDK_LICENSE_KEY_MANUALLY_SET = "jp.co.quarenia.android.baasatrakuza.client.sdkLicenseKey_manually_set";

    /** アプリの言語設定(Language) */
    private static final String KEY_LOCALE_LANGUAGE = "jp.co.quarenia.android.baasatrakuza.client.language";
    /** アプリの言語設定(Country) */
    private static final String KEY_LOCALE_COUNTRY = "jp.co.quarenia.android.baasatrakuza.client.country";
    /** アプリの言語設定(Variant) */
    private static final String KEY_LOCALE_VARIANT = "jp.co.quarenia.android.baasatrakuza.client.variant";

    /** インスタンス(Singleton) */
    static final Preference instance = new Preference();

    /**
     * コンストラクタ
     */
    private Preference() {
    }

    /**
     * Singleton インスタンス取得
     *
     * @return Preference
     */
    static Preference getInstance() {
        return instance;
    }

    /**
     * The application context is used so a short-lived Activity context is not held by the
     * preferences lookup.
     */
    private SharedPreferences getDefaultSharedPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * 指定されたキーの設定値を取得
     *
     * @param context コンテキスト
     * @param key キー
     * @return 設定値 or null
     */
    private String getValue(Context context, String key) {
        // デフォルトファイルを使用
        SharedPreferences preference = getDefaultSharedPreference(context);
        // A key that was never saved, or was saved as null, comes back as null, so every getter
        // here can return null.
        return preference.getString(key, null);
    }

    /**
     * 指定された設定値を保存
     *
     * @param context コンテキスト
     * @param key キー
     * @param value 設定値 or null
     */
    private void setValue(Context context, String key, String value) {
        // デフォルトファイルを使用
        SharedPreferences preference = getDefaultSharedPreference(context);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks until the value is on disk, so a read made right
        // after this call sees the new value.
        editor.commit();
    }

    /**
     * テナントID<br/>
     * 取得
     *
     * @param context コンテキスト
     * @return テナントID
     */
    String getTenantId(Context context) {
       return getValue(context, KEY_TENANT_ID);
    }

    /**
     * テナントID<br/>
     * 設定
     *
     * @param context コンテキスト
     * @param tenantId テナントID
     */
    void setTenantId(Context context, String tenantId) {
       setValue(context, KEY_TENANT_ID, tenantId);
    }

    /**
     * テナントセキュリティキー<br/>
     * 取得
     *
     * @param context コンテキスト
     * @return テナントセキュリティキー
     */
    String getTenantSecurityKey(Context context) {
        return getValue(context, KEY_TENANT_SECURITY_KEY);
    }

    /**
     * テナントセキュリティキー<br/>
     * 設定
     *
     * @param context コンテキスト
     * @param tenantSecurityKey テナントセキュリティキー
     */
    void setTenantSecurityKey(Context context, String tenantSecurityKey) {
        setValue(context, KEY_TENANT_SECURITY_KEY, tenantSecurityKey);
    }

    /**
     * ユーザー登録イベントNo. <br/>
     * 取得
     *
     * @param context コンテキスト
     * @return ユーザー登録イベントNo.
     */
    String getRegistEventNo(Context context) {
        return getValue(context, KEY_REGIST_EVENT_NO);
    }

    /**
     * ユーザー登録イベントNo. <br/>
     * 設定
     *
     * @param context コンテキスト
     * @param registEventNo ユーザー登録イベントNo.
     */
    void setRegistEventNo(Context context, String registEventNo) {
        setValue(context, KEY_REGIST_EVENT_NO, registEventNo);
    }

    /**
     * テナントURL <br/>
     * 取得
     *
     * @param context コンテキスト
     * @return テナントURL
     */
    String getTenantBaseUrl(Context context) {
        return getValue(context, KEY_TENANT_BASE_URL);
    }

    /**
     * テナントURL <br/>
     * 設定
     *
     * @param context コンテキスト
     * @param tenantBaseUrl テナントURL
     */
    void setTenantBaseUrl(Context context, String tenantBaseUrl) {
        setValue(context, KEY_TENANT_BASE_URL, tenantBaseUrl);
    }

    /**
     * Basic認証パスワード <br/>
     * 取得
     *
     * @param context コンテキスト
     * @return Basic認証パスワード
     */
    String getBasicAuthPassword(Context context) {
        return getValue(context, KEY_BASIC_AUTH_PASSWORD);
    }

    /**
     * Basic認証パスワード <br/>
     * 設定
     *
     * @param context コンテキスト
     * @param basicAuthPassword Basic認証パスワード
     */
    void setBasicAuthPassword(Context context, String basicAuthPassword) {
        setValue(context, KEY_BASIC_AUTH_PASSWORD, basicAuthPassword);
    }

    /**
     * Basic認証ID <br/>
     * 取得
     *
     * @param context コンテキスト
     * @return Basic認証ID
     */
    String getBasicAuthId(Context context) {
        return getValue(context, KEY_BASIC_AUTH_ID);
    }

    /**
     * Basic認証ID <br/>
     * 設定
     *
     * @param context コンテキスト
     * @param basicAuthId Basic認証ID
     */
    void setBasicAuthId(Context context, String basicAuthId) {
        setValue(context, KEY_BASIC_AUTH_ID, basicAuthId);
    }

    /**
     * Basic認証利用<br/>
     * 取得
     *
     * @param context コンテキスト
     * @return 利用フラグ
     */
    Boolean isUseBasicAuth(Context context) {
        // The stored value is text, so this depends on StringUtil converting it back;
        // setUseBasicAuth stores it through StringUtil.parseString so both sides use the same
        // form.
        return StringUtil.parseBoolean(getValue(context, KEY_USE_BASIC_AUTH));
    }

    /**
     * Basic認証利用<br/>
     * 設定
     *
     * @param context コンテキスト
     * @param useBasicAuth 利用フラグ
     */
    void setUseBasicAuth(Context context, boolean useBasicAuth) {
        setValue(context, KEY_USE_BASIC_AUTH, StringUtil.parseString(useBasicAuth));
    }

    /**
     * SDKライセンスキー <br/>
     * 取得
     *
     * @param context コンテキスト
     * @return SDKライセンスキー
     */
    String getSdkLicenseKey(Context context) {
        return getValue(context, KEY_SDK_LICENSE_KEY);
    }

    /**
     * SDKライセンスキー <br/>
     * 設定
     *
     * @param context コンテキスト
     * @param sdkLicenseKey SDKライセンスキー
     */
    void setSdkLicenseKey(Context context, String sdkLicenseKey) {
        setValue(context, KEY_SDK_LICENSE_KEY, sdkLicenseKey);
    }

    /**
     * ビーコンパスワード<br/>
     * 取得
     *
     * @param context コンテキスト
     * @return ビーコンパスワード
     */
    String getBeaconetsAuthPassword(Context context) {
        return getValue(context, KEY_BEACONETS_AUTH_PASSWORD);
    }

    /**
     * ビーコンパスワード<br/>
     * 設定
     *
     * @param context コンテキスト
     * @param beaconetsAuthPassword ビーコンパスワード
     */
    void setBeaconetsAuthPassword(Context context, String beaconetsAuthPassword) {
        setValue(context, KEY_BEACONETS_AUTH_PASSWORD, beaconetsAuthPassword);
    }

    /**
     * 手動設定のビーコンパスワード<br/>
     * 取得
     *
     * @param context コンテキスト
     * @return ビーコンパスワード
     */
    String getBeaconetsAuthPasswordManuallySet(Context context) {
        return getValue(context, KEY_BEACONETS_AUTH_PASSWORD_MANUALLY_SET);
    }

    /**
     * 手動設定のビーコンパスワード<br/>
     * 設定
     *
     * @param context コンテキスト
     * @param beaconetsAuthPassword ビーコンパスワード
     */
    void setBeaconetsAuthPasswordManuallySet(Context context, String beaconetsAuthPassword) {
        setValue(context, KEY_BEACONETS_AUTH_PASSWORD_MANUALLY_SET, beaconetsAuthPassword);
    }

    /**
     * 手動設定のSDKライセンスキー<br/>
     * 取得
     *
     * @param context コンテキスト
     * @return SDKライセンスキー
     */
    String getSdkLicenseKeyManuallySet(Context context) {
        return getValue(context, KEY_SDK_LICENSE_KEY_MANUALLY_SET);
    }

    /**
     * 手動設定のSDKライセンスキー<br/>
     * 設定
     *
     * @param context コンテキスト
     * @param sdkLicenseKey SDKライセンスキー
     */
    void setSdkLicenseKeyManuallySet(Context context, String sdkLicenseKey) {
        setValue(context, KEY_SDK_LICENSE_KEY_MANUALLY_SET, sdkLicenseKey);
    }

    /**
     * 有効なSDKライセンスキーを取得する。<br/>
     * 取得
     *
     * @param context コンテキスト
     * @return SDKライセンスキー（手動設定を優先）
     */
    String getEnabledSdkLicenseKey(Context context) {
        String enableSkdLicenseKey = getSdkLicenseKeyManuallySet(context);
        // An empty manually set key counts as unset, so the stored key is used instead.
        if (StringUtil.isEmpty(enableSkdLicenseKey))
            return getSdkLicenseKey(context);
        return enableSkdLicenseKey;
    }

    /**
     * 有効なビーコンパスワードを取得する。<br/>
     * 取得
     *
     * @param context コンテキスト
     * @return ビーコンパスワード（手動設定を優先）
     */
    String getEnabledBeaconetsAuthPassword(Context context) {
        String beaconetsAuthPassword = getBeaconetsAuthPasswordManuallySet(context);
        // A manually set password overrides the stored one only when it is non-empty.
        if (StringUtil.isEmpty(beaconetsAuthPassword))
            return getBeaconetsAuthPassword(context);
        return beaconetsAuthPassword;
    }

    /**
     * アプリケーションの言語設定を取得する。<br/>
     * 取得
     *
     * @param context コンテキスト
     * @return Locale
     */
    Locale getLocale(Context context) {
        String language = getValue(context, KEY_LOCALE_LANGUAGE);
        String country = getValue(context, KEY_LOCALE_COUNTRY);
        String variant = getValue(context, KEY_LOCALE_VARIANT);

        // Locale.getDefault() is used only when all three parts are empty; a saved Locale.ROOT,
        // with every part empty, also ends up here.
        if (StringUtil.isEmpty(language) && StringUtil.isEmpty(country) && StringUtil.isEmpty(variant))
            return Locale.getDefault();
        else if (StringUtil.isEmpty(country) && StringUtil.isEmpty(variant))
            return new Locale(language);
        else if (StringUtil.isEmpty(variant))
            return new Locale(language, country);
        else
            return new Locale(language, country, variant);
    }

    /**
     * アプリケーションの言語設定を保存する。<br/>
     * 設定
     *
     * @param context コンテキスト
     * @param locale 言語設定
     */
    void setLocale(Context context, Locale locale) {
        // The three parts are written as separate commits, so getLocale running at the same time
        // can see a mix of old and new parts.
        setValue(context, KEY_LOCALE_LANGUAGE, locale.getLanguage());
        setValue(context, KEY_LOCALE_COUNTRY, locale.getCountry());
        setValue(context, KEY_LOCALE_VARIANT, locale.getVariant());
    }

}
