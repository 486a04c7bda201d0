/*
 * Parses a field-definition response into RKZFieldData objects, one per entry of
 * contents.field_list. getInstanceList walks the entries and hands each to getInstance.
 * getInstance fills the typed fields from the known keys, then passes the rest of the entry to the
 * inherited attribute handling. initFixationItems and initUnnecessaryItems fill the key lists that
 * AttributesModel works with, and the fixed list names the same keys getInstance reads.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RKZフィールドデータを保持するモデルクラスです。
 */
public class RKZFieldData extends AttributesModel {

    /**
     * フィールドコード
     */
    private String field_name;

    /**
     * ラベル名
     */
    private String label_str;

    /**
     * データタイプのID
     */
    private String data_type_id;

    /**
     * 表示タイプ
     */
    private String display_type;

    /**
     * 必須フラグ
     */
    private Boolean is_required_flg;

    /**
     * 最小値
     */
    private Double min_length;

    /**
     * 最大値
     */
    private Double max_length;

    /**
     * 参照項目フラグ
     */
    private String read_only_flg;

    /**
     * ヘルプテキスト
     */
    private String help_txt;

    /**
     * 表示順
     */
    private Integer sort_no;

    /**
     * 非表示フラグ
     */
    private Boolean not_visible_flg;


    /**
     * A missing contents block is an error with code 5011, while a missing field_list is simply an
     * empty result; these two cases are kept apart on purpose.
     */
    @Override
    public List<BaseData> getInstanceList(String responseString) throws RKZResponseStatus {
        try {
            JSONObject jsonObject = new JSONObject(responseString);

            if (super.isNoData(jsonObject, "contents")) {
                throw new RKZResponseStatus("5011", "SDK\u30a8\u30e9\u30fc");
            }

            JSONObject contents = jsonObject.optJSONObject("contents");
            if (super.isNoData(contents, "field_list")) {
                return new ArrayList<BaseData>();
            }

            JSONObject rkzJSON = contents.optJSONObject("field_list");
            List<BaseData> ret = new ArrayList<BaseData>();
            // Each key of field_list is a field code and each value is its definition; the result
            // follows the key iterator's order, not sort_no.
            Iterator<String> iterator = rkzJSON.keys();
            RKZFieldData attributes = null;
            String key = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                // The definition is fetched as text and parsed again inside getInstance, so each
                // entry gets its own JSONObject.
                attributes = this.getInstance(rkzJSON.getString(key), key);
                ret.add(attributes);
            }

            return ret;
        } catch (JSONException e) {
            throw new RKZResponseStatus("5011", e.getMessage());
        }
    }

    /**
     * Builds one field from its definition text; the field code comes from the field_list key, not
     * from the definition body. A JSONException passes through to getInstanceList, which turns it
     * into status 5011.
     */
    private RKZFieldData getInstance(String responseString, String fieldCode) throws JSONException {
        try {
            RKZFieldData attributes = new RKZFieldData();
            JSONObject jsonObject = new JSONObject(responseString);

            attributes.field_name = fieldCode;
            // Every known key is read through removeKeyFromJSON before setAttributesByJSON sees
            // the object, so this block must stay ahead of that call.
            attributes.label_str = this.removeKeyFromJSON(jsonObject, "label_str");
            attributes.data_type_id = this.removeKeyFromJSON(jsonObject, "data_type_id");
            attributes.display_type = this.removeKeyFromJSON(jsonObject, "display_type");
            // Flags, limits and sort order go through the StringUtil parsers to Boolean, Double
            // and Integer, while read_only_flg stays a raw string.
            attributes.is_required_flg = StringUtil.parseBoolean(
                    this.removeKeyFromJSON(jsonObject, "is_required_flg"));
            attributes.min_length = StringUtil.parseDouble(this.removeKeyFromJSON(jsonObject, "min_length"));
            attributes.max_length = StringUtil.parseDouble(this.removeKeyFromJSON(jsonObject, "max_length"));
            attributes.read_only_flg = this.removeKeyFromJSON(jsonObject, "read_only_flg");
            attributes.help_txt = this.removeKeyFromJSON(jsonObject, "help_txt");
            attributes.sort_no = StringUtil.parseInteger(this.removeKeyFromJSON(jsonObject, "sort_no"));
            attributes.not_visible_flg = StringUtil.parseBoolean(
                    this.removeKeyFromJSON(jsonObject, "not_visible_flg"));

            // The keys left in the definition become free attributes, and the unnecessary-item
            // cleanup runs only after they are set.
            attributes.setAttributesByJSON(jsonObject);
            attributes.removeUnnecessaryItemsFromAttributes();

            return attributes;
        } catch (JSONException e) {
            throw e;
        }
    }

    /**
     * Lists the eleven keys that map to typed fields; keep it in step with getInstance when a
     * field is added or dropped.
     */
    @Override
    protected void initFixationItems() {
        fixationItems = new ArrayList<String>();
        fixationItems.add("field_name");
        fixationItems.add("label_str");
        fixationItems.add("data_type_id");
        fixationItems.add("display_type");
        fixationItems.add("is_required_flg");
        fixationItems.add("min_length");
        fixationItems.add("max_length");
        fixationItems.add("read_only_flg");
        fixationItems.add("help_txt");
        fixationItems.add("sort_no");
        fixationItems.add("not_visible_flg");
    }

    /**
     * Fills unnecessaryItems with two keys, system_visible_flg and delete_flg; getInstance calls
     * removeUnnecessaryItemsFromAttributes after the attributes are set.
     */
    @Override
    protected void initUnnecessaryItems() {
        unnecessaryItems = new ArrayList<String>();
        unnecessaryItems.add("system_visible_flg");
        unnecessaryItems.add("delete_flg");
    }

    /**
     * フィールドコードを取得します。
     * @return フィールドコード
     */
    public String getFieldName() {
        return field_name;
    }

    /**
     * フィールドコードをセットします。
     * @param fieldName フィールドコード
     */
    public void setFieldName(String fieldName) {
        this.field_name = fieldName;
    }

    /**
     * ラベル名を取得します。
     * @return ラベル名
     */
    public String getLabelStr() {
        return label_str;
    }

    /**
     * ラベル名をセットします。
     * @param labelStr ラベル名
     */
    public void setLabelStr(String labelStr) {
        this.label_str = labelStr;
    }

    /**
     * データタイプのIDを取得します。
     * @return データタイプのID
     */
    public String getDataTypeId() {
        return data_type_id;
    }

    /**
     * データタイプのIDをセットします。
     * @param dataTypeId データタイプのID
     */
    public void setDataTypeId(String dataTypeId) {
        this.data_type_id = dataTypeId;
    }

    public String getDisplayType() {
        return display_type;
    }

    public void setDisplayType(String displayType) {
        this.display_type = displayType;
    }

    public Boolean getIsRequiredFlg() {
        return is_required_flg;
    }

    public void setIsRequiredFlg(Boolean isRequiredFlg) {
        this.is_required_flg = isRequiredFlg;
    }

    /**
     * Both limits are stored as Double because getInstance parses them with
     * StringUtil.parseDouble.
     */
    public Double getMinLength() {
        return min_length;
    }

    public void setMinLength(Double minLength) {
        this.min_length = minLength;
    }

    public Double getMaxLength() {
        return max_length;
    }

    public void setMaxLength(Double maxLength) {
        this.max_length = maxLength;
    }

    /**
     * Unlike the other two flags, this one is returned as the raw string from the response, not as
     * a Boolean.
     */
    public String getReadOnlyFlg() {
        return read_only_flg;
    }

    public void setReadOnlyFlg(String readOnlyFlg) {
        this.read_only_flg = readOnlyFlg;
    }

    public String getHelpTxt() {
        return help_txt;
    }

    public void setHelpTxt(String helpTxt) {
        this.help_txt = helpTxt;
    }

    public Integer getSortNo() {
        return sort_no;
    }

    public void setSortNo(Integer sortNo) {
        this.sort_no = sortNo;
    }

    public Boolean getNotVisibleFlg() {
        return not_visible_flg;
    }

    public void setNotVisibleFlg(Boolean notVisibleFlg) {
        this.not_visible_flg = notVisibleFlg;
    }
}
