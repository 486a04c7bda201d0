/*
 * Runs one multipart POST to the tenant API on its own thread, then hands the raw JSON text and a
 * parsed status to the subclass's callBack. run calls execute, which picks the URL: the
 * authorization endpoint for tenant authorize calls, otherwise the stored tenant base URL plus the
 * optional path. It sets timeouts and the Basic auth, language and user-agent headers, and streams
 * each parameter as a text or file part. It then reads the whole response and derives the status
 * from its status and message fields. Base URL, credentials and locale come from the shared
 * Preference singleton, so they must be stored before the thread starts.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.model.RKZUploadFile;
import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses implement callBack and are started as threads; run executes the request once and then
 * calls callBack on this worker thread.
 */
abstract class RKZBaseConnection extends Thread {

    /** API URL */
    protected String path;

    /** リクエストパラメータ */
    protected Map<String, Object> params;

    /** Public POST データ or 取得データ集計 POST データ */
    protected BaseData baseData;

    /** 認証API呼び出しか */
    protected boolean isTenantAuthorize;

    /** アプリコンテキスト */
    protected Context context;

    /** タイムアウト時間(秒) */
    private final int TIMEOUT_SECOUNDS = 30;

    /** 通信のタイムアウト時間 */
    protected int mTimeout;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the connection, so
     * that thread must have a Looper; it lets callBack code post results back there.
     */
    protected final Handler HANDLER = new Handler();

    /**
     * コンストラクタ
     * @param params リクエストパラメータ
     * @param baseData Public POST データ or 取得データ集計 POST データ
     * @param isTenantAuthorize 認証API呼び出しか
     */
    RKZBaseConnection(Context context, Map<String, Object> params, BaseData baseData, boolean isTenantAuthorize) {
        this.context = context;
        this.params = params;
        this.baseData = baseData;
        this.isTenantAuthorize = isTenantAuthorize;
        // -1000 marks "no custom timeout": execute applies per-request timeouts only when mTimeout
        // is positive; otherwise it sets a 30 second connect timeout and leaves the read timeout
        // unset.
        mTimeout = -1000;
    }

    /**
     * コンストラクタ
     * @param context アプリケーションコンテキスト
     * @param params リクエストパラメータ
     * @param baseData Public POST データ or 取得データ集計 POST データ
     * @param isTenantAuthorize 認証API呼び出しか
     * @param timeout 通信のタイムアウト時間(秒)
     */
    RKZBaseConnection(Context context, Map<String, Object> params, BaseData baseData, boolean isTenantAuthorize, int timeout) {
        this.context = context;
        this.params = params;
        this.baseData = baseData;
        this.isTenantAuthorize = isTenantAuthorize;
        // Seconds become milliseconds, e.g. 15 gives 15000; a timeout of 0 or less gives a
        // non-positive value and takes the default branch in execute.
        mTimeout = timeout * 1000;
    }

    /**
     * コンストラクタ
     * @param path リクエストURL
     * @param params リクエストパラメータ
     * @param baseData Public POST データ or 取得データ集計 POST データ
     * @param isTenantAuthorize 認証API呼び出しか
     */
    RKZBaseConnection(Context context, String path, Map<String, Object> params, BaseData baseData, boolean isTenantAuthorize) {
        this(context, params, baseData, isTenantAuthorize);
        this.path = path;
        mTimeout = -1000;
    }

    /**
     * コンストラクタ
     * @param context アプリケーションコンテキスト
     * @param path リクエストURL
     * @param params リクエストパラメータ
     * @param baseData Public POST データ or 取得データ集計 POST データ
     * @param isTenantAuthorize 認証API呼び出しか
     * @param timeout 通信のタイムアウト時間(秒)
     */
    RKZBaseConnection(Context context, String path, Map<String, Object> params, BaseData baseData, boolean isTenantAuthorize, int timeout) {
        this(context, params, baseData, isTenantAuthorize, timeout);
        // The path is appended to the tenant base URL in execute and is ignored for tenant
        // authorize calls.
        this.path = path;
    }

    @Override
    public void run() {
        // execute always returns a two-element array; when index 0 is null, String.valueOf passes
        // the text "null" to callBack rather than a null reference.
        Object result[] = execute();
        callBack(String.valueOf(result[0]), (RKZResponseStatus)result[1]);
    }

    /**
     * 通信処理
     *
     * @return コール成功時:<br />
     *   [0] JSONデータ（文字列)、[1] RKZStatus
     */
    protected Object[] execute() {
        Object result[] = new Object[2];
        RKZResponseStatus status = null;
        String jsonString = "";
        String resultJson = null;
        BufferedReader reader = null;
        Preference pref = Preference.getInstance();

        try {
            URL url = null;
            // Tenant authorize calls use the computed authorization endpoint; every other call
            // builds on the base URL saved in Preference.
            if (this.isTenantAuthorize)
                url = new URL(getAuthorizationURL());
            else {
                String tenantBaseUrl = pref.getTenantBaseUrl(this.context);
                String urlString = tenantBaseUrl;
                if (this.path != null)
                    urlString = String.format("%s%s", tenantBaseUrl, this.path);
                url = new URL(urlString);
            }
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);

            // A positive mTimeout sets both connect and read timeouts and also disables automatic
            // redirect following; otherwise only the 30 second connect timeout applies.
            if (mTimeout > 0) {
                // 本メソッドは静的メソッドなのでアプリ全体に影響する点注意。
                HttpURLConnection.setFollowRedirects(false);
                urlConnection.setConnectTimeout(mTimeout);
                urlConnection.setReadTimeout(mTimeout);
            }
            else
                urlConnection.setConnectTimeout(TIMEOUT_SECOUNDS * 1000);

            // テナント認証以外の場合は設定済みのBasic認証情報を使用
            String basicAuthId = "YOUR_BASIC_AUTH_ID";
            String basicAuthPassword = "YOUR_BASIC_AUTH_PASSWORD";

            // Only non-authorize calls replace the literal values above with the stored
            // credentials.
            if (!this.isTenantAuthorize) {
                basicAuthId = pref.getBasicAuthId(this.context);
                basicAuthPassword = pref.getBasicAuthPassword(this.context);
            }

            // Two arguments are passed, so exactly these values are encoded; the encoded
            // id:password always contains at least the colon, so the Authorization header is set
            // on every request.
            String auth = getBasicAuthHeaderParam(this.context, basicAuthId, basicAuthPassword);
            if (!StringUtil.isEmpty(auth))
                urlConnection.setRequestProperty("Authorization", "Basic " + auth);

            // The boundary ***** declared here must match the one written before each part and in
            // the closing line.
            urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
            Locale locale = pref.getLocale(this.context);
            String langCode = LocaleUtil.getLanguage(locale);
            urlConnection.setRequestProperty("Accept-Language", langCode);
            urlConnection.setRequestProperty("User-Agent", getUserAgent(langCode));

            DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());

            // Each map entry becomes one part, in map iteration order; RKZUploadFile values become
            // file parts, and anything else is sent as its String.valueOf text, so a null value is
            // sent as "null".
            Iterator<String> itr = this.params.keySet().iterator();
            while ( itr.hasNext()) {
                String key = itr.next();
                Object obj = this.params.get(key);

                if (obj instanceof RKZUploadFile) {
                    try {
                        setBinaryToOutputStream(key, (RKZUploadFile)obj, outputStream);
                    }
                    catch (IOException e) {
                        // A failed file part ends the request at once with status 5011, before any
                        // response is read.
                        result[0] = null;
                        result[1] = new RKZResponseStatus("5011", "アップロードファイルの添付処理に失敗しました。");
                        return result;
                    }
                }
                else {
                    outputStream.write(getMultipartParam(key, String.valueOf(obj)).getBytes());
                }
            }

            // The closing boundary ends the multipart body; getInputStream then completes the send
            // and waits for the response.
            outputStream.writeBytes("--*****--\r\n");

            // HttpURLConnection throws here for HTTP error codes, so those responses end in the
            // generic catch with status 011 and no JSON.
            InputStream in = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while((line = reader.readLine()) != null) {
                // Line terminators are dropped, so a multi-line response arrives as one line.
                jsonString = jsonString + line;
            }
            reader.close();
            outputStream.close();

            // A status field in the JSON becomes the status code, with text from getMessage; an
            // empty body, non-JSON text or a missing field gives 5011 with "SDK error", yet the
            // raw text is still returned.
            String statusCode = getStatusCode(jsonString);
            if (!StringUtil.isEmpty(statusCode))
                status = new RKZResponseStatus(statusCode, getMessage(jsonString));
            else {
                // ステータスコード返ってこないときはエラーとする
                statusCode = "5011";
                status = new RKZResponseStatus(statusCode, "SDKエラー");
            }
            resultJson = jsonString;
        }
        catch (SocketTimeoutException e) {
            // Timeouts map to 9031 and any other failure to 011; in both cases result[0] stays
            // null.
            status = new RKZResponseStatus("9031", e.getMessage());
        }
        catch (Exception e) {
            status = new RKZResponseStatus("011", e.getMessage());
        }

        result[0] = resultJson;
        result[1] = status;
        return result;
    }

    /**
     * Joins the top-level message with " : " and contents.detail_message when that detail is
     * non-empty, e.g. message Bad and detail x give "Bad : x"; returns null for empty or non-JSON
     * text, and an empty string when neither field exists.
     */
    protected String getMessage(String responseMessage) {
        if (StringUtil.isEmpty(responseMessage))
            return null;

        String msg = "";

        try {
            JSONObject json = new JSONObject(responseMessage);

            if (json.has("message"))
                msg += json.optString("message");

            if (json.has("contents")) {
                JSONObject contents = json.optJSONObject("contents");
                if (contents != null) {
                    if (contents.has("detail_message")) {
                        String detailed_msg = contents.optString("detail_message");

                        if (!StringUtil.isEmpty(detailed_msg))
                            msg += " : " + detailed_msg;
                    }
                }
            }
        }
        catch (JSONException e) {
            return null;
        }

        return msg;
    }

    /**
     * Returns the status field as text, or null when the body is empty, is not a JSON object or
     * lacks the field.
     */
    private String getStatusCode(String responseMessage) {
        if (StringUtil.isEmpty(responseMessage))
            return null;

        try {
            JSONObject json = new JSONObject(responseMessage);

            if (json.has("status"))
                return json.optString("status");
        }
        catch(JSONException e) {
            return null;
        }
        return null;
    }

    /**
     * Basic認証用パラメータの取得<br/>
     *
     * @param context コンテキスト
     * @param args Basic認証ID、パスワード
     * @return Basic認証用パラメータ
     */
    private String getBasicAuthHeaderParam(Context context, String... args) {
        Preference pref = Preference.getInstance();
        String id = "";
        String password = "";

        // Only exactly two arguments are taken as id and password; any other count falls back to
        // the stored credentials.
        if (args != null && args.length == 2) {
            id = args[0];
            password = args[1];
        }
        else {
            id = pref.getBasicAuthId(context);
            password = pref.getBasicAuthPassword(context);
        }

        // NO_WRAP keeps the Base64 of id:password on one line so it fits a single header value;
        // the bytes use the platform default charset.
        return Base64.encodeToString((id + ":" + password).getBytes(), Base64.NO_WRAP);
    }

    /**
     * Produces one text part: a boundary line, a Content-Disposition naming the field, a blank
     * line, the value and a closing CRLF; the caller converts it with the default charset.
     */
    private String getMultipartParam(String name, String value) {
        String endl = "\r\n";
        String param = "";
        param = "--*****" + endl;
        param += "Content-Disposition: form-data; name=\"" + name + "\"; charset=UTF-8" + endl;
        param += endl;
        param += value;
        param += endl;

        return param;
    }

    private void setBinaryToOutputStream(String name, RKZUploadFile uploadFile, DataOutputStream outputStream) throws IOException {
        // A null file or a null MIME type writes nothing, so that key is left out of the body
        // without an error.
        if (uploadFile == null)
            return;

        if (uploadFile.getMimeType() == null)
            return;

        byte[] buf = uploadFile.getUploadFile();
        // A null payload is sent as an empty part.
        if (uploadFile.getUploadFile() == null)
            buf = new byte[0];

        String fileName = uploadFile.getFileName();
        // データがあるのにファイル名が無い場合は仮のファイル名を付ける
        if (uploadFile.getUploadFile() != null
                && uploadFile.getUploadFile().length != 0
                && StringUtil.isEmpty(fileName))
            fileName = "__uploadFileName";

        try {
            outputStream.writeBytes("--" + "*****" + "\r\n");
            outputStream.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"\r\n");
            outputStream.writeBytes("Content-Type: " + uploadFile.getMimeType() + "\r\n");
            outputStream.writeBytes("\r\n");

            outputStream.write(buf, 0, buf.length);

            outputStream.writeBytes("\r\n");

        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * 継承先で実装する結果コールバック
     * @param resultJson JSONデータ（文字列)
     * @param status RKZResponseStatus
     */
    protected abstract void callBack(String resultJson, RKZResponseStatus status);

    /**
     * ユーザーエージェント取得
     * @param languageTag 言語タグ
     * @return ユーザーエージェント
     */
    protected String getUserAgent(String languageTag) {
        // ライブラリ名/バージョン （言語の設定）アプリ名/バージョン（ベースとなっているプラットフォームの説明）
        // 末尾にAndroid OSバージョン、端末名称を付加する
        StringBuilder sb = new StringBuilder();
        // The result has the shape SDK/version (lang) AppName/versionName
        // (AndroidSDK/apiLevel,model).
        sb.append("BaaS@rakuzaSDK/").append(Define.BAAS_VERSION).append(" ").append("(").append(languageTag).append(")");

        // アプリ名
        String appName = "";
        // app_name is looked up by name; when the app has no such string resource the id is 0 and
        // the name stays empty.
        int stringId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
        if (stringId != 0)
            appName = context.getResources().getString(stringId);
        // アプリバージョン
        String appVersionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package lookup fails, the version stays empty.
            appVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing.
        }

        sb.append(" ").append(appName).append("/").append(appVersionName);
        // ベースとなっているプラットフォームの説明
        sb.append(" ").append("(").append("AndroidSDK/").append(Build.VERSION.SDK_INT).append(",").append(Build.MODEL).append(")");

        return sb.toString();
    }


    /**
     * 認証用APIのURLを取得
     * @return 認証用APIのURL
     */
    private String getAuthorizationURL() {
        // 本番環境
        String connectionUrl = "https://main.service.example/apps/baas-auth/";

        // ベータ会員テナントのキー
        if (this.params.containsKey("contents[sdk_license_key]")) {
            // A license key containing bp. anywhere switches to the beta endpoint; the value is
            // cast to String, so this parameter must hold one.
            String sdkLicenseKey = (String)this.params.get("contents[sdk_license_key]");
            if (sdkLicenseKey.indexOf("bp.") != -1)
                connectionUrl = "https://beta.service.example/apps/baas-auth/";
        }

        // BuildConfig fields can override the endpoint: Product equal to DEBUG, in any letter
        // case, selects the dev endpoint, and a non-empty AuthorizationURL replaces every earlier
        // choice; missing fields are skipped.
        Class<?> buildConfig = getBuildConfigClass(this.context.getPackageName());
        if (buildConfig != null) {

            // 本番以外
            try {
                Field product = buildConfig.getDeclaredField("Product");
                String val = String.valueOf(product.get(null));
                if (!StringUtil.isEmpty(val) && val.toUpperCase().equals("DEBUG"))
                    connectionUrl = "https://main.service.example/dev/baas-auth/";

            } catch (Exception e) { }

            // 直接指定（こちらが優先）
            try {
                Field baasUrl = buildConfig.getDeclaredField("AuthorizationURL");
                String val = String.valueOf(baasUrl.get(null));
                if (!StringUtil.isEmpty(val))
                    connectionUrl = val;

            } catch (Exception e) { }
        }

        // Normalises the trailing slash before appending api_control/, so .../baas-auth/ and
        // .../baas-auth both give .../baas-auth/api_control/.
        String lastChar = connectionUrl.substring(connectionUrl.length() - 1);
        if (lastChar.equals("/"))
            return String.format("%sapi_control/", connectionUrl);

        return String.format("%s/api_control/", connectionUrl);
    }

    /**
     * Tries package prefixes from longest to shortest, e.g. a.b.c tries a.b.c.BuildConfig, then
     * a.b.BuildConfig, then a.BuildConfig, and returns the first that loads; if none loads it logs
     * and returns null.
     */
    private Class<?> getBuildConfigClass(String name) {
        String tempClassName = name;

        List<String> nodes = Arrays.asList(name.split("\\."));
        for (int count = 0; count < nodes.size(); count++) {

            tempClassName = TextUtils.join(".", nodes.subList(0, nodes.size() - count));

            try {
                return Class.forName(tempClassName + ".BuildConfig");
            } catch (Exception e) {
            }
        }

        Log.e("baasatrakuza", String.format("(%s) BuildConfig not found.", tempClassName));
        return null;
    }

}
