package jp.co.dalsadex.smaspo.fan.fujitsu.frontiers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jp.velbetia.baas.cordova.android.CordovaHost;
import jp.velbetia.baas.cordova.android.RKZClient;
import jp.velbetia.baas.cordova.android.RKZWebViewClient;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startCreatesBothPluginsFromConfig() throws Exception {
        CordovaHost host = CordovaHost.start();

        assertTrue(host.plugin("RKZClient") instanceof RKZClient);
        assertTrue(host.plugin("RKZWebViewClient") instanceof RKZWebViewClient);
        // An unknown action makes execute return false rather than throw. This is Cordova's sign
        // of an unhandled action, and it differs from RKZWebViewClient, which returns true.
        assertFalse(host.plugin("RKZClient").execute("noSuchAction", new JSONArray(), host.callback()));
    }
}
