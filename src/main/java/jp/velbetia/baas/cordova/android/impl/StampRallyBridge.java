package jp.velbetia.baas.cordova.android.impl;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;

import org.apache.cordova.CordovaInterface;

/**
 * StampRally tasks of RKZClient: the stamp rallies and a rally's spots.
 */
public class StampRallyBridge extends AbstractBridge {

    public StampRallyBridge(CordovaInterface cordova) {
        super(cordova);

        // [searchConditions?, sortConditions?]
        addTask("getStampRallyList", (args, callbackContext) -> {
            // optJSONArray gives null when an argument is absent or not an array, so both
            // condition lists may be left out.
            final List<RKZSearchCondition> searchConditions = toSearchConditions(args.optJSONArray(0));
            final List<RKZSortCondition> sortConditions = toSortConditions(args.optJSONArray(1));
            // Arguments are read before the switch to the UI thread, so a bad argument throws in
            // the caller and nothing is queued.
            return runOnUiThread(() -> client.getStampRallyList(getContext(), searchConditions, sortConditions, listAnswer(callbackContext)));
        });

        // [stampRallyCd]
        addTask("getStampRallySpotList", (args, callbackContext) -> {
            // getString throws JSONException when the code is missing, before any SDK call is
            // queued.
            final String stampRallyCd = args.getString(0);
            return runOnUiThread(() -> client.getStampRallySpotList(getContext(), stampRallyCd, listAnswer(callbackContext)));
        });
    }
}
