package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.PagingData;

/**
 * ページングデータ取得イベントリスナークラス
 * 
 */
public interface OnGetPagingDataListener {

	/**
	 * ページングデータ取得イベント
	 * 
	 * 検索結果とページングに関する情報を受け取ります。
	 * 
	 * @param pagingData ページング情報
	 * @param status 検索結果
	 */
	public void onGetPagingData(PagingData pagingData, RKZResponseStatus status);
}
