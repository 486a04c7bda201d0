/*
 * Registers readNews, which marks a news item read for the user and answers {"news_id": id} on
 * success.
 */
package jp.velbetia.baas.cordova.android.impl;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnReadNewsListener;

import org.apache.cordova.CordovaInterface;

/**
 * News tasks of RKZClient: mark a news item read for the user.
 */
public class NewsBridge extends AbstractBridge {

    public NewsBridge(CordovaInterface cordova) {
        super(cordova);

        // [userAccessToken, newsId]
        addTask("readNews", (args, callbackContext) -> {
            final String userAccessToken = args.getString(0);
            final String newsId = args.getString(1);
            return runOnUiThread(() -> client.readNews(getContext(), userAccessToken, newsId, new OnReadNewsListener() {
                @Override
                public void onReadNews(String newsId, RKZResponseStatus status) {
                    // The listener's newsId parameter shadows the captured one, so the id answered
                    // is the one the SDK reports; for id "N1" the caller gets {"news_id":"N1"}.
                    answer(callbackContext, result("news_id", newsId), status);
                }
            }));
        });
    }
}
