package jp.velbetia.baas.cordova.android;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's web view loads no page; this shadow keeps what the SDK web view posts.
 */
@Implements(WebView.class)
public class PostingWebViewShadow extends ShadowWebView {

    public String postedUrl;

    public String postedForm;

    /**
     * Replaces postUrl so nothing is loaded. A later post overwrites the recorded one.
     */
    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        // The bytes are decoded with the platform's default charset.
        postedForm = new String(postData);
    }
}
