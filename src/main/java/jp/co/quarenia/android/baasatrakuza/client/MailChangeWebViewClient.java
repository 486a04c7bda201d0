/*
 * Intercepts navigation in the mail-change WebView: a URL whose scheme is apicall and host
 * rakuza_complete counts as completion, fires the listener and is not loaded, while any other URL
 * falls through to the default WebViewClient behaviour. MailChangeWebView reads the close flag
 * once while building its POST body, so the flag must be fixed at construction, before that view
 * is created.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

/**
 * 永久会員情報編集画面コントローラ
 */
public class MailChangeWebViewClient extends WebViewClient {

    /** 登録完了時に画面を閉じるか */
    private Boolean closeWhenComplete;

    /** 登録完了時の処理 */
    private OnCompleteListener listener;

    /**
     * @param closeWhenComplete 登録完了時に画面を閉じるか
     * @param listener 登録完了時の処理
     */
    public MailChangeWebViewClient(Boolean closeWhenComplete, @NonNull OnCompleteListener listener) {
        this.closeWhenComplete = closeWhenComplete;
        this.listener = listener;
    }

    /**
     * URL読み込み時のイベントハンドラ <br>
     * API呼び出しの場合、処理を完了する。
     *
     * @param view WebView
     * @param url 遷移先のURL
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // 登録完了として処理
        if (uri.getScheme().equals("apicall") && uri.getHost().equals("rakuza_complete")) {
            // Returning true consumes the custom-scheme URL so the WebView never tries to load it.
            listener.onComplete();
            return true;
        }
        else
            return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * 永久会員情報編集画面での終了時の処理
     *
     * @return Boolean 登録完了時に画面を閉じるか
     */
    public Boolean isCloseWhenComplete() {
        return closeWhenComplete;
    }

    /**
     * 永久会員情報編集画面での終了時の処理
     *
     * @return OnCompleteListener 登録完了時の処理
     */
    public OnCompleteListener getListener() {
        return listener;
    }

    /**
     * 永久会員情報編集画面での終了時の処理
     *
     */
    public interface OnCompleteListener {
        public void onComplete();
    }

}
