package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * 文字列取得イベントリスナークラス
 * 
 */
public interface OnGetStringListener {

	/**
	 * 文字列取得イベント
	 * 
	 * 文字列型の情報を取得します。
	 * 
	 * @param value 取得した文字列
	 * @param status 取得結果
	 */
	public void onGetString(String value, RKZResponseStatus status);
}
