package jp.velbetia.baas.cordova.android.impl;

import org.apache.cordova.CordovaInterface;

/**
 * StampRally tasks of RKZClient.
 */
public class StampRallyBridge extends AbstractBridge {

    public StampRallyBridge(CordovaInterface cordova) {
        super(cordova);
    }
}
