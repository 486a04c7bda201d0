/*
 * Parses a data-list response into RKZObjectData records, one per element of contents.data.
 * getInstanceList checks the envelope and hands each array element to getInstance. getInstance
 * takes the standard keys (id, code, names, flag, sort order, timestamps) out into typed fields
 * and turns the rest into free attributes through AttributesModel. initFixationItems names the
 * same standard keys that getInstance extracts.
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
 * RKZオブジェクトデータを保持するモデルクラスです。
 */
public class RKZObjectData extends AttributesModel {

    /**
     * オブジェクトID
     */
    private String object_id;

    /**
     * コード
     */
    private String code;

    /**
     * 名称
     */
    private String name;

    /**
     * 使用停止フラグ
     */
    private Boolean not_use_flg;

    /**
     * 略称
     */
    private String short_name;

    /**
     * 表示順
     */
    private Integer sort_no;

    /**
     * データ作成日時
     */
    private Calendar sys_insert_date;

    /**
     * データ更新日時
     */
    private Calendar sys_update_date;


    /**
     * Same split as for field data: a missing contents block throws status 5011, while a missing
     * data array gives an empty list.
     */
    @Override
    public List<BaseData> getInstanceList(String responseString) throws RKZResponseStatus {
        try {
            JSONObject jsonObject = new JSONObject(responseString);

            if (super.isNoData(jsonObject, "contents")) {
                throw new RKZResponseStatus("5011", "SDK\u30a8\u30e9\u30fc");
            }

            JSONObject contents = jsonObject.optJSONObject("contents");
            if (super.isNoData(contents, "data")) {
                return new ArrayList<BaseData>();
            }

            JSONArray jsonArray = contents.getJSONArray("data");
            List<BaseData> ret = new ArrayList<BaseData>();
            RKZObjectData data = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                // optString yields each element's JSON text, which getInstance parses afresh; the
                // list keeps the array's order.
                data = this.getInstance(jsonArray.optString(i));
                ret.add(data);
            }

            return ret;
        } catch (JSONException e) {
            throw new RKZResponseStatus("5011", e.getMessage());
        }
    }

    /**
     * Public, so a single record can be parsed directly; JSON errors propagate as JSONException
     * here rather than as status 5011.
     */
    public RKZObjectData getInstance(String responseString) throws JSONException {
        RKZObjectData data = new RKZObjectData();
        try {
            JSONObject jsonObject = new JSONObject(responseString);

            // JSONObject.remove both reads and deletes each key, and String.valueOf turns an
            // absent key (null) or a JSON null into the text "null"; for example, a record without
            // short_name gets short_name equal to "null".
            data.object_id = String.valueOf(jsonObject.remove("object_id"));
            data.code = String.valueOf(jsonObject.remove("code"));
            data.name = String.valueOf(jsonObject.remove("name"));
            // The flag and the sort order are converted from that text, so an absent key hands the
            // string "null" to the StringUtil parser.
            data.not_use_flg = StringUtil.parseBoolean(String.valueOf(jsonObject.remove("not_use_flg")));
            data.short_name = String.valueOf(jsonObject.remove("short_name"));
            data.sort_no = StringUtil.parseInteger(String.valueOf(jsonObject.remove("sort_no")));
            // The timestamps go through removeKeyFromJSON and CalendarUtil.getCalendar rather than
            // through String.valueOf.
            data.sys_insert_date = CalendarUtil.getCalendar(this.removeKeyFromJSON(jsonObject, "sys_insert_date"));
            data.sys_update_date = CalendarUtil.getCalendar(this.removeKeyFromJSON(jsonObject, "sys_update_date"));

            // A nested attributes object wins; otherwise the top-level keys that survived the
            // removals above become attributes, which is why the removals must come first.
            if (jsonObject.has("attributes")) {
                data.setAttributesByJSON(jsonObject.getJSONObject("attributes"));
            } else {
                data.setAttributesByJSON(jsonObject);
            }
            data.removeUnnecessaryItemsFromAttributes();

            return data;
        } catch (JSONException e) {
            throw e;
        }
    }

    /**
     * Eight keys, matching those that getInstance removes into typed fields; update both together.
     */
    @Override
    protected void initFixationItems() {
        fixationItems = new ArrayList<String>();
        fixationItems.add("object_id");
        fixationItems.add("code");
        fixationItems.add("name");
        fixationItems.add("not_use_flg");
        fixationItems.add("short_name");
        fixationItems.add("sort_no");
        fixationItems.add("sys_insert_date");
        fixationItems.add("sys_update_date");
    }

    @Override
    protected void initUnnecessaryItems() {
        // 除外する項目はない
        unnecessaryItems = new ArrayList<String>();
    }

    /**
     * オブジェクトIDを取得します。
     * @return オブジェクトID
     */
    public String getObjectId() {
        return object_id;
    }

    /**
     * オブジェクトIDをセットします。
     * @param objectId オブジェクトID
     */
    public void setObjectId(String objectId) {
        this.object_id = objectId;
    }

    /**
     * コードを取得します。
     * @return コード
     */
    public String getCode() {
        return this.code;
    }

    /**
     * コードをセットします。
     * @param code コード
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 名称を取得します。
     * @return 名称
     */
    public String getName() {
        return name;
    }

    /**
     * 名称をセットします。
     * @param name 名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns a boxed Boolean that stays null on an instance built without getInstance or
     * setNotUseFlg, so unboxing it there throws NullPointerException.
     */
    public Boolean isNotUseFlg() {
        return not_use_flg;
    }

    public void setNotUseFlg(Boolean notUseFlg) {
        this.not_use_flg = notUseFlg;
    }

    /**
     * 略称を取得します。
     * @return 略称
     */
    public String getShortName() {
        return short_name;
    }

    /**
     * 略称をセットします。
     * @param shortName 略称
     */
    public void setShortName(String shortName) {
        this.short_name = shortName;
    }

    /**
     * 表示順を取得します。
     * @return 表示順
     */
    public Integer getSortNo() {
        return sort_no;
    }

    /**
     * 表示順をセットします。
     * @param sortNo 表示順
     */
    public void setSortNo(Integer sortNo) {
        this.sort_no = sortNo;
    }

    /**
     * データ作成日時を取得します。
     * @return データ作成日時
     */
    public Calendar getSysInsertDate() {
        return sys_insert_date;
    }

    /**
     * データ作成日時をセットします。
     * @param calendar データ作成日時
     */
    public void setSysInsertDate(Calendar calendar) {
        // Stores the caller's Calendar itself, so later changes to that object show through
        // getSysInsertDate.
        this.sys_insert_date = calendar;
    }

    /**
     * データ更新日時を取得します。
     * @return データ更新日時
     */
    public Calendar getSysUpdateDate() {
        return this.sys_update_date;
    }

    /**
     * データ更新日時をセットします。
     * @param calendar データ更新日時
     */
    public void setSysUpdateDate(Calendar calendar) {
        this.sys_update_date = calendar;
    }
}
