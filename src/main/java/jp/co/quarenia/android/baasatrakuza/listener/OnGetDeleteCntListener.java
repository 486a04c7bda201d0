package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * 削除件数取得イベントリスナークラス
 *
 */
public interface OnGetDeleteCntListener {
    /**
     * 削除件数取得イベント
     */
    public void onGetDeleteCnt(Integer deleteCnt, RKZResponseStatus status);
}
