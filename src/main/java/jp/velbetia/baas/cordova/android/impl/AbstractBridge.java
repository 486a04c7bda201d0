package jp.velbetia.baas.cordova.android.impl;

import java.util.HashMap;
import java.util.Map;

import jp.velbetia.baas.cordova.android.RKZAPIBridge;

import org.apache.cordova.CordovaInterface;

/**
 * Base of the bridges: each registers its tasks under their action names.
 */
public abstract class AbstractBridge {

    protected final CordovaInterface cordova;

    private final Map<String, RKZAPIBridge> tasks = new HashMap<>();

    protected AbstractBridge(CordovaInterface cordova) {
        this.cordova = cordova;
    }

    protected void addTask(String action, RKZAPIBridge task) {
        this.tasks.put(action, task);
    }

    public Map<String, RKZAPIBridge> getTasks() {
        return this.tasks;
    }
}
