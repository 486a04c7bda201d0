package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * アクセストークン更新イベントリスナークラス
 * 
 */
public interface OnUpdateUserAccessTokenListener {

    /**
     * アクセストークン更新イベント
     * 
     * @param accessToken 更新後のアクセストークン
     * @param status アクセストークンの更新結果
     */
    public void onUpdateUserAccessToken(String accessToken, RKZResponseStatus status);
}
