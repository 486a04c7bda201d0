/*
 * Turns a beacon list response into Beacon objects. getInstanceList requires a non-empty contents
 * object, returns an empty list when contents.data is missing or empty, and otherwise builds one
 * Beacon per array element through getInstance. getInstance pulls the fixed keys out of each
 * element's JSON, parsing major, minor, sort_no and the flag from text via StringUtil. All other
 * keys stay in the inherited attributes map.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ビーコンクラス
 *
 */
public class Beacon extends AttributesModel {

    /** ビーコンコード */
    private String code;
    /** ビーコン名称 */
    private String name;
    /** ビーコン短縮名称 */
    private String short_name;
    /** ビーコンID */
    private String beacon_id;
    /** ビーコン種別コード */
    private String beacon_type_cd;
    /** メジャー */
    private Integer major;
    /** マイナー */
    private Integer minor;
    /** 利用不可フラグ */
    private Boolean not_use_flg;
    /** 並び順 */
    private Integer sort_no;

    /**
     * Runs from the AttributesModel constructor and lists the nine keys that getInstance stores as
     * fields, which removeFixationItemsFromAttributes can later strip from attributes.
     */
    @Override
    protected void initFixationItems() {
        fixationItems = new ArrayList<String>();
        fixationItems.add("code");
        fixationItems.add("name");
        fixationItems.add("short_name");
        fixationItems.add("beacon_id");
        fixationItems.add("beacon_type_cd");
        fixationItems.add("major");
        fixationItems.add("minor");
        fixationItems.add("not_use_flg");
        fixationItems.add("sort_no");
    }

    /**
     * Empty, so the pruning in getInstance keeps every leftover key.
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

        JSONObject dataObj;
        JSONArray dataArray;
        List<BaseData> instanceList;
        JSONObject resultJsonObj;

        try {
            // 標準SDK形式のJSONをJSONObject化
            resultJsonObj = new JSONObject(result);
            // contentsの確認
            if(this.isNoData(resultJsonObj, "contents")) {
                // Missing, null or empty contents is an error, while missing data is not.
                throw new RKZResponseStatus("5011", "SDKエラー");
            }
            dataObj = resultJsonObj.optJSONObject("contents");
            // データが存在しない場合は空のリストを返す
            if(this.isNoData(dataObj, "data")) {
                // Example: {"contents":{"data":[]}} passes the contents check, since contents is
                // an object with one key, and ends here with an empty list. ApplicationConfig
                // throws 9011 for the same input.
                return new ArrayList<BaseData>();
            }

            // contents.dataを取得
            dataArray = dataObj.optJSONArray("data");

            // リストの生成
            instanceList = new ArrayList<BaseData>();
            // リストへデータをすべて格納
            for (int i = 0; i < dataArray.length(); i++) {
                // JSON文字列を渡す
                instanceList.add(this.getInstance(dataArray.optString(i)));
            }
            // リストを戻す
            return instanceList;
        } catch (JSONException e) {
            // Any parse failure, whether of the response or of a single element, aborts the whole
            // list with status 5011, and no partial list is returned.
            throw new RKZResponseStatus("5011", e.getMessage());
        }
    }

    /**
     * JSON文字列から１件のデータを生成します。
     * 
     * @param data JSON文字列
     * @return ビーコンクラスインスタンス
     * @throws JSONException JSONエラー例外
     */
    private Beacon getInstance(String data) throws JSONException {

        // optString(i) passes the element as JSON text, so each Beacon gets its own parsed object
        // that removeKeyFromJSON can strip.
        JSONObject dataJSON;
        Beacon beacon;

        // JSON形式へのパースチェック
        try {
            // ビーコンクラスを生成
            beacon = new Beacon();
            // JSON文字列をオブジェクト化
            dataJSON = new JSONObject(data);

            // インスタンスに値をセット
            beacon.code = this.removeKeyFromJSON(dataJSON, "code");
            beacon.name = this.removeKeyFromJSON(dataJSON, "name");
            beacon.short_name = this.removeKeyFromJSON(dataJSON, "short_name");
            beacon.beacon_id = this.removeKeyFromJSON(dataJSON, "beacon_id");
            beacon.beacon_type_cd = this.removeKeyFromJSON(dataJSON, "beacon_type_cd");
            // major and minor arrive as text, so 100 becomes "100", and StringUtil turns them back
            // into an Integer.
            beacon.major = StringUtil.parseInteger(this.removeKeyFromJSON(dataJSON, "major"));
            beacon.minor = StringUtil.parseInteger(this.removeKeyFromJSON(dataJSON, "minor"));
            beacon.not_use_flg = StringUtil.parseBoolean(this.removeKeyFromJSON(dataJSON, "not_use_flg"));
            // This is the last fixed key read. The remaining keys go into attributes on the next
            // step, so a key read after that would also sit in attributes.
            beacon.sort_no = StringUtil.parseInteger(this.removeKeyFromJSON(dataJSON, "sort_no"));
            // 個人別属性に値をセット
            beacon.setAttributesByJSON(dataJSON);
            // 不要な属性を削除
            beacon.removeUnnecessaryItemsFromAttributes();

            // 戻る
            return beacon;
        } catch (JSONException e) {
            // Rethrown for getInstanceList to map to status 5011.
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
     * ビーコン短縮名称を取得します。
     * 
     * @return ビーコン短縮名称
     */
    public String getShortName() {
        return short_name;
    }

    /**
     * ビーコン短縮名称をセットします。
     * 
     * @param short_name ビーコン短縮名称セットする値
     */
    public void setShortName(String short_name) {
        this.short_name = short_name;
    }


    public String getBeaconId() {
        return beacon_id;
    }

    public void setBeaconId(String beacon_id) {
        this.beacon_id = beacon_id;
    }

    public String getBeaconTypeCd() {
        return beacon_type_cd;
    }

    public void setBeaconTypeCd(String beacon_type_cd) {
        this.beacon_type_cd = beacon_type_cd;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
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
     * @param not_use_flg 利用不可フラグセットする値
     */
    public void setNotUseFlg(Boolean not_use_flg) {
        this.not_use_flg = not_use_flg;
    }

    /**
     * 並び順を取得します。
     * 
     * @return　並び順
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

}
