/*
 * Cordova plugin entry point that routes each JavaScript action name to an RKZAPIBridge handler.
 * initialize merges the action-to-handler maps of twelve bridge groups into one concurrent map,
 * each built with the Cordova interface. execute looks the action up in that map and delegates the
 * arguments and callback to the handler it finds. The map is empty until initialize runs, so
 * execute must come after it.
 */
package jp.velbetia.baas.cordova.android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.velbetia.baas.cordova.android.impl.ApplicationBridge;
import jp.velbetia.baas.cordova.android.impl.BeaconBridge;
import jp.velbetia.baas.cordova.android.impl.ContactBridge;
import jp.velbetia.baas.cordova.android.impl.CouponBridge;
import jp.velbetia.baas.cordova.android.impl.FavoriteBridge;
import jp.velbetia.baas.cordova.android.impl.NewsBridge;
import jp.velbetia.baas.cordova.android.impl.ObjectDataBridge;
import jp.velbetia.baas.cordova.android.impl.PointBridge;
import jp.velbetia.baas.cordova.android.impl.SpotBridge;
import jp.velbetia.baas.cordova.android.impl.StampRallyBridge;
import jp.velbetia.baas.cordova.android.impl.TenantBridge;
import jp.velbetia.baas.cordova.android.impl.UserBridge;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class RKZClient extends CordovaPlugin {

    /**
     * Keyed by action name; as a ConcurrentHashMap it rejects null keys and values, so putAll
     * throws if a bridge returns a null entry.
     */
    private Map<String, RKZAPIBridge> tasks;

    public RKZClient() {
        super();
        this.tasks = new ConcurrentHashMap<>();
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        // Order matters: when two bridges register the same action name, the later putAll
        // overwrites it, so a name from FavoriteBridge would replace one from TenantBridge.
        this.tasks.putAll(new TenantBridge(cordova).getTasks());
        this.tasks.putAll(new ApplicationBridge(cordova).getTasks());
        this.tasks.putAll(new UserBridge(cordova).getTasks());
        this.tasks.putAll(new CouponBridge(cordova).getTasks());
        this.tasks.putAll(new PointBridge(cordova).getTasks());
        this.tasks.putAll(new BeaconBridge(cordova).getTasks());
        this.tasks.putAll(new NewsBridge(cordova).getTasks());
        this.tasks.putAll(new ObjectDataBridge(cordova).getTasks());
        this.tasks.putAll(new SpotBridge(cordova).getTasks());
        this.tasks.putAll(new StampRallyBridge(cordova).getTasks());
        this.tasks.putAll(new ContactBridge(cordova).getTasks());
        this.tasks.putAll(new FavoriteBridge(cordova).getTasks());
    }

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        // Returning false tells Cordova the action is unknown, which it reports to JavaScript as
        // an invalid action.
        if (!this.tasks.containsKey(action)) {
            return false;
        }

        // The map is filled only in initialize, so after the containsKey check this lookup finds a
        // handler, and its return value passes straight back to Cordova.
        return this.tasks.get(action).execute(args, callbackContext);
    }
}
