/*
 * Contract for one plugin action: it runs with the call's JSON arguments, replies through the
 * callback, and returns whether the action was handled.
 */
package jp.velbetia.baas.cordova.android;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public interface RKZAPIBridge {
    boolean execute(final JSONArray args, final CallbackContext callbackContext) throws JSONException;
}
