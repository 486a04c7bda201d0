package jp.co.quarenia.android.baasatrakuza.client;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

public class TicketBuyWebViewClient extends WebViewClient {
    /**
     * Set once in the constructor and never replaced; getListener returns this same object.
     */
    private OnCompleteListener listener;

    public TicketBuyWebViewClient(@NonNull TicketBuyWebViewClient.OnCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //------------------------------------------------------------------------------
        // Parsing URL.
        //------------------------------------------------------------------------------
        Uri uri = Uri.parse(url);
        if (uri.getScheme().equals("apicall") && uri.getHost().equals("ticket")) {
            String ticketgroup_cd = uri.getQueryParameter("ticketgroup_cd");
            String buy_history_no = uri.getQueryParameter("buy_history_no");
            listener.onComplete(ticketgroup_cd, buy_history_no);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * getter for Listener.
     */
    public OnCompleteListener getListener() {
        return this.listener;
    }

    /**
     * 購入完了のイベントリスナ.
     */
    public interface OnCompleteListener {
        void onComplete(String ticketgroup_cd, String buy_history_no);
    }
}
