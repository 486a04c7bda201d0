package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.Calendar;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * 機種変更認証コード発行イベントリスナークラス
 *
 */
public interface OnRegistModelChangeCodeListener {
    /**
     * 機種変更認証コード発行イベント
     */
    public void onRegistModelChangeCode(String modelChangeCode, Calendar limitDate, RKZResponseStatus status);
}
