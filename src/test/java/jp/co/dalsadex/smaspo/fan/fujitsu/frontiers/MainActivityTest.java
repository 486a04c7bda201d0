package jp.co.dalsadex.smaspo.fan.fujitsu.frontiers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import jp.velbetia.baas.cordova.android.RKZClient;
import jp.velbetia.baas.cordova.android.RKZWebViewClient;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginManager;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startCreatesBothPluginsFromConfig() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        CordovaWebView appView = ((CordovaWebViewEngine.EngineView) content.getChildAt(0)).getCordovaWebView();
        PluginManager plugins = appView.getPluginManager();

        assertTrue(plugins.getPlugin("RKZClient") instanceof RKZClient);
        assertTrue(plugins.getPlugin("RKZWebViewClient") instanceof RKZWebViewClient);
        assertFalse(plugins.getPlugin("RKZClient").execute("noSuchAction", new JSONArray(),
                new CallbackContext("cb", appView)));
    }
}
