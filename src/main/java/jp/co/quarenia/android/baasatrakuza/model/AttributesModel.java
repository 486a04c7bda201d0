/*
 * Holds the free-form attributes of an SDK model next to its fixed fields. Subclasses fill
 * fixationItems and unnecessaryItems from the constructor and read their fixed keys out of a
 * parsed JSON object with removeKeyFromJSON. They then pass the rest to setAttributesByJSON, which
 * turns nested arrays, objects and upload-file markers into lists, maps and RKZUploadFile values.
 * The typed getters read back from that same map, and the two removal methods prune it using the
 * subclass key lists.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ＳＤＫクラスの属性値を保持するクラス
 *
 */
abstract class AttributesModel extends BaseData {

    /** 個人別属性かぶせ定数 */
    protected transient List<String> fixationItems;
    /** 個人別属性不要定数 */
    protected transient List<String> unnecessaryItems;
    /** 個人別属性 */
    protected Map<String, Object> attributes = new HashMap<String, Object>();

    /**
     * クラス生成時にコンストラクタで呼ばれます。<br>
     * 個人別属性かぶせ定数と個人別属性不要定数の設定をクラス内でしてください。
     */
    AttributesModel() {
        // These abstract hooks run during construction, before any subclass field initializer or
        // constructor body, so implementations must only assign the lists and must not rely on
        // subclass state.
        this.initFixationItems();
        this.initUnnecessaryItems();
    }

    /**
     * 個人別属性かぶせ定数設定処理を行います。
     * 
     * <pre>
     * 例
     * fixationItems = new ArrayList&lt;String&gt;();
     * fixationItems.add("col_0");
     * fixationItems.add("file_name");
     * fixationItems.add("view_name");
     * fixationItems.add("expansion_pc");
     * </pre>
     *
     */
    protected abstract void initFixationItems();

    /**
     * 個人別属性不要定数設定処理を行います。
     * 
     * <pre>
     * unnecessaryItems = new ArrayList&lt;String&gt;();
     * unnecessaryItems.add("col_0");
     * unnecessaryItems.add("file_name");
     * unnecessaryItems.add("view_name");
     * unnecessaryItems.add("expansion_pc");
     * </pre>
     */
    protected abstract void initUnnecessaryItems();

    /**
     * JSONから指定したKeyを取り除きながら、値を取得します。
     * 
     * @param json JSONオブジェクト
     * @param key 個人別属性のキー
     * @return 個人別属性のバリュー
     */
    protected String removeKeyFromJSON(JSONObject json, String key) {

        String value;

        // データが存在しない場合NULLを返す
        if (json.isNull(key)) {
            // isNull is true both for a missing key and for an explicit JSON null, so both cases
            // yield null rather than text.
            value = null;
        } else {
            // optString gives the text form of any other value, so a number 12 becomes "12" and a
            // nested object becomes its JSON text. The key is then removed from the caller's
            // object itself, which keeps fixed keys out of attributes.
            value = json.optString(key, null);
        }

        // 元々のJSONから取り除く
        json.remove(key);
        // 抜いた値を戻す
        return value;
    }

    /**
     * コンテントを個人別属性変数に保持します。
     * 
     * @param json 個人別属性のコンテント
     */
    protected void setAttributesByJSON(JSONObject json) {

        // Recreated because setAttributes can leave the map null.
        if (this.attributes == null) {
            this.attributes = new HashMap<String, Object>();
        }

        // putAll overwrites existing attributes that share a key and keeps those the JSON lacks.
        this.attributes.putAll(this.convertToMap(json));
    }

    /**
     * JSONオブジェクトをMapに変換します。
     * 
     * @param json Jsonオブジェクト
     * @return Map
     */
    protected Map<String, Object> convertToMap(JSONObject json) {

        Map<String, Object> map = new HashMap<String, Object>();
        JSONArray jsonKeyArray = json.names();
        JSONObject fileObject;
        byte[] buff;
        String fileName;
        String mimeType;

        // names() is null for an object with no keys, so {} gives an empty map.
        if (jsonKeyArray == null) {
            return map;
        }

        for (int i = 0; i < jsonKeyArray.length(); i++) {
            String key = jsonKeyArray.optString(i);
            Object value = json.opt(key);
            // Values are converted recursively: arrays become lists, plain objects become maps,
            // and scalars are kept as parsed.
            if (value instanceof JSONArray) {
                value = this.convertToList((JSONArray) value);
                map.put(key, (List<?>) value);
            } else if (value instanceof JSONObject) {
                // ファイルであるかどうかの判定
                if (((JSONObject) value).has("__type__") &&
                        ((JSONObject) value).opt("__type__").equals("__rkzUploadFileData__")) {
                    // An object counts as a file only when its __type__ equals
                    // __rkzUploadFileData__. Its upload_file text is Base64-decoded into bytes and
                    // stored with file_name and mime_type.
                    buff = Base64.decode((String)((JSONObject) value).opt("upload_file"), Base64.DEFAULT);
                    fileName = (String)((JSONObject) value).opt("file_name");
                    mimeType = (String)((JSONObject) value).opt("mime_type");

                    map.put(key, new RKZUploadFile(buff, fileName, mimeType));
                } else {
                    value = this.convertToMap((JSONObject) value);
                    map.put(key, (Map<?, ?>) value);
                }
            } else {
                // JSONObject.NULL prints as "null", so it upper-cases to NULL and is stored as
                // Java null. A string value such as "Null" is turned into null the same way.
                if (value == null || "NULL".equals(value.toString().toUpperCase())) {
                    value = null;
                }
                map.put(key, value);
            }
        }

        return map;
    }

    /**
     * JSON配列をリストに変換します。
     * 
     * @param array JSON配列
     * @return リスト
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected List<Object> convertToList(JSONArray array) {

        List<Object> list = new ArrayList<Object>();

        for (int i = 0; i < array.length(); i++) {
            Object value = array.opt(i);

            // Unlike convertToMap, array elements are not checked for the upload-file marker or
            // for NULL text. Such values inside arrays stay a plain map or the value as parsed.
            if (value instanceof JSONArray) {

                // リストに追加
                value = this.convertToList((JSONArray) value);
                list.add((List) value);

            } else if (value instanceof JSONObject) {

                // マップに追加
                value = this.convertToMap((JSONObject) value);
                list.add((Map) value);

            } else {

                // 文字、数値などに追加
                list.add(value);

            }

        }

        return list;
    }

    /**
     * 個人別属性の中からかぶせ項目を削除します。
     *
     */
    public void removeFixationItemsFromAttributes() {

        // With no map there is nothing to remove, so an empty one is created to keep later reads
        // and writes non-null.
        if (this.attributes == null) {
            this.attributes = new HashMap<String, Object>();
            return;
        }

        // Keys come from initFixationItems, so this drops every attribute whose name matches a
        // fixed field.
        for (String key : this.fixationItems) {
            if (this.attributes.containsKey(key)) {
                this.attributes.remove(key);
            }
        }
    }

    /**
     * 個人別属性の中から不要項目を削除します。
     *
     */
    public void removeUnnecessaryItemsFromAttributes() {

        // Same null guard as in removeFixationItemsFromAttributes.
        if (this.attributes == null) {
            this.attributes = new HashMap<String, Object>();
            return;
        }

        for (String key : this.unnecessaryItems) {
            if (this.attributes.containsKey(key)) {
                this.attributes.remove(key);
            }
        }
    }

    /**
     * 個人別属性変数を取得します。
     * 
     * @return 個人別属性Map
     */
    public Map<String, Object> getAttributes() {
        // Returns the live map, so changes a caller makes alter this object's attributes.
        return this.attributes;
    }

    /**
     * 個人別属性変数から値を取得します。
     *
     * @param key キー
     * @return 個人別属性変数
     */
    public Object getAttributesValue(String key) {
        if (this.attributes != null && this.attributes.containsKey(key)) {
            return this.attributes.get(key);
        } else {
            return null;
        }
    }

    /**
     * 個人別属性変数から文字列型で値を取得します。
     *
     * @param key キー
     * @return 個人別属性変数
     */
    public String getAttributesValueString(String key) {

        if (this.attributes != null && this.attributes.containsKey(key)) {
            Object obj = this.attributes.get(key);
            // Only values stored as String are returned. A numeric attribute such as 5, parsed as
            // a number, gives null rather than "5".
            if (obj instanceof String) {
                return String.valueOf(obj);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 個人別属性変数からRKZUploadFile型で取得します。
     *
     * @param key キー
     * @return 個人別属性変数
     */
    public RKZUploadFile getAttributesValueRKZUploadFile(String key) {

        if (this.attributes != null && this.attributes.containsKey(key)) {
            Object obj = this.attributes.get(key);
            // Returns a file only when convertToMap built one or a caller stored one; any other
            // value, such as a plain map, gives null.
            if (obj instanceof RKZUploadFile) {
                return (RKZUploadFile)obj;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 個人別属性変数をセットします。
     * 
     * @param attributes 個人別属性変数Map
     */
    public void setAttributes(Map<String, Object> attributes) {
        // Stores the given map itself, so later changes by the caller show through. Null is
        // accepted, and the writing methods recreate an empty map when they find it.
        this.attributes = attributes;
    }

    /**
     * 個人別属性変数をセットします。
     *
     * @param key キー
     * @param value 値
     */
    public void setAttributesValue(String key, Object value) {
        if (this.attributes == null) {
            this.attributes = new HashMap<String, Object>();
        }
        this.attributes.put(key, value);
    }

    /**
     * 個人別属性変数から値を削除します。
     *
     * @param key キー
     */
    public void removeAttributesValue(String key) {
        if (this.attributes != null) {
            // A missing map or key is ignored.
            this.attributes.remove(key);
        }
    }
}
