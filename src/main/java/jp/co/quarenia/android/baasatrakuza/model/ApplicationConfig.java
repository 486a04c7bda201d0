/*
 * Builds an application settings object from the SDK's standard JSON response. getInstanceList
 * parses the response, requires contents.data to hold something, and turns only its first element
 * into an instance through getInstance. getInstance pulls each fixed key out of that element with
 * removeKeyFromJSON and converts the date, the flags and sort_no through the util helpers.
 * Whatever keys remain go into the inherited attributes map. unnecessaryItems is empty, so the
 * final pruning step removes nothing.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * アプリケーション設定クラス
 *
 */
public class ApplicationConfig extends AttributesModel {

    /** アプリケーションコード */
    private String code;
    /** アプリケーション名称 */
    private String name;
    /** アプリケーション短縮名称 */
    private String short_name;
    /** 最新Androidバージョン */
    private String version_android;
    /** 最新iOSバージョン */
    private String version_ios;
    /** アプリ終了フラグ */
    private Boolean app_end_flg;
    /** アプリ終了日 */
    private Calendar app_end_dte;
    /** アプリ終了メッセージ */
    private String app_end_message;
    /** App Store URL */
    private String app_store_url;
    /** Google Play Store URL */
    private String google_play_store_url;
    /** 並び順 */
    private Integer sort_no;
    /** 利用不可フラグ */
    private Boolean not_use_flg;

    /**
     * Runs from the AttributesModel constructor, so every new instance, including the one
     * getInstance creates, has this list before any field is set. The list also names
     * update_notify_flg_android and update_notify_flg_ios, which getInstance does not read into
     * fields, so those two keys end up in attributes after parsing unless
     * removeFixationItemsFromAttributes is called.
     */
    @Override
    protected void initFixationItems() {
        fixationItems = new ArrayList<String>();
        fixationItems.add("code");
        fixationItems.add("name");
        fixationItems.add("short_name");
        fixationItems.add("update_notify_flg_android");
        fixationItems.add("version_android");
        fixationItems.add("update_notify_flg_ios");
        fixationItems.add("version_ios");
        fixationItems.add("app_end_dte");
        fixationItems.add("app_end_flg");
        fixationItems.add("app_store_url");
        fixationItems.add("google_play_store_url");
        fixationItems.add("sort_no");
        fixationItems.add("not_use_flg");
        fixationItems.add("app_end_message");
    }

    /**
     * Left empty, so removeUnnecessaryItemsFromAttributes in getInstance keeps every leftover key.
     */
    @Override
    protected void initUnnecessaryItems() {
        unnecessaryItems = new ArrayList<String>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<BaseData> getInstanceList(String result) throws RKZResponseStatus {

        JSONObject contentsObj;
        JSONArray dataArray;
        List<BaseData> instanceList;

        // Only element 0 of contents.data becomes an instance; any further elements are ignored
        // and the returned list holds one entry.
        try {
            // 標準SDK形式のJSONをJSONObject化
            JSONObject resultJsonObj = new JSONObject(result);
            // contentsを取得
            contentsObj = resultJsonObj.optJSONObject("contents");

            // データが存在しない場合のエラー制御
            if(this.isNoData(contentsObj, "data")) {
                // Reached when contents.data is missing, null, an empty array or an empty object,
                // as BaseData.isNoData decides. Unlike Beacon, an empty result is an error here
                // rather than an empty list.
                throw new RKZResponseStatus("9011", "API整合性エラー");
            }

            // contents.dataを取得
            dataArray = contentsObj.optJSONArray("data");

            // リストの生成
            instanceList = new ArrayList<BaseData>();
            // リストへ先頭の１データを追加
            instanceList.add(this.getInstance(dataArray.optString(0)));

            // 戻る
            return instanceList;
        } catch (JSONException e) {
            // Code 5011 covers any parse failure, whether of the outer response or of the first
            // data element inside getInstance.
            throw new RKZResponseStatus("5011", e.getMessage());
        }
    }

    /**
     * JSON文字列から１件のデータを生成します。
     *
     * @param data JSON文字列
     * @return アプリケーション設定クラスインスタンス
     * @throws JSONException JSONエラー例外
     */
    private ApplicationConfig getInstance(String data) throws JSONException {

        // optString(0) hands over the element as JSON text, so this method parses a fresh
        // JSONObject that removeKeyFromJSON can strip without touching the response.
        JSONObject dataJSON;
        // Fields are written on this new instance, not on the receiver. The receiver only lends
        // removeKeyFromJSON, which changes nothing but the JSON passed in.
        ApplicationConfig config = new ApplicationConfig();

        // JSON形式へのパースチェック
        try {
            // JSON文字列をオブジェクト化
            dataJSON = new JSONObject(data);
            // インスタンスに値をセット
            config.code = this.removeKeyFromJSON(dataJSON, "code");
            config.name = this.removeKeyFromJSON(dataJSON, "name");
            config.short_name = this.removeKeyFromJSON(dataJSON, "short_name");
            config.version_android = this.removeKeyFromJSON(dataJSON, "version_android");
            config.version_ios = this.removeKeyFromJSON(dataJSON, "version_ios");
            // app_end_dte arrives as text and is turned into a Calendar by CalendarUtil. A missing
            // or JSON-null key reaches it as null.
            config.app_end_dte = CalendarUtil.getCalendar(this.removeKeyFromJSON(dataJSON, "app_end_dte"));
            // Flags and sort_no come back from removeKeyFromJSON in text form, so a JSON true
            // becomes "true" and 3 becomes "3" before StringUtil parses them.
            config.app_end_flg = StringUtil.parseBoolean(this.removeKeyFromJSON(dataJSON, "app_end_flg"));
            config.app_end_message = this.removeKeyFromJSON(dataJSON, "app_end_message");
            config.app_store_url = this.removeKeyFromJSON(dataJSON, "app_store_url");
            config.google_play_store_url = this.removeKeyFromJSON(dataJSON, "google_play_store_url");
            config.sort_no = StringUtil.parseInteger(this.removeKeyFromJSON(dataJSON, "sort_no"));
            // This must stay the last key removal, because setAttributesByJSON right after copies
            // whatever keys are left into attributes. A fixed key read later would appear twice,
            // once as a field and once as an attribute.
            config.not_use_flg = StringUtil.parseBoolean(this.removeKeyFromJSON(dataJSON, "not_use_flg"));
            // 個人別属性に値をセット
            config.setAttributesByJSON(dataJSON);
            // 不要な属性を削除
            config.removeUnnecessaryItemsFromAttributes();

            // 戻る
            return config;
            // 例外捕捉
        } catch (JSONException e) {
            // Rethrown unchanged, and getInstanceList maps it to status 5011.
            throw e;
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 短縮名称を取得します。
     * 
     * @return 短縮名称
     */
    public String getShortName() {
        return short_name;
    }

    /**
     * 短縮名称をセットします。
     * 
     * @param short_name 短縮名称にセットする値
     */
    public void setShortName(String short_name) {
        this.short_name = short_name;
    }

    public String getVersionAndroid() {
        return version_android;
    }

    public void setVersionAndroid(String version_android) {
        this.version_android = version_android;
    }

    public String getVersionIos() {
        return version_ios;
    }

    public void setVersionIos(String version_ios) {
        this.version_ios = version_ios;
    }

    /**
     * アプリ終了日を取得します。
     *
     * @return アプリ終了日
     */
    public Calendar getAppEndDte() {
        return app_end_dte;
    }

    /**
     * アプリ終了日をセットします。
     *
     * @param app_end_dte アプリ終了日にセットする値
     */
    public void setAppEndDte(Calendar app_end_dte) {
        this.app_end_dte = app_end_dte;
    }

    /**
     * アプリ終了フラグを取得します。
     *
     * @return アプリ終了フラグ
     */
    public Boolean isAppEndFlg() {
        return app_end_flg;
    }

    /**
     * アプリ終了フラグをセットします。
     *
     * @param app_end_flg アプリ終了フラグ
     */
    public void setAppEndFlg(Boolean app_end_flg) {
        this.app_end_flg = app_end_flg;
    }

    public String getAppEndMessage() {
        return app_end_message;
    }

    public void setAppEndMessage(String app_end_message) {
        this.app_end_message = app_end_message;
    }

    public String getAppStoreUrl() {
        return app_store_url;
    }

    public void setAppStoreUrl(String app_store_url) {
        this.app_store_url = app_store_url;
    }

    public String getGooglePlayStoreUrl() {
        return google_play_store_url;
    }

    public void setGooglePlayStoreUrl(String google_play_store_url) {
        this.google_play_store_url = google_play_store_url;
    }

    /**
     * 並び順を取得します。
     * 
     * @return 並び順
     */
    public Integer getSortNo() {
        return sort_no;
    }

    /**
     * 並び順をセットします。
     * 
     * @param sort_no 並び順にセットする値
     */
    public void setSortNo(Integer sort_no) {
        this.sort_no = sort_no;
    }

    /**
     * 利用不可フラグを取得します。
     * 
     * @return 利用不可フラグ
     */
    public Boolean isNotUseFlg() {
        return not_use_flg;
    }

    /**
     * 利用不可フラグをセットします。
     * 
     * @param not_use_flg 利用不可フラグ
     */
    public void setNotUseFlg(Boolean not_use_flg) {
        this.not_use_flg = not_use_flg;
    }
}
