package jp.velbetia.baas.cordova.android.impl;

import org.apache.cordova.CordovaInterface;

/**
 * News tasks of RKZClient.
 */
public class NewsBridge extends AbstractBridge {

    public NewsBridge(CordovaInterface cordova) {
        super(cordova);
    }
}
