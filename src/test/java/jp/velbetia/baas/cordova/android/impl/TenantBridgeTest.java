/*
 * Checks that initialize fails its licence check when HTTPS traffic goes through a local
 * RefusingProxy, and that reading the server's date works. The proxy is set through system
 * properties only inside the try block and cleared in finally, so later calls and tests connect
 * directly again.
 */
package jp.velbetia.baas.cordova.android.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import jp.velbetia.baas.cordova.android.CordovaHost;

import org.json.JSONObject;
import org.junit.Test;

import tenantstub.RefusingProxy;

public class TenantBridgeTest extends BridgeTestBase {

    @Test
    public void initializeIsRefusedByTheLicenceCheck() throws Exception {
        serve("{}");
        String baseUrl = server.getBaseUrl();
        try (RefusingProxy proxy = RefusingProxy.start()) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(proxy.getPort()));
            // The tenant key is never checked against the served data, because the licence check
            // fails first.
            CordovaHost.Callback callback = call("initialize", "any-tenant-key");

            assertTrue(callback.last().startsWith("ERROR:"));
            JSONObject error = object(callback);
            // The failure answers status 011, and its message includes the 403 from the check; the
            // message doubles as the assertion's failure text.
            assertEquals("011", error.getString("status_code"));
            assertTrue(error.getString("message"), error.getString("message").contains("403"));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // The refused initialize stored nothing: the stored settings still reach the tenant.
        assertTrue(call("getSystemDate").last().startsWith("OK:"));
        assertEquals(baseUrl, server.getBaseUrl());
    }

    @Test
    public void systemDateIsTheServersNow() throws Exception {
        serve("{}");
        JSONObject date = object(call("getSystemDate"));

        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR), date.getInt("year"));
        // month is compared with Calendar.MONTH, so the answer counts months from zero, as
        // Calendar does.
        assertEquals(now.get(Calendar.MONTH), date.getInt("month"));
        assertEquals(now.get(Calendar.DAY_OF_MONTH), date.getInt("dayOfMonth"));
    }
}
