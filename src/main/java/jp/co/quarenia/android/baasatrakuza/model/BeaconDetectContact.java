/*
 * Turns a beacon contact-history response into BeaconDetectContact records. getInstanceList walks
 * contents, then the data object, then its contact_list array. It fails with status 5011 when
 * contents or data is missing or empty, and returns an empty list when only contact_list is. Each
 * array element goes through getInstance, which copies a fixed set of keys into fields and
 * converts contact_date to a Calendar and rssi to an Integer. The class extends BaseData directly,
 * so keys it does not read are dropped and nothing is removed from the JSON.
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
 * ビーコン検知接触クラス
 *
 */
public class BeaconDetectContact extends BaseData {

    /** ビーコンID */
    private String beacon_id;
    /** ビーコンスポットコード */
    private String beacon_spot_cd;
    /** 接触区分 */
    private String contact_class_cd;
    /** 接触区分名称 */
    private String contact_class_cd_name;
    /** 接触種別 */
    private String contact_method_class_cd;
    /** 接触種別名称 */
    private String contact_method_class_cd_name;
    /** 接触番号 */
    private String contact_no;
    /** 接触日時 */
    private Calendar contact_date;
    /** 備考 */
    private String remarks;
    /** 感度 */
    private Integer rssi;
    /** ターゲットテナントID */
    private String target_tenant_id;
    /** 対象ユーザID */
    private String user_id;

    /**
     * {@inheritDoc}
     */
    @Override
    public List<BaseData> getInstanceList(String result) throws RKZResponseStatus {

        JSONObject resultJsonObj, contentsObj, dataObj;
        JSONArray dataArray;
        List<BaseData> instanceList;

        // The expected shape is {"contents":{"data":{"contact_list":[...]}}}. data is read as an
        // object here, not as an array as in Beacon.
        try {
            // 標準SDK形式のJSONをJSONObject化
            resultJsonObj = new JSONObject(result);
            // contentsの確認
            if(this.isNoData(resultJsonObj, "contents")) {
                // Raised when contents is absent, null, or an empty array or object, as
                // BaseData.isNoData decides.
                throw new RKZResponseStatus("5011", "SDKエラー");
            }
            // contentsを取得
            contentsObj = resultJsonObj.optJSONObject("contents");
            // データが存在しない場合のエラー制御
            if(this.isNoData(contentsObj, "data")) {
                // An absent or empty data is also an error. It uses the same 5011 code and message
                // as the contents check, so a caller cannot tell the two cases apart.
                throw new RKZResponseStatus("5011", "SDKエラー");
            }
            // contents.dataを取得
            dataObj = contentsObj.optJSONObject("data");
            // 接触リストが存在しない場合は空のリストを返す
            if(this.isNoData(dataObj, "contact_list")) {
                // Example: {"contents":{"data":{"contact_list":[]}}} gets through both checks,
                // because contents and data are each objects with one key, and ends here with an
                // empty list. A data object holding other keys but no contact_list ends here too.
                return new ArrayList<BaseData>();
            }
            // contents.data.contact_listを取得
            dataArray = dataObj.optJSONArray("contact_list");

            // リストの生成
            instanceList = new ArrayList<BaseData>();
            // リストへデータをすべて格納
            for (int i = 0; i < dataArray.length(); i++) {
                // Each element is passed as JSON text and reparsed in getInstance. Records keep
                // the array's order.
                instanceList.add(this.getInstance(dataArray.optString(i)));
            }

            // リストを戻す
            return instanceList;
        } catch (JSONException e) {
            // A parse failure of the response or of any element aborts the whole call with 5011
            // and the parser's message.
            throw new RKZResponseStatus("5011", e.getMessage());
        }
    }

    /**
     * JSON文字列から１件のデータを生成します。
     *
     * @param data JSON文字列
     * @return ビーコン検知接触クラスインスタンス
     * @throws JSONException JSONエラー例外
     */
    public BeaconDetectContact getInstance(String data) throws JSONException {

        // Public, unlike Beacon's, and it fills a fresh instance, so it can be called on any
        // BeaconDetectContact to parse one element without touching the receiver's fields.
        JSONObject dataJSON;
        BeaconDetectContact contact;

        // JSON形式へのパースチェック
        try {
            // ビーコン検知接触クラスを生成
            contact = new BeaconDetectContact();

            // JSON文字列をオブジェクト化
            dataJSON = new JSONObject(data);
            // インスタンスに値をセット
            contact.beacon_id = dataJSON.optString("beacon_id", null);
            // Uses plain optString with a null fallback. A missing key gives null, no key is
            // removed from dataJSON, and there is no isNull check as in removeKeyFromJSON.
            contact.beacon_spot_cd = dataJSON.optString("beacon_spot_cd", null);
            contact.contact_class_cd = dataJSON.optString("contact_class_cd", null);
            contact.contact_class_cd_name = dataJSON.optString("contact_class_cd_name", null);
            contact.contact_method_class_cd = dataJSON.optString("contact_method_class_cd", null);
            contact.contact_method_class_cd_name = dataJSON.optString("contact_method_class_cd_name", null);
            contact.contact_no = dataJSON.optString("contact_no", null);
            // contact_date is read as text and converted by CalendarUtil. A missing key passes
            // null to it.
            contact.contact_date = CalendarUtil.getCalendar(dataJSON.optString("contact_date", null));
            contact.remarks = dataJSON.optString("remarks", null);
            // rssi arrives as text, so -70 becomes "-70", and StringUtil turns it into an Integer.
            contact.rssi = StringUtil.parseInteger(dataJSON.optString("rssi", null));
            contact.target_tenant_id = dataJSON.optString("target_tenant_id", null);
            // Keys other than these twelve are ignored, since this class has no attributes map.
            contact.user_id = dataJSON.optString("user_id", null);

            // 戻る
            return contact;
        } catch (JSONException e) {
            // Rethrown unchanged. getInstanceList maps it to 5011, while a direct caller of this
            // public method receives the JSONException itself.
            throw e;
        }
    }

    /**
     * ビーコンIDを取得します。
     *
     * @return ビーコンID
     */
    public String getBeaconId() {
        return beacon_id;
    }

    /**
     * ビーコンIDをセットします。
     *
     * @param beacon_id ビーコンIDにセットする値
     */
    public void setBeaconId(String beacon_id) {
        this.beacon_id = beacon_id;
    }

    /**
     * ビーコンスポットコードを取得します。
     *
     * @return ビーコンスポットコード
     */
    public String getBeaconSpotCd() {
        return beacon_spot_cd;
    }

    /**
     * ビーコンスポットコードをセットします。
     *
     * @param beacon_spot_cd ビーコンスポットコードにセットする値
     */
    public void setBeaconSpotCd(String beacon_spot_cd) {
        this.beacon_spot_cd = beacon_spot_cd;
    }

    /**
     * 接触区分を取得します。
     * 
     * @return 接触区分
     */
    public String getContactClassCd() {
        return contact_class_cd;
    }

    /**
     * 接触区分をセットします。
     * 
     * @param contact_class_cd 接触区分にセットする値
     */
    public void setContactClassCd(String contact_class_cd) {
        this.contact_class_cd = contact_class_cd;
    }

    /**
     * 接触区分名称を取得します。
     * 
     * @return 接触区分名称
     */
    public String getContactClassCdName() {
        return contact_class_cd_name;
    }

    /**
     * 接触区分名称をセットします。
     * 
     * @param contact_class_cd_name 接触区分名称にセットする値
     */
    public void setContactClassCdName(String contact_class_cd_name) {
        this.contact_class_cd_name = contact_class_cd_name;
    }

  /**
    * 接触種別を取得します。
    * 
    * @return 接触種別
    */
    public String getContactMethodClassCd() {
        return contact_method_class_cd;
    }

    /**
     * 接触種別をセットします。
     * 
     * @param contact_method_class_cd 接触種別にセットする値
     */
    public void setContactMethodClassCd(String contact_method_class_cd) {
        this.contact_method_class_cd = contact_method_class_cd;
    }

    /**
     * 接触種別名を取得します。
     * 
     * @return 接触種別名
     */
     public String getContactMethodClassCdName() {
         return contact_method_class_cd_name;
     }

     /**
      * 接触種別名をセットします。
      * 
      * @param contact_method_class_cd_name 接触種別名にセットする値
      */
     public void setContactMethodClassCdName(String contact_method_class_cd_name) {
         this.contact_method_class_cd_name = contact_method_class_cd_name;
     }

    /**
     * 接触番号を取得します。
     * 
     * @return 接触番号
     */
    public String getContactNo() {
        return contact_no;
    }

    /**
     * 接触番号をセットします。
     * @param contact_no 接触番号にセットする値
     */
    public void setContactNo(String contact_no) {
        this.contact_no = contact_no;
    }

    /**
     * 接触日時を取得します。
     * 
     * @return　接触日時
     */
    public Calendar getContactDate() {
        // Returns the stored Calendar object itself, so changes to it alter this record.
        return contact_date;
    }

    /**
     * 接触日時をセットします。
     * 
     * @param contact_date 接触日時にセットする値
     */
    public void setContactDate(Calendar contact_date) {
        this.contact_date = contact_date;
    }

    /**
     * 備考を取得します。
     * 
     * @return 備考
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * 備考をセットします。
     * 
     * @param remarks 備考にセットする値
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * 感度を取得します。
     * 
     * @return 感度
     */
    public Integer getRssi() {
        return rssi;
    }

    /**
     * 感度をセットします。
     * 
     * @param rssi 感度にセットする値
     */
    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    /**
     * ターゲットテナントIDを取得します。
     * 
     * @return ターゲットテナントID
     */
    public String getTargetTenantId() {
        return target_tenant_id;
    }

    /**
     * ターゲットテナントIDをセットします。
     * 
     * @param target_tenant_id ターゲットテナントIDにセットする値
     */
    public void setTargetTenantId(String target_tenant_id) {
        this.target_tenant_id = target_tenant_id;
    }

    /**
     * 対象ユーザIDを取得します。
     * 
     * @return 対象ユーザID
     */
    public String getUserId() {
        return user_id;
    }

    /**
     * 対象ユーザIDをセットします。
     * 
     * @param user_id　対象ユーザIDにセットする値
     */
    public void setUserId(String user_id) {
        this.user_id = user_id;
    }
}
