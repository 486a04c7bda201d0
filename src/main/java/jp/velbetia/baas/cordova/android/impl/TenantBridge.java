package jp.velbetia.baas.cordova.android.impl;

import java.util.Calendar;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCalendarListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;

import org.apache.cordova.CordovaInterface;

/**
 * Tenant tasks of RKZClient: initialize with the tenant key, and the server's date.
 */
public class TenantBridge extends AbstractBridge {

    public TenantBridge(CordovaInterface cordova) {
        super(cordova);

        // [tenantKey]
        addTask("initialize", (args, callbackContext) -> {
            // The key is read on the calling thread; a missing key throws before the UI thread is
            // used.
            final String tenantKey = args.getString(0);
            return runOnUiThread(() -> client.initialize(getContext(), tenantKey, new OnInitializeListener() {
                @Override
                public void onInitialize(boolean result, RKZResponseStatus status) {
                    // The boolean result is dropped: success or error rests on status alone, with
                    // no payload.
                    answer(callbackContext, null, status);
                }
            }));
        });

        // []
        addTask("getSystemDate", (args, callbackContext) ->
                runOnUiThread(() -> client.getSystemDate(getContext(), new OnGetCalendarListener() {
                    @Override
                    public void onGetCalendar(Calendar calendar, RKZResponseStatus status) {
                        // The calendar goes to answer as it is; answer decides how it reaches
                        // JavaScript.
                        answer(callbackContext, calendar, status);
                    }
                })));
    }
}
