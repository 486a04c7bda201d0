package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;

/**
 * 単一データ取得イベントリスナークラス
 *
 */
public interface OnGetSingleDataListener {
    /**
     * 単一データ取得イベント
     */
    public void onGetSingleData(BaseData data, RKZResponseStatus status);
}
