package jp.co.quarenia.android.baasatrakuza.listener;

/**
 * 独自スキーム検知イベントリスナークラス
 *
 */
public interface OnRKZWebViewSchemeListener {
    /**
     * 独自スキーム検知イベント
     */
    public void onComplete();
}
