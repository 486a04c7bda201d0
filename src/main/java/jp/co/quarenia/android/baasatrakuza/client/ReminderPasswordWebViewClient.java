package jp.co.quarenia.android.baasatrakuza.client;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

/**
 * パスワードを忘れた場合のリマインダ画面用のWebViewClient
 */
public class ReminderPasswordWebViewClient extends WebViewClient {

    /**
     * Boxed value, returned as is; shouldOverrideUrlLoading never reads it.
     */
    private Boolean closeWhenComplete;
    /**
     * Called each time the completion URL is reached; the constructor marks it NonNull.
     */
    private OnCompleteListener listener;

    /**
     *
     * @param closeWhenComplete 完了時に画面を閉じるかどうか
     * @param listener （画面を閉じる場合にも通知される）リマインダ画面終了時のコールバック
     */
    public ReminderPasswordWebViewClient(Boolean closeWhenComplete, @NonNull OnCompleteListener listener) {
        this.closeWhenComplete = closeWhenComplete;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Uri urlUri = Uri.parse(url);
        // Only an exact, case-sensitive match of both the scheme and the host counts as
        // completion.
        if(urlUri.getScheme().equals("apicall") && urlUri.getHost().equals("rakuza_complete")){
            // リマインダ画面終了
            this.listener.onComplete();
            // Returning true stops the WebView from loading the completion URL.
            return true;
        }
        else{
            // Every other URL is left to the default WebViewClient decision.
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    /**
     * 完了時に画面を自動で消すかどうか
     */
    public Boolean isCloseWhenComplete() {
        return closeWhenComplete;
    }

    /**
     * リマインダ画面終了時のコールバックリスナー
     */
    public OnCompleteListener getListener() {
        return listener;
    }

    /**
     * Completion callback with no arguments; this client ignores any query on the completion URL.
     */
    public interface OnCompleteListener {
        void onComplete();
    }

}
