package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * お気に入り登録解除イベントリスナークラス
 *
 */
public interface OnDeleteFavoriteListener {

    /**
     * お気に入り登録解除イベント
     * 
     * @param status お気に入り登録解除結果
     */
    public void onDeleteFavorite(RKZResponseStatus status);
}
