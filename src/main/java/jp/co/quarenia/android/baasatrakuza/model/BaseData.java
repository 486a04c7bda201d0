package jp.co.quarenia.android.baasatrakuza.model;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * データクラスの基底クラス
 *
 */
public abstract class BaseData {

    /**
     * キーが存在しない、あるいはデータ数が０の場合にtrueを返します。
     * 
     * 値がnullの場合もtrue
     * 
     * @param json データ集合
     * @param key キー
     * @return キーが存在しない、あるいはデータ数が０の場合true
     */
    public boolean isNoData(JSONObject json, String key) {

        JSONArray jary;
        JSONObject jobj;

        // キーが存在しない、または値がnullの場合
        if (json.isNull(key)) {
            return true;
        }

        // JSONArrayを取得
        jary = json.optJSONArray(key);

        // JSONArrayが存在しない場合
        if (jary == null || jary.length() == 0) {
            // JSONObjectを取得
            jobj = json.optJSONObject(key);

            // JSONObjectが存在しない場合
            if (jobj == null || jobj.length() == 0) {
                return true;
            }
        }

        // 内容が存在する場合
        return false;
    }

    /**
     * 取得したデータをもとにインスタンスを生成し、リストでかえします。
     * 
     * @param result 標準SDK形式のJSON文字列
     * @return データクラスインスタンスのリスト
     * @throws RKZResponseStatus データ解析エラー
     */
    public abstract List<BaseData> getInstanceList(String result) throws RKZResponseStatus;
}
