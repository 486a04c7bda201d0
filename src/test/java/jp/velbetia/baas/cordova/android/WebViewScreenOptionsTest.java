package jp.velbetia.baas.cordova.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.dalsadex.smaspo.fan.fujitsu.frontiers.R;
import jp.co.quarenia.android.baasatrakuza.client.TenantSettings;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The rules the screens rest on: options as extras and on screen, mandatory options, and the
 * single answer of each screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebViewShadow.class)
public class WebViewScreenOptionsTest {

    private CordovaHost host;

    private CordovaPlugin plugin;

    private CordovaHost.Callback callback;

    @Before
    public void setUp() {
        host = CordovaHost.start();
        // Settings are stored before any screen opens, because the screen builds its posted URL
        // from them.
        TenantSettings.store(host.activity, "https://tenant.test/");
        plugin = host.plugin("RKZWebViewClient");
        callback = host.callback();
    }

    private ActivityController<PasswordChangeWebViewActivity> open(String options) throws JSONException {
        // Only the next started activity is taken, so each call must start exactly one screen.
        plugin.execute("showPasswordChangeWebView", new JSONArray().put(new JSONObject(options)), callback);
        Intent intent = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PasswordChangeWebViewActivity.class, intent).setup();
    }

    @Test
    public void optionsFromArgumentOrPreferenceAreShown() throws Exception {
        // Preferences are set before open so they reach the intent. Each applies only where the
        // options give no value.
        host.appView.getPreferences().set("rkz:ToolbarTextColor", "#112233");
        host.appView.getPreferences().set("rkz:NoteTextSize", "18");
        host.appView.getPreferences().set("rkz:TintColor", "#445566");
        // org.json accepts unquoted keys and single-quoted strings, so the options need no
        // escaping.
        PasswordChangeWebViewActivity activity = open("{title:'Password', userAccessToken:'tok1', backEnabled:false,"
                + " tintColor:'#00FF00', noteTextColor:'#FF0000', noteTextStyle:'bold', note:'Enter it',"
                + " positiveButtonText:'Change', negativeButtonText:'Later'}").get();

        assertEquals("Password", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.back_button).getVisibility());
        // The toolbar colour comes from the preference, as the options give none.
        assertEquals(Color.parseColor("#112233"), ((TextView) activity.findViewById(R.id.title_text)).getCurrentTextColor());
        TextView note = activity.findViewById(R.id.note_text);
        assertEquals("Enter it", note.getText().toString());
        assertEquals(Color.RED, note.getCurrentTextColor());
        assertEquals(Typeface.BOLD, note.getTypeface().getStyle());
        // The note size comes from the "18" preference, as the options give none.
        assertEquals(18f, note.getTextSize(), 0.01f);
        Button positive = activity.findViewById(R.id.positive_button);
        Button negative = activity.findViewById(R.id.negative_button);
        assertEquals("Change", positive.getText().toString());
        assertEquals("Later", negative.getText().toString());
        // The argument wins over the preference.
        assertEquals(Color.GREEN, positive.getBackgroundTintList().getDefaultColor());
        // The negative button's text takes the tint colour, here the argument's green.
        assertEquals(Color.GREEN, negative.getCurrentTextColor());
    }

    @Test
    public void defaultsLeaveOptionalPartsOutAndTintOrange() throws Exception {
        PasswordChangeWebViewActivity activity = open("{title:'Password', userAccessToken:'tok1'}").get();

        Intent intent = activity.getIntent();
        // With no tint option or preference, the extra holds #FFA308. Options left unset put no
        // extra at all.
        assertEquals("#FFA308", intent.getStringExtra(AbstractWebViewActivity.EXTRA_TINT_COLOR));
        assertFalse(intent.hasExtra(AbstractWebViewActivity.EXTRA_NOTE_TEXT_SIZE));
        assertFalse(intent.hasExtra(AbstractWebViewActivity.EXTRA_TOOLBAR_TEXT_COLOR));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back_button).getVisibility());
        // With no note and no positive button text, both views are gone rather than shown empty.
        assertEquals(View.GONE, activity.findViewById(R.id.note_text).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.positive_button).getVisibility());
        // The default tint reaches the negative button's text.
        assertEquals(Color.parseColor("#FFA308"), ((Button) activity.findViewById(R.id.negative_button)).getCurrentTextColor());
    }

    @Test
    public void skipAnswersOnceAndCloseOnlyWhenNothingAnswered() throws Exception {
        ActivityController<PasswordChangeWebViewActivity> screen = open("{title:'P', userAccessToken:'tok1', negativeButtonText:'Skip'}");
        screen.get().findViewById(R.id.negative_button).performClick();
        assertTrue(screen.get().isFinishing());
        // Destroying after the skip must not add a "close" answer: the screen answers once.
        screen.pause().stop().destroy();
        assertEquals(1, callback.results.size());
        assertEquals("OK:skip", callback.last());

        // A fresh callback, so the second screen's answer is read alone.
        callback = host.callback();
        screen = open("{title:'P', userAccessToken:'tok1'}");
        screen.get().findViewById(R.id.back_button).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // The back button answers nothing itself. "close" comes when the screen is destroyed with
        // nothing answered.
        assertEquals("OK:close", callback.last());
    }

    @Test
    public void missingMandatoryOptionThrowsAndUnknownActionOpensNothing() throws Exception {
        try {
            // A missing userAccessToken throws JSONException out of execute, before any screen
            // starts.
            plugin.execute("showUserEditWebView", new JSONArray().put(new JSONObject("{title:'Edit'}")), callback);
            fail("userAccessToken is mandatory");
        } catch (JSONException expected) {
            // as the plugin says
        }
        // An unknown show action still returns true, but starts nothing and answers nothing.
        assertTrue(plugin.execute("showNothingWebView", new JSONArray().put(new JSONObject("{title:'x'}")), callback));
        assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
        assertTrue(callback.results.isEmpty());
    }
}
