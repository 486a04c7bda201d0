package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * お気に入り登録イベントリスナークラス
 *
 */
public interface OnAddFavoriteListener {

    /**
     * お気に入り登録イベント
     * 
     * @param status お気に入り登録結果
     */
    public void onAddFavorite(RKZResponseStatus status);
}
