package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * 初期化イベントリスナークラス
 *
 */
public interface OnInitializeListener {
    /**
     * 初期化イベント
     */
    public void onInitialize(boolean result, RKZResponseStatus status);
}
