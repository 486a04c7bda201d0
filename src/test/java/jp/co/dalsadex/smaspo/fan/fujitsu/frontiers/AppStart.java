package jp.co.dalsadex.smaspo.fan.fujitsu.frontiers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.nio.file.Paths;

import jp.co.quarenia.android.baasatrakuza.client.TenantSettings;
import jp.velbetia.baas.cordova.android.CordovaHost;
import jp.velbetia.baas.cordova.android.PostingWebViewShadow;
import jp.velbetia.baas.cordova.android.UserEditWebViewActivity;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import tenantstub.RefusingProxy;
import tenantstub.TenantServer;

/**
 * Starts the app in the host (Robolectric) as a device would and prints what it did: the README's
 * start command. The tenant server is the stand-in of stubs/ with the data of stubs/start-tenant.json,
 * and the licence check's stand-in refuses initialize.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebViewShadow.class)
public class AppStart {

    /**
     * Runs the test outside a build tool. The exit code is 0 only when it passed, so a script can
     * check it.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        CordovaHost host = CordovaHost.start();
        System.out.println("started " + host.activity.getClass().getName() + ", launch URL " + host.appView.getUrl());
        CordovaPlugin rkzClient = host.plugin("RKZClient");
        CordovaPlugin rkzWebViewClient = host.plugin("RKZWebViewClient");
        System.out.println("plugin RKZClient: " + rkzClient.getClass().getName());
        System.out.println("plugin RKZWebViewClient: " + rkzWebViewClient.getClass().getName());

        // Both servers are closed when the block ends, before the web view part, which needs
        // neither.
        try (TenantServer server = TenantServer.start(Paths.get("stubs/start-tenant.json"));
             RefusingProxy licence = RefusingProxy.start()) {
            // These are set before initialize, so this JVM's HTTPS connections go through the
            // refusing proxy. They stay set after the block.
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(licence.getPort()));
            CordovaHost.Callback callback = host.callback();
            rkzClient.execute("initialize", new JSONArray().put("tenant-key"), callback);
            // await polls the main looper until the first answer arrives, because the SDK answers
            // there.
            System.out.println("RKZClient initialize (licence check) -> " + callback.await().last());

            // Behind the licence check: the tenant settings as a successful initialize stores them.
            TenantSettings.store(host.activity, server.getBaseUrl());
            // A fresh callback, so last() shows getUser's answer and not initialize's.
            callback = host.callback();
            rkzClient.execute("getUser", new JSONArray().put("start-token-1"), callback);
            System.out.println("RKZClient getUser -> " + callback.await().last());
        }

        // No server is needed from here on: the page is never loaded, and only the post is
        // recorded by the shadow.
        CordovaHost.Callback callback = host.callback();
        rkzWebViewClient.execute("showUserEditWebView", new JSONArray().put(new JSONObject()
                .put("title", "Profile").put("userAccessToken", "start-token-1").put("closeWhenComplete", true)), callback);
        // The plugin starts the screen for a result. The screen is built by hand from that intent,
        // since Robolectric does not launch it.
        Intent intent = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        ActivityController<UserEditWebViewActivity> screen = Robolectric.buildActivity(UserEditWebViewActivity.class, intent).setup();
        WebView webView = (WebView) ((ViewGroup) screen.get().findViewById(R.id.web_view_container)).getChildAt(0);
        PostingWebViewShadow web = Shadow.extract(webView);
        System.out.println("RKZWebViewClient showUserEditWebView -> opened " + screen.get().getClass().getSimpleName()
                + ", posted " + web.postedUrl);
        // Plays the page reaching the completion URL. With closeWhenComplete true this answers the
        // callback and finishes the screen.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "apicall://rakuza_complete");
        System.out.println("page completed -> " + callback.last() + ", screen finishing: " + screen.get().isFinishing());
    }
}
