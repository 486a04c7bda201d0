/*
 * Registers three tasks that read their JSON arguments on the calling thread and run the matching
 * RKZClient call on the UI thread, answering each result as a JSON array. The two list tasks take
 * optional search and sort condition arrays. detectBeacon builds a Beacon from the given object
 * and passes an optional signal strength.
 */
package jp.velbetia.baas.cordova.android.impl;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.model.Beacon;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;

import org.apache.cordova.CordovaInterface;
import org.json.JSONObject;

/**
 * Beacon tasks of RKZClient: beacons, beacon spots, and the contact of a detected beacon.
 */
public class BeaconBridge extends AbstractBridge {

    public BeaconBridge(CordovaInterface cordova) {
        super(cordova);

        // [searchConditions?, sortConditions?]
        addTask("getBeaconList", (args, callbackContext) -> {
            // A missing or non-array argument gives an empty condition list rather than an error.
            final List<RKZSearchCondition> searchConditions = toSearchConditions(args.optJSONArray(0));
            final List<RKZSortCondition> sortConditions = toSortConditions(args.optJSONArray(1));
            return runOnUiThread(() -> client.getBeaconList(getContext(), searchConditions, sortConditions, listAnswer(callbackContext)));
        });

        // [searchConditions?, sortConditions?]
        addTask("getBeaconSpotList", (args, callbackContext) -> {
            final List<RKZSearchCondition> searchConditions = toSearchConditions(args.optJSONArray(0));
            final List<RKZSortCondition> sortConditions = toSortConditions(args.optJSONArray(1));
            return runOnUiThread(() -> client.getBeaconSpotList(getContext(), searchConditions, sortConditions, listAnswer(callbackContext)));
        });

        // [userAccessToken, {beacon_id, major, minor}, rssi?]
        addTask("detectBeacon", (args, callbackContext) -> {
            final String userAccessToken = args.getString(0);
            JSONObject detected = args.getJSONObject(1);
            final Beacon beacon = new Beacon();
            beacon.setBeaconId(detected.getString("beacon_id"));
            // getInt throws JSONException on a missing or non-numeric key, before any SDK call is
            // made.
            beacon.setMajor(detected.getInt("major"));
            beacon.setMinor(detected.getInt("minor"));
            // Example: [token, {...}] or [token, {...}, null] gives a null rssi; [token, {...},
            // -70] gives -70.
            final Integer rssi = args.isNull(2) ? null : args.getInt(2);
            return runOnUiThread(() -> client.detectBeacon(getContext(), userAccessToken, beacon, rssi, listAnswer(callbackContext)));
        });
    }
}
