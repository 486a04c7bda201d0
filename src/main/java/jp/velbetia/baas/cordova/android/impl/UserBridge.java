package jp.velbetia.baas.cordova.android.impl;

import org.apache.cordova.CordovaInterface;

/**
 * User tasks of RKZClient.
 */
public class UserBridge extends AbstractBridge {

    public UserBridge(CordovaInterface cordova) {
        super(cordova);
    }
}
