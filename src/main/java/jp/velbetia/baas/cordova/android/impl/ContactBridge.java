/*
 * Registers getContactList, which requires the user access token as its only argument and answers
 * the user's contact list as a JSON array.
 */
package jp.velbetia.baas.cordova.android.impl;

import org.apache.cordova.CordovaInterface;

/**
 * Contact tasks of RKZClient: the user's contact history.
 */
public class ContactBridge extends AbstractBridge {

    public ContactBridge(CordovaInterface cordova) {
        super(cordova);

        // [userAccessToken]
        addTask("getContactList", (args, callbackContext) -> {
            final String userAccessToken = args.getString(0);
            return runOnUiThread(() -> client.getContactList(getContext(), userAccessToken, listAnswer(callbackContext)));
        });
    }
}
