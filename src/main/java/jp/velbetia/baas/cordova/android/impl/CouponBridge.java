package jp.velbetia.baas.cordova.android.impl;

import org.apache.cordova.CordovaInterface;

/**
 * Coupon tasks of RKZClient.
 */
public class CouponBridge extends AbstractBridge {

    public CouponBridge(CordovaInterface cordova) {
        super(cordova);
    }
}
