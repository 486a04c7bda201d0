package jp.velbetia.baas.cordova.android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cordova.CallbackContext;

/**
 * Keeps the callback context of each action by its name, so that the activity an action starts
 * can answer the JavaScript caller.
 */
public class CallbackContextLocator {

    /**
     * One context per action name; setting an action again replaces the earlier context.
     * ConcurrentHashMap rejects null, so neither argument may be null.
     */
    private static final Map<String, CallbackContext> CALLBACK_CONTEXTS = new ConcurrentHashMap<>();

    private CallbackContextLocator() {
    }

    public static void setCallbackContext(String action, CallbackContext callbackContext) {
        CALLBACK_CONTEXTS.put(action, callbackContext);
    }

    public static CallbackContext getCallbackContext(String action) {
        // Null when nothing was set for this action.
        return CALLBACK_CONTEXTS.get(action);
    }
}
