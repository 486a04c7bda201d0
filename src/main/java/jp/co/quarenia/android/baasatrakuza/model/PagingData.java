/*
 * Holds one page of a paged query: the limit and offset that were sent, the total match count from
 * the reply, and the parsed items. The no-argument constructor gives an empty page with null
 * counts, which RKZClient reports when the request can't be built.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ページング検索の結果を保持するクラス
 *
 */
public class PagingData {

    /** 取得件数 */
    private Integer limit;

    /** 取得開始位置 */
    private Integer offset;

    /** 検索条件に合う全件数 */
    private Integer total_cnt;

    /** 取得したデータ */
    private List<BaseData> data_list = new ArrayList<BaseData>();

    public PagingData() {
    }

    /**
     * @param limit 取得件数
     * @param offset 取得開始位置
     * @param responseJson 標準SDK形式のJSON文字列
     * @param baseData データの解析に使うモデル
     * @throws RKZResponseStatus データ解析エラー
     */
    public PagingData(Integer limit, Integer offset, String responseJson, BaseData baseData) throws RKZResponseStatus {
        this.limit = limit;
        this.offset = offset;
        // Items are parsed through the model first, so a failure there throws before total_cnt is
        // read.
        this.data_list = baseData.getInstanceList(responseJson);
        try {
            JSONObject contents = new JSONObject(responseJson).optJSONObject("contents");
            // total_cnt stays null when contents is missing or the field is absent or JSON null.
            if (contents != null && !contents.isNull("total_cnt")) {
                this.total_cnt = contents.getInt("total_cnt");
            }
        } catch (JSONException e) {
            // JSON errors are rethrown as an RKZResponseStatus with code 5011 and the parser's
            // message.
            throw new RKZResponseStatus("5011", e.getMessage());
        }
    }
}
