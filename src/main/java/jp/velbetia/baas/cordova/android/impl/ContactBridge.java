package jp.velbetia.baas.cordova.android.impl;

import org.apache.cordova.CordovaInterface;

/**
 * Contact tasks of RKZClient.
 */
public class ContactBridge extends AbstractBridge {

    public ContactBridge(CordovaInterface cordova) {
        super(cordova);
    }
}
