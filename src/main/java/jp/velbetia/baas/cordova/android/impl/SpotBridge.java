package jp.velbetia.baas.cordova.android.impl;

import org.apache.cordova.CordovaInterface;

/**
 * Spot tasks of RKZClient.
 */
public class SpotBridge extends AbstractBridge {

    public SpotBridge(CordovaInterface cordova) {
        super(cordova);
    }
}
