package jp.velbetia.baas.cordova.android.impl;

import org.apache.cordova.CordovaInterface;

/**
 * Point tasks of RKZClient.
 */
public class PointBridge extends AbstractBridge {

    public PointBridge(CordovaInterface cordova) {
        super(cordova);
    }
}
