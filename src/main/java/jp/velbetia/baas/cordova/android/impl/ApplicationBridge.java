/*
 * Registers two argument-free tasks that ask RKZClient for the application's configuration,
 * answered as one JSON object, and for the locale list, answered as a JSON array.
 */
package jp.velbetia.baas.cordova.android.impl;

import org.apache.cordova.CordovaInterface;

/**
 * Application tasks of RKZClient: the application's settings and the tenant's languages.
 */
public class ApplicationBridge extends AbstractBridge {

    public ApplicationBridge(CordovaInterface cordova) {
        super(cordova);

        // []
        addTask("getApplicationConfig", (args, callbackContext) ->
                runOnUiThread(() -> client.getApplicationConfig(getContext(), singleAnswer(callbackContext))));

        // []
        addTask("getLocaleList", (args, callbackContext) ->
                runOnUiThread(() -> client.getLocaleList(getContext(), listAnswer(callbackContext))));
    }
}
