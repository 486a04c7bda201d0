package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.Calendar;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * 日時取得イベントリスナークラス
 *
 */
public interface OnGetCalendarListener {
    /**
     * 日時取得イベント
     */
    public void onGetCalendar(Calendar calendar, RKZResponseStatus status);
}
