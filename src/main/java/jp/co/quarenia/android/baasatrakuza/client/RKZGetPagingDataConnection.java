/*
 * Requests one page of records and wraps the reply in a PagingData for an OnGetPagingDataListener.
 * The page bounds are read back from the request parameters stored in the inherited params map,
 * under contents[limit] and contents[offset]. PagingData then combines these bounds with the
 * response JSON, using the BaseData prototype to build the records. The listener runs on HANDLER's
 * thread. On failure it receives an empty PagingData instead of null.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetPagingDataListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.model.PagingData;

/** 登録済委アプリデータを取得ページング対応するクライアント
 */
class RKZGetPagingDataConnection extends RKZBaseConnection {

    /**
     * Receives one PagingData per callBack.
     */
    private OnGetPagingDataListener listener;

    RKZGetPagingDataConnection(Context context,
                               Map<String, Object> requestHeader,
                               BaseData baseData,
                               OnGetPagingDataListener listener) {
        super(context, requestHeader, baseData, false);
        this.listener = listener;
    }

    RKZGetPagingDataConnection(Context context,
                               String requestURL,
                               Map<String, Object> requestHeader,
                               BaseData baseData,
                               OnGetPagingDataListener listener) {
        super(context, requestURL, requestHeader, baseData, false);
        this.listener = listener;
    }

    RKZGetPagingDataConnection(Context context,
                               String requestURL,
                               Map<String, Object> requestHeader,
                               BaseData baseData,
                               OnGetPagingDataListener listener,
                               int requestType) {
        super(context, requestURL, requestHeader, baseData, false, requestType);
        this.listener = listener;
    }

    @Override
    protected void callBack(final String responseJson, final RKZResponseStatus status) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (status.isSuccess()) {
                    try {
                        // The caller must have stored these parameters as Integer values, or not
                        // stored them at all (which gives null), since the casts are only checked
                        // at run time.
                        Integer limit = (Integer) params.get("contents[limit]");
                        Integer offset = (Integer) params.get("contents[offset]");
                        // This constructor is the only call in the try that can throw
                        // RKZResponseStatus, which it does when the reply cannot be turned into
                        // records.
                        PagingData pagingData = new PagingData(limit, offset, responseJson, baseData);
                        listener.onGetPagingData(pagingData, status);
                    } catch (RKZResponseStatus e) {
                        // The no-argument PagingData is returned with the thrown status, so the
                        // listener never sees null.
                        listener.onGetPagingData(new PagingData(), e);
                    }
                } else {
                    // The server's failure status is paired with an empty PagingData.
                    listener.onGetPagingData(new PagingData(), status);
                }
            }
        });
    }
}
