package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;

/**
 * データリスト取得イベントリスナークラス
 *
 */
public interface OnGetDataListListener {
    /**
     * データリスト取得イベント
     */
    public void onGetDataList(List<BaseData> dataList, RKZResponseStatus status);
}
