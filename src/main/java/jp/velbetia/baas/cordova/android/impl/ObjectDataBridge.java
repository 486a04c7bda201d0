/*
 * Registers five tasks over an object's records, each reading its JSON arguments before handing
 * the RKZClient call to the UI thread. Lists, field lists and created records are answered through
 * the shared answer(), paging data as one JSON object, and a delete as {"delete_cnt": n}.
 * Condition arrays are optional and become empty lists when missing, and the user access token is
 * optional where it comes last.
 */
package jp.velbetia.baas.cordova.android.impl;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDeleteCntListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetPagingDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZFieldDataListListener;
import jp.co.quarenia.android.baasatrakuza.model.PagingData;
import jp.co.quarenia.android.baasatrakuza.model.RKZFieldData;
import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;

import org.apache.cordova.CordovaInterface;

/**
 * ObjectData tasks of RKZClient: an object's data list, paged list, add, delete and field list.
 */
public class ObjectDataBridge extends AbstractBridge {

    public ObjectDataBridge(CordovaInterface cordova) {
        super(cordova);

        // [objectId, searchConditions?, sortConditions?, userAccessToken?]
        addTask("getDataList", (args, callbackContext) -> {
            final String objectId = args.getString(0);
            final List<RKZSearchCondition> searchConditions = toSearchConditions(args.optJSONArray(1));
            final List<RKZSortCondition> sortConditions = toSortConditions(args.optJSONArray(2));
            // An index past the end gives a null token, so a three-element argument array calls
            // getDataList with a null user access token.
            final String userAccessToken = args.optString(3, null);
            return runOnUiThread(() -> client.getDataList(getContext(), userAccessToken, objectId,
                    searchConditions, sortConditions, listAnswer(callbackContext)));
        });

        // [objectId, limit, offset, searchConditions?, sortConditions?, userAccessToken?]
        addTask("getPagingDataList", (args, callbackContext) -> {
            final String objectId = args.getString(0);
            // Both are required numbers boxed to Integer; ["obj", 20, 40] passes limit 20 and
            // offset 40 with no conditions and a null token.
            final Integer limit = args.getInt(1);
            final Integer offset = args.getInt(2);
            final List<RKZSearchCondition> searchConditions = toSearchConditions(args.optJSONArray(3));
            final List<RKZSortCondition> sortConditions = toSortConditions(args.optJSONArray(4));
            final String userAccessToken = args.optString(5, null);
            return runOnUiThread(() -> client.getPagingDataList(getContext(), userAccessToken, objectId, limit, offset,
                    searchConditions, sortConditions, new OnGetPagingDataListener() {
                        @Override
                        public void onGetPagingData(PagingData pagingData, RKZResponseStatus status) {
                            // PagingData is not a List, so answer() serializes it as a single JSON
                            // object.
                            answer(callbackContext, pagingData, status);
                        }
                    }));
        });

        // [objectId, {code, name, ..., attribute: value, file attribute: {__type__: "__rkzUploadFileData__",
        //  upload_file: Base64, file_name, mime_type}}]
        addTask("addData", (args, callbackContext) -> {
            // The record is built from the second argument's JSON text, and the object id from the
            // first argument is set afterwards, so it replaces any object id the parsing set.
            final RKZObjectData data = new RKZObjectData().getInstance(args.getJSONObject(1).toString());
            data.setObjectId(args.getString(0));
            return runOnUiThread(() -> client.addData(getContext(), data, singleAnswer(callbackContext)));
        });

        // [objectId, searchConditions?]
        addTask("deleteData", (args, callbackContext) -> {
            final String objectId = args.getString(0);
            final List<RKZSearchCondition> searchConditions = toSearchConditions(args.optJSONArray(1));
            // An absent condition array reaches deleteData as an empty list; the count comes back
            // wrapped, e.g. {"delete_cnt": 3}.
            return runOnUiThread(() -> client.deleteData(getContext(), objectId, searchConditions, new OnGetDeleteCntListener() {
                @Override
                public void onGetDeleteCnt(Integer deleteCnt, RKZResponseStatus status) {
                    answer(callbackContext, result("delete_cnt", deleteCnt), status);
                }
            }));
        });

        // [objectId]
        addTask("getFieldDataList", (args, callbackContext) -> {
            final String objectId = args.getString(0);
            return runOnUiThread(() -> client.getFieldDataList(getContext(), objectId, new OnGetRKZFieldDataListListener() {
                @Override
                public void onGetRKZFieldDataList(List<RKZFieldData> fieldDataList, RKZResponseStatus status) {
                    // A list result, so answer() sends it as a JSON array of the field data.
                    answer(callbackContext, fieldDataList, status);
                }
            }));
        });
    }
}
