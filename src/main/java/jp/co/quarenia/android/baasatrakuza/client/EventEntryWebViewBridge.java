package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import jp.co.quarenia.android.baasatrakuza.model.User;

/**
 * イベントエントリー用WebViewを公開するクラス.
 */
public class EventEntryWebViewBridge extends EventEntryRKZWebView {

    /**
     * コンストラクタ<br/>
     * イベントエントリー用WebViewを生成します。
     *
     * @param context           コンテキスト情報
     * @param url               イベントエントリー画面URL
     * @param user              {@link User}
     * @param webViewClientRKZ  RKZイベント用WebViewクライアント
     */
    public EventEntryWebViewBridge(final Context context, final String url, final User user, final RKZWebViewClient webViewClientRKZ) {
        // This is only a public entry point. All loading happens in the package-private superclass
        // constructor.
        super(context, url, user, webViewClientRKZ);
    }
}
