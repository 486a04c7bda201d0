/*
 * Builds a web-view screen from the activity_web_view layout and styles it from intent extras.
 * Every color arrives as a string parsed by Color.parseColor, so values must be in a format it
 * accepts, such as "#RRGGBB". One tint color is shared by the positive button background, the
 * negative button text and the progress bar. After styling, onCreate calls the subclass's
 * loadWebView, which supplies the page through setWebView into a container this class owns. Back
 * and both buttons close the screen unless a subclass overrides the click hooks.
 */
package jp.velbetia.baas.cordova.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.dalsadex.smaspo.fan.fujitsu.frontiers.R;

/**
 * Base of the web-view screens: shows the options that RKZWebViewClient passes as extras, holds
 * the SDK web view that the subclass builds in loadWebView, and closes on either button.
 */
public abstract class AbstractWebViewActivity extends Activity {
    public static final String EXTRA_TITLE = "jp.co.quarenia.musenavi.cordova.musenavi.TITLE";
    public static final String EXTRA_BACK_ENABLED = "jp.co.quarenia.musenavi.cordova.musenavi.BACK_ENABLED";
    public static final String EXTRA_TOOLBAR_TEXT_COLOR = "jp.co.quarenia.musenavi.cordova.musenavi.TOOLBAR_TEXT_COLOR";
    public static final String EXTRA_TOOLBAR_TINT_COLOR = "jp.co.quarenia.musenavi.cordova.musenavi.TOOLBAR_TINT_COLOR";
    public static final String EXTRA_TINT_COLOR = "jp.co.quarenia.musenavi.cordova.musenavi.TINT_COLOR";
    public static final String EXTRA_NOTE_TEXT_COLOR = "jp.co.quarenia.musenavi.cordova.musenavi.NOTE_TEXT_COLOR";
    public static final String EXTRA_NOTE_TEXT_STYLE = "jp.co.quarenia.musenavi.cordova.musenavi.NOTE_TEXT_STYLE";
    public static final String EXTRA_NOTE_TEXT_SIZE = "jp.co.quarenia.musenavi.cordova.musenavi.NOTE_TEXT_SIZE";
    public static final String EXTRA_NOTE = "jp.co.quarenia.musenavi.cordova.musenavi.NOTE";
    public static final String EXTRA_POSITIVE_BUTTON_TEXT = "jp.co.quarenia.musenavi.cordova.musenavi.POSITIVE_BUTTON_TEXT";
    public static final String EXTRA_NEGATIVE_BUTTON_TEXT = "jp.co.quarenia.musenavi.cordova.musenavi.NEGATIVE_BUTTON_TEXT";

    protected ProgressBar progressBar;

    private ViewGroup webViewContainer;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Intent intent = getIntent();
        progressBar = findViewById(R.id.progress_bar);
        webViewContainer = findViewById(R.id.web_view_container);

        View toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.title_text);
        Button backButton = findViewById(R.id.back_button);
        title.setText(intent.getStringExtra(EXTRA_TITLE));
        // The back button is hidden only when the extra is explicitly false; a missing extra
        // defaults to true.
        backButton.setVisibility(intent.getBooleanExtra(EXTRA_BACK_ENABLED, true) ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(v -> finish());
        // Toolbar colors are applied only when their extras are present; otherwise the layout's
        // own colors remain.
        if (intent.hasExtra(EXTRA_TOOLBAR_TINT_COLOR)) {
            toolbar.setBackgroundColor(Color.parseColor(intent.getStringExtra(EXTRA_TOOLBAR_TINT_COLOR)));
        }
        if (intent.hasExtra(EXTRA_TOOLBAR_TEXT_COLOR)) {
            // One parsed color is applied to both the title and the back button text.
            int toolbarTextColor = Color.parseColor(intent.getStringExtra(EXTRA_TOOLBAR_TEXT_COLOR));
            title.setTextColor(toolbarTextColor);
            backButton.setTextColor(toolbarTextColor);
        }

        TextView note = findViewById(R.id.note_text);
        // Note visibility depends only on the note text; its color, style and size extras are
        // applied separately, even when no text is given.
        if (intent.hasExtra(EXTRA_NOTE)) {
            note.setText(intent.getStringExtra(EXTRA_NOTE));
            note.setVisibility(View.VISIBLE);
        }
        if (intent.hasExtra(EXTRA_NOTE_TEXT_COLOR)) {
            note.setTextColor(Color.parseColor(intent.getStringExtra(EXTRA_NOTE_TEXT_COLOR)));
        }
        if (intent.hasExtra(EXTRA_NOTE_TEXT_STYLE)) {
            // The style string is matched by substring, so "bold|italic" gives BOLD_ITALIC.
            note.setTypeface(null, getTypefaceStyle(intent.getStringExtra(EXTRA_NOTE_TEXT_STYLE)));
        }
        if (intent.hasExtra(EXTRA_NOTE_TEXT_SIZE)) {
            // The size is read as a double and cast to float; TextView.setTextSize(float) treats
            // it as sp.
            note.setTextSize((float) intent.getDoubleExtra(EXTRA_NOTE_TEXT_SIZE, 0));
        }

        int tintColor = Color.parseColor(intent.getStringExtra(EXTRA_TINT_COLOR));
        Button positiveButton = findViewById(R.id.positive_button);
        // Each button is shown only when its text extra exists, but its click listener and tint
        // are set either way.
        if (intent.hasExtra(EXTRA_POSITIVE_BUTTON_TEXT)) {
            positiveButton.setText(intent.getStringExtra(EXTRA_POSITIVE_BUTTON_TEXT));
            positiveButton.setVisibility(View.VISIBLE);
        }
        positiveButton.setBackgroundTintList(ColorStateList.valueOf(tintColor));
        positiveButton.setOnClickListener(v -> onPositiveButtonClick());
        Button negativeButton = findViewById(R.id.negative_button);
        if (intent.hasExtra(EXTRA_NEGATIVE_BUTTON_TEXT)) {
            negativeButton.setText(intent.getStringExtra(EXTRA_NEGATIVE_BUTTON_TEXT));
            negativeButton.setVisibility(View.VISIBLE);
        }
        negativeButton.setTextColor(tintColor);
        negativeButton.setOnClickListener(v -> onNegativeButtonClick());
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(tintColor));

        // Runs last, so the container and progress bar are ready and styled before the subclass
        // calls setWebView.
        loadWebView();
    }

    /**
     * Builds the SDK web view of the screen and hands it to setWebView.
     */
    protected abstract void loadWebView();

    /**
     * Removing the previous view first means repeated calls leave exactly one web view in the
     * container.
     */
    protected void setWebView(WebView webView) {
        if (this.webView != null) {
            webViewContainer.removeView(this.webView);
        }
        this.webView = webView;
        // Index 0 keeps the progress bar drawn above the page.
        webViewContainer.addView(webView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns null until the subclass has called setWebView.
     */
    protected WebView getWebView() {
        return this.webView;
    }

    /**
     * Closes the screen; subclasses answer their callback before calling this.
     */
    protected void onPositiveButtonClick() {
        finish();
    }

    /**
     * Closes the screen; subclasses answer their callback before calling this.
     */
    protected void onNegativeButtonClick() {
        finish();
    }

    /**
     * Matching is case-sensitive: "italic" gives ITALIC, "Bold" matches nothing and gives NORMAL.
     */
    private static int getTypefaceStyle(String style) {
        boolean bold = style.contains("bold");
        boolean italic = style.contains("italic");
        if (bold && italic) {
            return Typeface.BOLD_ITALIC;
        }
        return bold ? Typeface.BOLD : italic ? Typeface.ITALIC : Typeface.NORMAL;
    }
}
