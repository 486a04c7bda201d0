/*
 * Requests one record and replaces the baseData field with the first object parsed from the reply,
 * then reports it to an OnGetSingleDataListener. The same field serves first as the prototype for
 * getInstanceList and then as the result. So the listener receives the parsed record on success,
 * and the untouched prototype on every failure path. An empty result list is treated as an error
 * with code 9011, even though the server reported success.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSingleDataListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;

/** 単一データ要求を処理するクライアント
 */
class RKZGetSingleDataConnection extends RKZBaseConnection {

    /**
     * Receives one onGetSingleData call per callBack.
     */
    private OnGetSingleDataListener listener;

    RKZGetSingleDataConnection(Context context,
                               Map<String, Object> requestHeader,
                               BaseData baseData,
                               OnGetSingleDataListener listener) {
        super(context, requestHeader, baseData, false);
        this.listener = listener;
    }

    RKZGetSingleDataConnection(Context context,
                               String requestURL,
                               Map<String, Object> requestHeader,
                               BaseData baseData,
                               OnGetSingleDataListener listener) {
        super(context, requestURL, requestHeader, baseData, false);
        this.listener = listener;
    }

    RKZGetSingleDataConnection(Context context,
                               String requestURL,
                               Map<String, Object> requestHeader,
                               BaseData baseData,
                               OnGetSingleDataListener listener,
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
                        // This parse only decides whether at least one record came back.
                        List<BaseData> baseDataList = baseData.getInstanceList(responseJson);
                        // Defaults to the server's status; it is replaced only when the list is
                        // empty.
                        RKZResponseStatus finalStatus = status;
                        if (baseDataList.size() > 0) {
                            // The reply is parsed again and its first element overwrites the
                            // baseData field. From then on this connection holds the parsed record
                            // instead of the prototype.
                            baseData = (BaseData) baseData.getInstanceList(responseJson).get(0);
                        } else {
                            // A success reply with zero records yields status code 9011 with its
                            // fixed message. In that case the prototype is returned unchanged.
                            finalStatus = new RKZResponseStatus("9011", "API整合性エラー");
                        }
                        // On success baseData is the first parsed record; on an empty reply it is
                        // still the prototype.
                        listener.onGetSingleData(baseData, finalStatus);
                    } catch (RKZResponseStatus rkzResponseStatus) {
                        // A conversion failure returns the prototype together with the thrown
                        // status.
                        listener.onGetSingleData(baseData, rkzResponseStatus);
                    }
                } else {
                    // The server's failure status is forwarded with the unchanged prototype.
                    listener.onGetSingleData(baseData, status);
                }
            }
        });
    }
}
