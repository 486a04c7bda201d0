package jp.velbetia.baas.cordova.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import jp.co.quarenia.android.baasatrakuza.client.TenantSettings;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/**
 * Each screen from the JavaScript action to its callback, through the plugin the host made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebViewShadow.class)
public class WebViewScreensTest {

    /**
     * Ends with "/" because the screens' paths are appended directly, as in BASE +
     * "members/profile".
     */
    private static final String BASE = "https://tenant.test/";

    /**
     * The fields that screens taking a user token post, in this order, between the init action and
     * the last flag.
     */
    private static final String KEYS = "&user_access_token=tok1&tenant_security_key=" + TenantSettings.SECURITY_KEY;

    private CordovaHost host;

    private CordovaPlugin plugin;

    @Before
    public void setUp() {
        host = CordovaHost.start();
        TenantSettings.store(host.activity, BASE);
        plugin = host.plugin("RKZWebViewClient");
    }

    /** A screen opened by its action, as the plugin started it. */
    private class Screen {
        /**
         * Each screen has its own callback, so the results hold only that screen's answers.
         */
        final CordovaHost.Callback callback = host.callback();
        ActivityController<? extends Activity> controller;
        AbstractWebViewActivity activity;
        PostingWebViewShadow web;

        /** Plays the page's part: the page navigates to the URL. */
        boolean page(String url) {
            WebView webView = activity.getWebView();
            // True means the screen took the URL itself; false leaves it to the web view.
            return web.getWebViewClient().shouldOverrideUrlLoading(webView, url);
        }

        void close() {
            // Runs the screen to destroyed as a user leaving it. Screens that answer on close do
            // so here.
            controller.pause().stop().destroy();
        }
    }

    private Screen open(String action, String options) throws Exception {
        Screen screen = new Screen();
        plugin.execute(action, new JSONArray().put(new JSONObject(options)), screen.callback);
        Intent intent = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        // The screen class comes from the intent, so one helper opens every action.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screen.controller = Robolectric.buildActivity(type, intent).setup();
        screen.activity = (AbstractWebViewActivity) screen.controller.get();
        // This is the shadow of the screen's own web view, where its post is recorded.
        screen.web = Shadow.extract(screen.activity.getWebView());
        return screen;
    }

    private static void assertPosted(Screen screen, String url, String form) {
        assertEquals(url, screen.web.postedUrl);
        assertEquals(form, screen.web.postedForm);
    }

    private static void assertAnswer(Screen screen, String expected) throws Exception {
        assertEquals(expected, screen.callback.last());
        // Exactly one answer, so a second one, such as a close after complete, fails the check.
        assertEquals(1, screen.callback.results.size());
    }

    @Test
    public void userEntryCompletesWithTokenOrHandsOverFacebook() throws Exception {
        Screen screen = open("showUserEntryWebView", "{title:'Entry', closeWhenComplete:true}");
        // With closeWhenComplete true the entry screen posts custom_scheme_flg=1; without it the
        // flag is 0, as in the regist screen.
        assertPosted(screen, BASE + "users/member_entry/high_class", "pixim_member_init_action=0001&custom_scheme_flg=1");
        // The completion URL's query is answered with event_name "complete", and the screen
        // finishes.
        assertTrue(screen.page("apicall://rakuza_complete?user_access_token=new1"));
        assertAnswer(screen, "OK:{event_name=complete, user_access_token=new1}");
        assertTrue(screen.activity.isFinishing());

        screen = open("showUserEntryWebView", "{title:'Entry'}");
        // Other schemes return false and stay with the web view.
        assertFalse(screen.page("mailto:help@tenant.test"));
        // A page under that external-auth path is taken over even on another host. It is answered
        // with no token.
        assertTrue(screen.page("https://sns.test/users/member_entry/external_auth/facebook?x=1"));
        assertAnswer(screen, "OK:{event_name=facebook_auth}");
    }

    @Test
    public void userRegistScreensCompleteWithToken() throws Exception {
        Screen screen = open("showUserRegistWebView", "{title:'Regist', urlParameter:'pre7'}");
        // urlParameter becomes the last path segment.
        assertPosted(screen, BASE + "users/member_entry/regist/pre7", "pixim_member_init_action=0001&custom_scheme_flg=0");
        screen.page("apicall://rakuza_complete?user_access_token=new2");
        assertAnswer(screen, "OK:{event_name=complete, user_access_token=new2}");

        screen = open("showUserRegistFromFacebookWebView", "{title:'FB', facebookToken:'fb9', closeWhenComplete:true}");
        assertPosted(screen, BASE + "users/member_entry/sns_regist/facebook/fb9", "pixim_member_init_action=0001&custom_scheme_flg=1");
        assertFalse(screen.page("tel:0312345678"));
        screen.page("apicall://rakuza_complete?user_access_token=new3");
        assertAnswer(screen, "OK:{event_name=complete, user_access_token=new3}");
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void memberScreensPostTokenAndCompleteThenClose() throws Exception {
        String[][] screens = {
                {"showUserEditWebView", "{}", "members/profile"},
                {"showForcedPasswordChangeWebView", "{}", "members/change_pw/forced"},
                {"showMailChangeWebView", "{}", "members/mail_change"},
                {"showMailChangeCompleteWebView", "{urlParameter:'rc5'}", "members/mail_change/complete/rc5"},
                {"showPasswordChangeWebView", "{}", "members/change_pw"},
        };
        for (String[] s : screens) {
            JSONObject options = new JSONObject(s[1]).put("title", "T").put("userAccessToken", "tok1").put("closeWhenComplete", true);
            Screen screen = open(s[0], options.toString());
            // Member screens post the token and the security key. closeWhenComplete true gives
            // flag 1.
            assertPosted(screen, BASE + s[2], "pixim_member_init_action=0001" + KEYS + "&custom_scheme_flg=1");
            // An ordinary tenant page stays in the web view and answers nothing.
            assertFalse(screen.page("https://tenant.test/members/next"));
            assertTrue(screen.page("apicall://rakuza_complete"));
            // With no query the answer is the plain string "complete", not an object.
            assertAnswer(screen, "OK:complete");
            assertTrue(s[0], screen.activity.isFinishing());
        }
    }

    @Test
    public void reminderPasswordCompletes() throws Exception {
        Screen screen = open("showReminderPasswordWebView", "{title:'Reminder'}");
        // The trailing slash is part of this screen's URL.
        assertPosted(screen, BASE + "users/reminder/pass/", "pixim_member_init_action=0001&custom_scheme_flg=0");
        screen.page("apicall://rakuza_complete");
        assertAnswer(screen, "OK:complete");
    }

    @Test
    public void externalLoginsAnswerQueryAndErrorOnFailingResult() throws Exception {
        for (String sns : new String[] {"Twitter", "Yahoo"}) {
            Screen screen = open("showLogin" + sns + "WebView", "{title:'Login'}");
            // The action's service name in lower case is the path's last segment.
            assertPosted(screen, BASE + "users/auth/external_auth/" + sns.toLowerCase(), "pixim_member_init_action=0001&custom_scheme_flg=0");
            screen.page("apicall://rakuza_complete?result_cd=0000&user_access_token=sns1");
            // The raw first result is read because only these two keys are checked; other keys,
            // such as result_cd, may be present.
            JSONObject answer = new JSONObject(screen.callback.results.get(0).getMessage());
            assertEquals("complete", answer.getString("event_name"));
            assertEquals("sns1", answer.getString("user_access_token"));
            assertTrue(screen.activity.isFinishing());

            screen = open("showLogin" + sns + "WebView", "{title:'Login'}");
            screen.page("apicall://rakuza_complete?result_cd=9001");
            // result_cd 9001 answers an error holding it, and the screen still finishes.
            assertAnswer(screen, "ERROR:{result_cd=9001}");
            assertTrue(screen.activity.isFinishing());
        }
    }

    @Test
    public void userDataDownloadKeepsCallbackOpenUntilClose() throws Exception {
        Screen screen = open("showUserDataDownloadWebView", "{title:'Download', userAccessToken:'tok1'}");
        assertPosted(screen, BASE + "members/user_download", "pixim_member_init_action=0001" + KEYS + "&custom_scheme_flg=1");
        // The uri is resolved against BASE and opened in another activity. "download" keeps the
        // callback, so a later answer can follow.
        screen.page("apicall://rakuza_complete?uri=files/user1.zip");
        assertEquals("OK:download", screen.callback.last());
        assertTrue(screen.callback.results.get(0).getKeepCallback());
        assertEquals(BASE + "files/user1.zip", shadowOf(screen.activity).getNextStartedActivity().getDataString());
        // The screen stays open after a download.
        assertFalse(screen.activity.isFinishing());

        screen.close();
        // Closing adds "close" as the second answer on the same callback.
        assertEquals("OK:close", screen.callback.last());
        assertEquals(2, screen.callback.results.size());
    }

    @Test
    public void userDataDeleteCompletesOnceItsCompletionPageShows() throws Exception {
        Screen screen = open("showUserDataDeleteWebView", "{title:'Delete', userAccessToken:'tok1', negativeButtonText:'Back'}");
        assertPosted(screen, BASE + "members/user_delete", "pixim_member_init_action=0001" + KEYS + "&custom_scheme_flg=0");
        assertFalse(screen.page("mailto:help@tenant.test"));
        // Reaching the completion page answers nothing and stays in the web view. After it, the
        // negative button answers "complete".
        assertFalse(screen.page("https://tenant.test/members/user_delete/complete"));
        screen.activity.findViewById(jp.co.dalsadex.smaspo.fan.fujitsu.frontiers.R.id.negative_button).performClick();
        assertAnswer(screen, "OK:complete");

        screen = open("showUserDataDeleteWebView", "{title:'Delete', userAccessToken:'tok1'}");
        // The completion URL alone also answers "complete".
        screen.page("apicall://rakuza_complete");
        assertAnswer(screen, "OK:complete");
    }

    @Test
    public void stravaLinkCompletesWithQuery() throws Exception {
        Screen screen = open("showSTRAVALinkWebView", "{title:'STRAVA', userAccessToken:'tok1'}");
        assertPosted(screen, BASE + "members/strava_auth", "pixim_member_init_action=0001" + KEYS + "&custom_scheme_flg=0");
        screen.page("apicall://rakuza_complete?athlete=42");
        // The query's keys are passed through next to event_name.
        assertAnswer(screen, "OK:{athlete=42, event_name=complete}");
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void entrySurveyPostsToItsUrlAndCompletes() throws Exception {
        Screen screen = open("showEntrySurveyWebView", "{title:'Survey', url:'https://tenant.test/events/entry/5', userAccessToken:'tok1'}");
        // The survey posts to its own url with init action 0002, and sends web_view_redirect=1
        // instead of custom_scheme_flg.
        assertPosted(screen, "https://tenant.test/events/entry/5", "pixim_member_init_action=0002" + KEYS + "&web_view_redirect=1");
        assertTrue(screen.page("apicall://loto"));
        assertAnswer(screen, "OK:complete");
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void ticketAnswersItsPurchaseWhenClosed() throws Exception {
        Screen screen = open("showTicketWebView", "{title:'Ticket', url:'https://tenant.test/ticket/buy', userAccessToken:'tok1', testEntry:true}");
        // testEntry true adds test_entry=1. This screen sends web_view_redirect as 0001.
        assertPosted(screen, "https://tenant.test/ticket/buy", "pixim_member_init_action=0002" + KEYS + "&web_view_redirect=0001&test_entry=1");
        assertTrue(screen.page("apicall://ticket?ticketgroup_cd=G1&buy_history_no=H9"));
        // The purchase is held, not answered, until the screen closes.
        assertTrue(screen.callback.results.isEmpty());
        screen.close();
        assertAnswer(screen, "OK:{buy_history_no=H9, event_name=complete, ticketgroup_cd=G1}");

        screen = open("showTicketWebView", "{title:'Ticket', url:'https://tenant.test/ticket/buy', userAccessToken:'tok1'}");
        screen.close();
        // Closed with no purchase, the answer is an object with event "close", unlike the plain
        // string of the other screens.
        assertAnswer(screen, "OK:{event_name=close}");
    }

    @Test
    public void ticketTransferReceiveAnswersCompleteOrCancel() throws Exception {
        Screen screen = open("showTicketTansferReceiveWebView", "{title:'Receive', urlParameter:'key1', userAccessToken:'tok1'}");
        assertPosted(screen, BASE + "members/ticket_transfer_receive/index/key1", "pixim_member_init_action=0001" + KEYS + "&custom_scheme_flg=0");
        screen.page("apicall://rakuza_complete?ticket_no=T3");
        assertAnswer(screen, "OK:{event_name=complete, ticket_no=T3}");
        assertTrue(screen.activity.isFinishing());

        screen = open("showTicketTansferReceiveWebView", "{title:'Receive', urlParameter:'key1', userAccessToken:'tok1'}");
        // With cancel=1 the answer is "cancel" alone, and ticket_no is dropped.
        screen.page("apicall://rakuza_complete?cancel=1&ticket_no=T3");
        assertAnswer(screen, "OK:{event_name=cancel}");
    }
}
