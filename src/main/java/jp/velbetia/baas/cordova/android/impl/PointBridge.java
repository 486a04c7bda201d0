/*
 * Registers getPoint, which takes the user access token as its only argument and answers the
 * user's point data as one JSON object via singleAnswer.
 */
package jp.velbetia.baas.cordova.android.impl;

import org.apache.cordova.CordovaInterface;

/**
 * Point tasks of RKZClient: the user's points.
 */
public class PointBridge extends AbstractBridge {

    public PointBridge(CordovaInterface cordova) {
        super(cordova);

        // [userAccessToken]
        addTask("getPoint", (args, callbackContext) -> {
            final String userAccessToken = args.getString(0);
            return runOnUiThread(() -> client.getPoint(getContext(), userAccessToken, singleAnswer(callbackContext)));
        });
    }
}
