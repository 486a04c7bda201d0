package jp.co.dalsadex.smaspo.fan.fujitsu.frontiers;

import android.view.ViewGroup;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in the host (Robolectric) as a device would and prints what it did: the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        CordovaWebView appView = ((CordovaWebViewEngine.EngineView) content.getChildAt(0)).getCordovaWebView();
        PluginManager plugins = appView.getPluginManager();
        System.out.println("started " + activity.getClass().getName() + ", launch URL " + appView.getUrl());
        System.out.println("plugin RKZClient: " + plugins.getPlugin("RKZClient").getClass().getName());
        System.out.println("plugin RKZWebViewClient: " + plugins.getPlugin("RKZWebViewClient").getClass().getName());
    }
}
