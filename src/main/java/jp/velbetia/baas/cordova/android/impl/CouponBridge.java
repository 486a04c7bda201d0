/*
 * Registers getCouponList, which turns two optional JSON arrays into search and sort conditions
 * and answers the coupons as a JSON array from the UI-thread call.
 */
package jp.velbetia.baas.cordova.android.impl;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;

import org.apache.cordova.CordovaInterface;

/**
 * Coupon tasks of RKZClient: the coupon list.
 */
public class CouponBridge extends AbstractBridge {

    public CouponBridge(CordovaInterface cordova) {
        super(cordova);

        // [searchConditions?, sortConditions?]
        addTask("getCouponList", (args, callbackContext) -> {
            // Example: [null, [{"sort_column":"name"}]] gives no search conditions and one sort
            // condition with a null sort type.
            final List<RKZSearchCondition> searchConditions = toSearchConditions(args.optJSONArray(0));
            final List<RKZSortCondition> sortConditions = toSortConditions(args.optJSONArray(1));
            return runOnUiThread(() -> client.getCouponList(getContext(), searchConditions, sortConditions, listAnswer(callbackContext)));
        });
    }
}
