package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * ステータスコード取得イベントリスナークラス
 *
 */
public interface OnGetStatusCodeListener {
    /**
     * ステータスコード取得イベント
     */
    public void onGetStatusCode(String statusCode, RKZResponseStatus status);
}
