/*
 * Covers the coupon list with a condition and a sort, and reading a user's point by access token.
 * It also contrasts a tenant with no coupons against an answer the client cannot read.
 */
package jp.velbetia.baas.cordova.android.impl;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class CouponPointBridgeTest extends BridgeTestBase {

    @Test
    public void couponListFollowsConditions() throws Exception {
        serve("{objects: {coupon: ["
                + "{code: 'cp1', name: 'Drink', point: '100', sort_no: '2', enable_to_dte: '2026-12-31 23:59:59', label_1: 'x', shop: 'Gate A'},"
                + "{code: 'cp2', name: 'Towel', point: '500', sort_no: '1', enable_to_dte: '2027-01-31 23:59:59'},"
                + "{code: 'cp3', name: 'Ticket', point: '3000', sort_no: '3', not_use_flg: '1'}]}}");
        // less_than_include on point keeps cp1 (100) and cp2 (500) and drops cp3 (3000). Sorting
        // by sort_no with no sort_type puts cp2 (sort_no 1) ahead of cp1 (sort_no 2).
        JSONArray coupons = array(call("getCouponList",
                "[{search_condition_type: 'less_than_include', search_column: 'point', search_value: ['500']}]",
                "[{sort_column: 'sort_no'}]"));
        assertEquals(2, coupons.length());
        assertEquals("cp2", coupons.getJSONObject(0).getString("code"));
        JSONObject drink = coupons.getJSONObject(1);
        assertEquals(100, drink.getInt("point"));
        assertEquals(2026, drink.getJSONObject("enable_to_dte").getInt("year"));
        // Of cp1's extra fields, only shop shows under attributes; label_1 is not among them.
        assertEquals("{\"shop\":\"Gate A\"}", drink.getJSONObject("attributes").toString());
        // With no conditions all three coupons come back, and cp3's not_use_flg '1' reads as true.
        assertEquals(true, array(call("getCouponList")).getJSONObject(2).getBoolean("not_use_flg"));
    }

    @Test
    public void pointIsTheUsersOwn() throws Exception {
        serve("{users: [{user_id: '3', user_access_token: 'tok-3', point: '1250'}, {user_id: '4', user_access_token: 'tok-4', point: '40'}]}");
        // Each token reads only its own user's point: tok-3 gets 1250 and tok-4 gets 40.
        assertEquals("OK:{point=1250, user_id=3}", call("getPoint", "tok-3").last());
        assertEquals("OK:{point=40, user_id=4}", call("getPoint", "tok-4").last());
        // A token that belongs to no user answers status 9003.
        assertEquals("9003", object(call("getPoint", "nobody")).getString("status_code"));
    }

    @Test
    public void listWithoutDataIsEmptyButWithoutContentsIsSdkError() throws Exception {
        serve("{objects: {coupon: []}}");
        assertEquals(0, array(call("getCouponList")).length());

        // This body has a status and a message but no data list, so getCouponList answers status
        // 5011 rather than an empty list.
        answerEvery("{\"status\":\"1001\",\"message\":\"OK\"}");
        assertEquals("5011", object(call("getCouponList")).getString("status_code"));
    }
}
