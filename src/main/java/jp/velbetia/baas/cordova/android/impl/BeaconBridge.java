package jp.velbetia.baas.cordova.android.impl;

import org.apache.cordova.CordovaInterface;

/**
 * Beacon tasks of RKZClient.
 */
public class BeaconBridge extends AbstractBridge {

    public BeaconBridge(CordovaInterface cordova) {
        super(cordova);
    }
}
