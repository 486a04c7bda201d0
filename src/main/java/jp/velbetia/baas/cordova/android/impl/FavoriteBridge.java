package jp.velbetia.baas.cordova.android.impl;

import org.apache.cordova.CordovaInterface;

/**
 * Favorite tasks of RKZClient.
 */
public class FavoriteBridge extends AbstractBridge {

    public FavoriteBridge(CordovaInterface cordova) {
        super(cordova);
    }
}
