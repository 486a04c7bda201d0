package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * NEWS ID取得イベントリスナークラス
 *
 */
public interface OnReadNewsListener {

    /**
     * NEWS ID取得イベント
     * 
     * @param newsId NEWS ID
     * @param status 処理結果
     */
    public void onReadNews(String newsId, RKZResponseStatus status);
}
