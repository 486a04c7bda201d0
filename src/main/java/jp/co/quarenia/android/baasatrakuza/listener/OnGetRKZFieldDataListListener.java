package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.RKZFieldData;

/**
 * フィールドデータリスト取得イベントリスナークラス
 * 
 */
public interface OnGetRKZFieldDataListListener {

	/**
	 * フィールドデータリスト取得イベント
	 * 
	 * @param fieldDataList フィールドデータリスト
	 * @param status 検索結果
	 */
	public void onGetRKZFieldDataList(List<RKZFieldData> fieldDataList, RKZResponseStatus status);
}
