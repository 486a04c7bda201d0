/*
 * Requests a list of records and converts the reply into BaseData objects for an
 * OnGetDataListListener. The BaseData passed to the constructor acts as a factory: its
 * getInstanceList turns the response JSON into a list of instances of its own kind. callBack posts
 * the work to HANDLER, so the listener runs on HANDLER's thread. The listener always receives a
 * non-null list, which is empty when the server reports failure or when conversion throws. In the
 * conversion-failure case the thrown RKZResponseStatus replaces the server's status.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDataListListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;

/** データ一覧要求レスポンスを処理するクライアント
 */
class RKZGetDataListConnection extends RKZBaseConnection {

    /**
     * Receives exactly one onGetDataList call per callBack.
     */
    private OnGetDataListListener listener;

    RKZGetDataListConnection(Context context,
                             Map<String, Object> requestHeader,
                             BaseData baseData,
                             OnGetDataListListener listener) {
        super(context, requestHeader, baseData, false);
        this.listener = listener;
    }

    /**
     * Same as the first constructor, but it also forwards requestType to the base class.
     */
    RKZGetDataListConnection(Context context,
                             Map<String, Object> requestHeader,
                             BaseData baseData,
                             OnGetDataListListener listener,
                             int requestType) {
        super(context, requestHeader, baseData, false, requestType);
        this.listener = listener;
    }

    RKZGetDataListConnection(Context context,
                             String requestURL,
                             Map<String, Object> requestHeader,
                             BaseData baseData,
                             OnGetDataListListener listener) {
        super(context, requestURL, requestHeader, baseData, false);
        this.listener = listener;
    }

    RKZGetDataListConnection(Context context,
                             String requestURL,
                             Map<String, Object> requestHeader,
                             BaseData baseData,
                             OnGetDataListListener listener,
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
                        // getInstanceList throws an RKZResponseStatus, rather than returning null,
                        // when the reply cannot be turned into records.
                        List<BaseData> baseDataList = baseData.getInstanceList(responseJson);
                        listener.onGetDataList(baseDataList, status);
                    } catch (RKZResponseStatus rkzResponseStatus) {
                        // A fresh empty list, rather than null, lets listeners iterate the result
                        // without a null check on any path.
                        listener.onGetDataList(new ArrayList<BaseData>(), rkzResponseStatus);
                    }
                } else {
                    // The server's failure status is passed through, again with an empty list.
                    listener.onGetDataList(new ArrayList<BaseData>(), status);
                }
            }
        });
    }
}
