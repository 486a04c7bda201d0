/*
 * Registers addFavorite and deleteFavorite, which take the same three required arguments and
 * differ only in the RKZClient call made on the UI thread. Neither call yields data: success() is
 * sent with no payload, and a failed status is answered by error() with RKZErrorResponse's JSON.
 */
package jp.velbetia.baas.cordova.android.impl;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddFavoriteListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnDeleteFavoriteListener;

import org.apache.cordova.CordovaInterface;

/**
 * Favorite tasks of RKZClient: add and delete a favorite of an object's item for the user.
 */
public class FavoriteBridge extends AbstractBridge {

    public FavoriteBridge(CordovaInterface cordova) {
        super(cordova);

        // [userAccessToken, objectId, code]
        addTask("addFavorite", (args, callbackContext) -> {
            final String userAccessToken = args.getString(0);
            final String objectId = args.getString(1);
            // getString throws JSONException when an argument is missing, so a short argument
            // array fails before the SDK is called; numeric arguments are accepted in their string
            // form.
            final String code = args.getString(2);
            return runOnUiThread(() -> client.addFavorite(getContext(), userAccessToken, objectId, code, new OnAddFavoriteListener() {
                @Override
                public void onAddFavorite(RKZResponseStatus status) {
                    answer(callbackContext, null, status);
                }
            }));
        });

        // [userAccessToken, objectId, code]
        addTask("deleteFavorite", (args, callbackContext) -> {
            final String userAccessToken = args.getString(0);
            final String objectId = args.getString(1);
            final String code = args.getString(2);
            return runOnUiThread(() -> client.deleteFavorite(getContext(), userAccessToken, objectId, code, new OnDeleteFavoriteListener() {
                @Override
                public void onDeleteFavorite(RKZResponseStatus status) {
                    answer(callbackContext, null, status);
                }
            }));
        });
    }
}
