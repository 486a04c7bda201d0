package jp.velbetia.baas.cordova.android.impl;

import org.apache.cordova.CordovaInterface;

/**
 * Tenant tasks of RKZClient.
 */
public class TenantBridge extends AbstractBridge {

    public TenantBridge(CordovaInterface cordova) {
        super(cordova);
    }
}
