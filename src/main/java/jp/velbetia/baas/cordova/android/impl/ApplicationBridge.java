package jp.velbetia.baas.cordova.android.impl;

import org.apache.cordova.CordovaInterface;

/**
 * Application tasks of RKZClient.
 */
public class ApplicationBridge extends AbstractBridge {

    public ApplicationBridge(CordovaInterface cordova) {
        super(cordova);
    }
}
