package jp.velbetia.baas.cordova.android.impl;

import org.apache.cordova.CordovaInterface;

/**
 * ObjectData tasks of RKZClient.
 */
public class ObjectDataBridge extends AbstractBridge {

    public ObjectDataBridge(CordovaInterface cordova) {
        super(cordova);
    }
}
