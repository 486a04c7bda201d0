/*
 * Registers getSpotList, which reads optional search and sort conditions and an optional location
 * object, then runs the SDK call on the UI thread and answers the spots as a JSON array.
 */
package jp.velbetia.baas.cordova.android.impl;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.model.RKZLocation;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;

import org.apache.cordova.CordovaInterface;

/**
 * Spot tasks of RKZClient: the spot list, near a location when the caller gives one.
 */
public class SpotBridge extends AbstractBridge {

    public SpotBridge(CordovaInterface cordova) {
        super(cordova);

        // [searchConditions?, sortConditions?, {latitude, longitude, range}?]
        addTask("getSpotList", (args, callbackContext) -> {
            final List<RKZSearchCondition> searchConditions = toSearchConditions(args.optJSONArray(0));
            final List<RKZSortCondition> sortConditions = toSortConditions(args.optJSONArray(1));
            // A missing or JSON null third argument passes a null location; otherwise the object's
            // text, such as {"latitude":35.68,"longitude":139.76,"range":500}, is parsed by
            // RKZLocation.
            final RKZLocation location = args.isNull(2) ? null : new RKZLocation().getInstance(args.getJSONObject(2).toString());
            return runOnUiThread(() -> client.getSpotList(getContext(), location, searchConditions, sortConditions, listAnswer(callbackContext)));
        });
    }
}
