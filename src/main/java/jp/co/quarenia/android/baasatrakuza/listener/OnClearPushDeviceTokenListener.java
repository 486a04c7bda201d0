package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * デバイストークンクリアイベントリスナークラス
 *
 */
public interface OnClearPushDeviceTokenListener {

    /**
     * デバイストークンクリアイベント
     *
     * @param userId クリアしたユーザーID
     * @param status デバイストークンクリア結果
     */
    public void onClearPushDeviceToken(String userId, RKZResponseStatus status);
}
