package jp.velbetia.baas.cordova.android.impl;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnClearPushDeviceTokenListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRegistModelChangeCodeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnUpdateUserAccessTokenListener;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * User tasks of RKZClient.
 */
public class UserBridge extends AbstractBridge {

    public UserBridge(CordovaInterface cordova) {
        super(cordova);

        // [{user fields and attributes}]
        addTask("registUser", (args, callbackContext) -> {
            final User user = toUser(args, callbackContext);
            // A null user has already been answered with its error by toUser, so the task returns
            // true and the short-circuit keeps the SDK from being called.
            return user == null || runOnUiThread(() -> client.registUser(getContext(), user, singleAnswer(callbackContext)));
        });

        // [userAccessToken]
        addTask("getUser", (args, callbackContext) -> {
            final String userAccessToken = args.getString(0);
            return runOnUiThread(() -> client.getUser(getContext(), userAccessToken, singleAnswer(callbackContext)));
        });

        // [userAccessToken]
        addTask("updateUserAccessToken", (args, callbackContext) -> {
            final String userAccessToken = args.getString(0);
            return runOnUiThread(() -> client.updateUserAccessToken(getContext(), userAccessToken, new OnUpdateUserAccessTokenListener() {
                @Override
                public void onUpdateUserAccessToken(String accessToken, RKZResponseStatus status) {
                    // The new token is answered under "user_access_token", the key the JavaScript
                    // side reads.
                    answer(callbackContext, result("user_access_token", accessToken), status);
                }
            }));
        });

        // [userAccessToken]
        addTask("registModelChangeCode", (args, callbackContext) -> {
            final String userAccessToken = args.getString(0);
            return runOnUiThread(() -> client.registModelChangeCode(getContext(), userAccessToken, new OnRegistModelChangeCodeListener() {
                @Override
                public void onRegistModelChangeCode(String modelChangeCode, Calendar limitDate, RKZResponseStatus status) {
                    // The code and its limit date are answered together in one map.
                    Map<String, Object> result = result("model_change_code", modelChangeCode);
                    result.put("limit_date", limitDate);
                    answer(callbackContext, result, status);
                }
            }));
        });

        // [{user_id, user_access_token}]
        addTask("clearPushDeviceToken", (args, callbackContext) -> {
            final User user = toUser(args, callbackContext);
            // As in registUser, null means the refusal was already answered and no SDK call is
            // made.
            return user == null || runOnUiThread(() -> client.clearPushDeviceToken(getContext(), user, new OnClearPushDeviceTokenListener() {
                @Override
                public void onClearPushDeviceToken(String userId, RKZResponseStatus status) {
                    answer(callbackContext, result("user_id", userId), status);
                }
            }));
        });

        // [userAccessToken, languageCd ("ja", "zh-TW", ...)]
        addTask("editUsedLanguage", (args, callbackContext) -> {
            final String userAccessToken = args.getString(0);
            // The language code becomes a Locale before the UI thread switch, so a missing code
            // throws here.
            final Locale locale = LocaleUtil.toLocale(args.getString(1));
            return runOnUiThread(() -> client.editUsedLanguage(getContext(), userAccessToken, locale, singleAnswer(callbackContext)));
        });
    }

    /**
     * The user of the first argument; a user the model refuses is answered as its error.
     */
    private static User toUser(JSONArray args, CallbackContext callbackContext) throws JSONException {
        try {
            // The User constructor signals a refused user by throwing RKZResponseStatus, which is
            // answered here. A missing or non-object first argument still throws JSONException to
            // the caller.
            return new User(args.getJSONObject(0));
        } catch (RKZResponseStatus status) {
            answer(callbackContext, null, status);
            return null;
        }
    }
}
