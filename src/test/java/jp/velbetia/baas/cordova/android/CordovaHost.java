package jp.velbetia.baas.cordova.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.co.dalsadex.smaspo.fan.fujitsu.frontiers.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * The app started in the host as a device starts it, with the plugins Cordova made from config.xml.
 */
public class CordovaHost {

    public final MainActivity activity;

    public final CordovaWebView appView;

    private CordovaHost(MainActivity activity) {
        this.activity = activity;
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The Cordova engine view is the content view's first child once setup has run.
        this.appView = ((CordovaWebViewEngine.EngineView) content.getChildAt(0)).getCordovaWebView();
    }

    public static CordovaHost start() {
        // setup() takes the activity to resumed, as on a device, so Cordova has read config.xml
        // and made its plugins.
        return new CordovaHost(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    public CordovaPlugin plugin(String name) {
        return appView.getPluginManager().getPlugin(name);
    }

    public Callback callback() {
        return new Callback(appView);
    }

    /**
     * A JavaScript callback that records what the plugin answers.
     */
    public static class Callback extends CallbackContext {

        public final List<PluginResult> results = new ArrayList<>();

        Callback(CordovaWebView webView) {
            // Every Callback shares the id "callback". Answers are told apart by the Callback
            // object that records them.
            super("callback", webView);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
            // Each result is recorded before being passed on, so keep-callback answers and later
            // ones are all kept.
            super.sendPluginResult(pluginResult);
        }

        /**
         * Waits for the SDK's connection to answer on the main looper.
         */
        public Callback await() throws InterruptedException {
            // Waits at most 1000 rounds of 10 ms, about 10 s, then returns even with no answer;
            // last() then throws on the empty list. Each round runs what is posted to the main
            // looper.
            for (int i = 0; i < 1000 && results.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }

        /**
         * The last answer as "OK:message" or "ERROR:message"; an object's keys are sorted, as in
         * "OK:{a=1, b=2}".
         */
        public String last() throws JSONException {
            PluginResult result = results.get(results.size() - 1);
            // A string message is taken raw, so "OK:skip" carries no JSON quotes.
            String message = result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING
                    ? result.getStrMessage() : result.getMessage();
            // Only JSON objects are sorted; arrays and other JSON stay as their text.
            if (result.getMessageType() == PluginResult.MESSAGE_TYPE_JSON && message.startsWith("{")) {
                JSONObject object = new JSONObject(message);
                Map<String, Object> sorted = new TreeMap<>();
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    sorted.put(key, object.get(key));
                }
                message = sorted.toString();
            }
            // Any status other than OK reads as "ERROR:".
            return (result.getStatus() == PluginResult.Status.OK.ordinal() ? "OK:" : "ERROR:") + message;
        }
    }
}
