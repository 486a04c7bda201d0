/*
 * Connects Cordova JavaScript calls to native Android screens that each host a web page. execute
 * stores the caller's CallbackContext in CallbackContextLocator under the action name, then sends
 * the action to one show method. That method reads the first argument object and builds an
 * explicit Intent. It fills the Intent with the shared appearance extras from setCommonExtras and
 * its own required or optional keys, then starts the matching activity for a result through
 * cordova. Appearance values come from the argument object when present, and otherwise from the
 * app's Cordova preferences under a prefixed name. The started activity later fetches the stored
 * context by the same action string to report its outcome.
 */
package jp.velbetia.baas.cordova.android;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RKZWebViewClient extends CordovaPlugin {

    /**
     * getPrefName prepends this to a capitalised argument key, so the argument toolbarTintColor
     * falls back to the preference rkz:ToolbarTintColor.
     */
    private static final String PREF_NAME_PREFIX = "rkz:";

    private static final String TAG = "RKZWebViewClient";

    /**
     * Request codes passed to cordova.startActivityForResult by the show methods below.
     */
    private static final int RC_SHOW_USER_ENTRY               = 1;
    private static final int RC_SHOW_USER_REGIST              = 1;
    private static final int RC_SHOW_USER_EDIT                = 1;
    private static final int RC_SHOW_REMINDER_PASSWORD        = 1;
    private static final int RC_SHOW_FORCED_PASSWORD_CHANGE   = 1;
    private static final int RC_SHOW_MAIL_CHANGE              = 1;
    private static final int RC_SHOW_MAIL_CHANGE_COMPLETE     = 1;
    private static final int RC_SHOW_PASSWORD_CHANGE          = 1;
    private static final int RC_SHOW_LOGIN_TWITTER            = 1;
    private static final int RC_SHOW_LOGIN_YAHOO              = 1;
    private static final int RC_SHOW_USER_DATA_DOWNLOAD       = 1;
    private static final int RC_SHOW_USER_DATA_DELETE         = 1;
    private static final int RC_SHOW_STRAVA_LINK              = 1;
    private static final int RC_SHOW_ENTRY_SURVEY             = 1;
    private static final int RC_SHOW_TICKET                   = 1;
    private static final int RC_SHOW_TICKET_TANSFER_RECEIVE   = 1;

    /**
     * The context must be stored before dispatch, because the activity that gets started looks it
     * up with this same action string. An action matching none of the branches starts nothing and
     * sends no callback, yet true is still returned.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        CallbackContextLocator.setCallbackContext(action, callbackContext);

        // equals is case-sensitive, so the JavaScript side must send these exact spellings; the
        // same strings are the keys the activities use to find their context.
        if (action.equals("showUserEntryWebView")) {
            showUserEntryWebView(args, callbackContext);
        } else if (action.equals("showUserRegistWebView")) {
            showUserRegistWebView(args, callbackContext);
        } else if (action.equals("showUserRegistFromFacebookWebView")) {
            showUserRegistFromFacebookWebView(args, callbackContext);
        } else if (action.equals("showUserEditWebView")) {
            showUserEditWebView(args, callbackContext);
        } else if (action.equals("showReminderPasswordWebView")) {
            showReminderPasswordWebView(args, callbackContext);
        } else if (action.equals("showForcedPasswordChangeWebView")) {
            showForcedPasswordChangeWebView(args, callbackContext);
        } else if (action.equals("showMailChangeWebView")) {
            showMailChangeWebView(args, callbackContext);
        } else if (action.equals("showMailChangeCompleteWebView")) {
            showMailChangeCompleteWebView(args, callbackContext);
        } else if (action.equals("showPasswordChangeWebView")) {
            showPasswordChangeWebView(args, callbackContext);
        } else if (action.equals("showLoginTwitterWebView")) {
            showLoginTwitterWebView(args, callbackContext);
        } else if (action.equals("showLoginYahooWebView")) {
            showLoginYahooWebView(args, callbackContext);
        } else if (action.equals("showUserDataDownloadWebView")) {
            showUserDataDownloadWebView(args, callbackContext);
        } else if (action.equals("showUserDataDeleteWebView")) {
            showUserDataDeleteWebView(args, callbackContext);
        } else if (action.equals("showSTRAVALinkWebView")) {
            showSTRAVALinkWebView(args, callbackContext);
        } else if (action.equals("showEntrySurveyWebView")) {
            showEntrySurveyWebView(args, callbackContext);
        } else if (action.equals("showTicketWebView")) {
            showTicketWebView(args, callbackContext);
        } else if (action.equals("showTicketTansferReceiveWebView")) {
            showTicketTansferReceiveWebView(args, callbackContext);
        }

        return true;
    }

    /**
     * Each show method follows this shape. args.getJSONObject(0) throws JSONException when the
     * first argument is missing or not an object, and that exception leaves execute before any
     * activity starts. Passing this to startActivityForResult makes Cordova route the result back
     * to this plugin.
     */
    private void showUserEntryWebView(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject arg = args.getJSONObject(0);

        Intent intent = new Intent(cordova.getActivity(), UserEntryWebViewActivity.class);
        setCommonExtras(intent, arg);
        // optBoolean gives false when closeWhenComplete is absent or not a boolean.
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE", arg.optBoolean("closeWhenComplete", false));
        cordova.startActivityForResult(this, intent, RC_SHOW_USER_ENTRY);
    }

    private void showUserRegistWebView(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject arg = args.getJSONObject(0);

        Intent intent = new Intent(cordova.getActivity(), UserRegistWebViewActivity.class);
        setCommonExtras(intent, arg);
        // urlParameter is required: getString throws JSONException if the key is missing or null,
        // so the activity is not started.
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.URL_PARAMETER", arg.getString("urlParameter"));
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE", arg.optBoolean("closeWhenComplete", false));
        cordova.startActivityForResult(this, intent, RC_SHOW_USER_REGIST);
    }

    private void showUserRegistFromFacebookWebView(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject arg = args.getJSONObject(0);

        Intent intent = new Intent(cordova.getActivity(), UserRegistFromFacebookWebViewActivity.class);
        setCommonExtras(intent, arg);
        // Uses the same request code as showUserRegistWebView, and requires facebookToken in the
        // same way as urlParameter above.
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.FACEBOOK_TOKEN", arg.getString("facebookToken"));
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE", arg.optBoolean("closeWhenComplete", false));
        cordova.startActivityForResult(this, intent, RC_SHOW_USER_REGIST);
    }

    private void showUserEditWebView(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject arg = args.getJSONObject(0);

        Intent intent = new Intent(cordova.getActivity(), UserEditWebViewActivity.class);
        setCommonExtras(intent, arg);
        // userAccessToken is required; if it is missing, getString throws before the Intent is
        // sent.
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN", arg.getString("userAccessToken"));
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE", arg.optBoolean("closeWhenComplete", false));
        cordova.startActivityForResult(this, intent, RC_SHOW_USER_EDIT);
    }

    private void showReminderPasswordWebView(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject arg = args.getJSONObject(0);

        Intent intent = new Intent(cordova.getActivity(), ReminderPasswordWebViewActivity.class);
        setCommonExtras(intent, arg);
        // The activity's own constant holds the same key string as the literal used by the other
        // screens, so ReminderPasswordWebViewActivity reads the flag back under that name.
        intent.putExtra(ReminderPasswordWebViewActivity.EXTRA_CLOSE_WHEN_COMPLETE, arg.optBoolean("closeWhenComplete", false));
        cordova.startActivityForResult(this, intent, RC_SHOW_REMINDER_PASSWORD);
    }

    private void showForcedPasswordChangeWebView(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject arg = args.getJSONObject(0);

        Intent intent = new Intent(cordova.getActivity(), ForcedPasswordChangeWebViewActivity.class);
        setCommonExtras(intent, arg);
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN", arg.getString("userAccessToken"));
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE", arg.optBoolean("closeWhenComplete", false));
        cordova.startActivityForResult(this, intent, RC_SHOW_FORCED_PASSWORD_CHANGE);
    }

    private void showMailChangeWebView(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject arg = args.getJSONObject(0);

        Intent intent = new Intent(cordova.getActivity(), MailChangeWebViewActivity.class);
        setCommonExtras(intent, arg);
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN", arg.getString("userAccessToken"));
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE", arg.optBoolean("closeWhenComplete", false));
        cordova.startActivityForResult(this, intent, RC_SHOW_MAIL_CHANGE);
    }

    private void showMailChangeCompleteWebView(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject arg = args.getJSONObject(0);

        Intent intent = new Intent(cordova.getActivity(), MailChangeCompleteWebViewActivity.class);
        setCommonExtras(intent, arg);
        // Needs both urlParameter and userAccessToken; if either is missing, getString throws
        // before the activity starts.
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.URL_PARAMETER", arg.getString("urlParameter"));
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN", arg.getString("userAccessToken"));
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE", arg.optBoolean("closeWhenComplete", false));
        cordova.startActivityForResult(this, intent, RC_SHOW_MAIL_CHANGE_COMPLETE);
    }

    private void showPasswordChangeWebView(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject arg = args.getJSONObject(0);

        Intent intent = new Intent(cordova.getActivity(), PasswordChangeWebViewActivity.class);
        setCommonExtras(intent, arg);
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN", arg.getString("userAccessToken"));
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE", arg.optBoolean("closeWhenComplete", false));
        cordova.startActivityForResult(this, intent, RC_SHOW_PASSWORD_CHANGE);
    }

    private void showLoginTwitterWebView(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject arg = args.getJSONObject(0);

        // Only the shared extras and the close flag are passed; no token or URL is required for
        // this screen or the next.
        Intent intent = new Intent(cordova.getActivity(), LoginTwitterWebViewActivity.class);
        setCommonExtras(intent, arg);
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE", arg.optBoolean("closeWhenComplete", false));
        cordova.startActivityForResult(this, intent, RC_SHOW_LOGIN_TWITTER);
    }

    private void showLoginYahooWebView(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject arg = args.getJSONObject(0);

        Intent intent = new Intent(cordova.getActivity(), LoginYahooWebViewActivity.class);
        setCommonExtras(intent, arg);
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE", arg.optBoolean("closeWhenComplete", false));
        cordova.startActivityForResult(this, intent, RC_SHOW_LOGIN_YAHOO);
    }

    private void showUserDataDownloadWebView(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject arg = args.getJSONObject(0);

        Intent intent = new Intent(cordova.getActivity(), UserDataDownloadWebViewActivity.class);
        setCommonExtras(intent, arg);
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN", arg.getString("userAccessToken"));
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE", arg.optBoolean("closeWhenComplete", false));
        cordova.startActivityForResult(this, intent, RC_SHOW_USER_DATA_DOWNLOAD);
    }

    private void showUserDataDeleteWebView(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject arg = args.getJSONObject(0);

        Intent intent = new Intent(cordova.getActivity(), UserDataDeleteWebViewActivity.class);
        setCommonExtras(intent, arg);
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN", arg.getString("userAccessToken"));
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE", arg.optBoolean("closeWhenComplete", false));
        cordova.startActivityForResult(this, intent, RC_SHOW_USER_DATA_DELETE);
    }

    private void showSTRAVALinkWebView(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject arg = args.getJSONObject(0);

        Intent intent = new Intent(cordova.getActivity(), STRAVALinkWebViewActivity.class);
        setCommonExtras(intent, arg);
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN", arg.getString("userAccessToken"));
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE", arg.optBoolean("closeWhenComplete", false));
        cordova.startActivityForResult(this, intent, RC_SHOW_STRAVA_LINK);
    }

    private void showEntrySurveyWebView(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject arg = args.getJSONObject(0);

        Intent intent = new Intent(cordova.getActivity(), EntrySurveyWebViewActivity.class);
        setCommonExtras(intent, arg);
        // These screens take a caller-supplied url as well as the access token, and neither puts a
        // CLOSE_WHEN_COMPLETE extra.
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.URL", arg.getString("url"));
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN", arg.getString("userAccessToken"));
        cordova.startActivityForResult(this, intent, RC_SHOW_ENTRY_SURVEY);
    }

    private void showTicketWebView(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject arg = args.getJSONObject(0);

        Intent intent = new Intent(cordova.getActivity(), TicketWebViewActivity.class);
        setCommonExtras(intent, arg);
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.URL", arg.getString("url"));
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN", arg.getString("userAccessToken"));
        // testEntry is optional; optBoolean gives false when it is absent or not a boolean.
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.TEST_ENTRY", arg.optBoolean("testEntry", false));
        cordova.startActivityForResult(this, intent, RC_SHOW_TICKET);
    }

    private void showTicketTansferReceiveWebView(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject arg = args.getJSONObject(0);

        Intent intent = new Intent(cordova.getActivity(), TicketTansferReceiveWebViewActivity.class);
        setCommonExtras(intent, arg);
        // Requires urlParameter and userAccessToken together, plus the usual optional close flag.
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.URL_PARAMETER", arg.getString("urlParameter"));
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.USER_ACCESS_TOKEN", arg.getString("userAccessToken"));
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.CLOSE_WHEN_COMPLETE", arg.optBoolean("closeWhenComplete", false));
        cordova.startActivityForResult(this, intent, RC_SHOW_TICKET_TANSFER_RECEIVE);
    }

    /**
     * Adds the extras every screen shares. title is mandatory, because getString throws when it is
     * missing or null. backEnabled defaults to true. The colour, style and size values are put
     * only when the argument or a preference supplies them, so a missing extra means the value was
     * not set at all. The note and button texts never fall back to preferences.
     */
    private void setCommonExtras(Intent intent, JSONObject arg) throws JSONException {
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.TITLE", arg.getString("title"));
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.BACK_ENABLED", arg.optBoolean("backEnabled", true));

        String toolbarTextColor = getArgOrPrefAsString(arg, "toolbarTextColor");
        if (toolbarTextColor != null) {
            intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.TOOLBAR_TEXT_COLOR", toolbarTextColor);
        }

        String toolbarTintColor = getArgOrPrefAsString(arg, "toolbarTintColor");
        if (toolbarTintColor != null) {
            intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.TOOLBAR_TINT_COLOR", toolbarTintColor);
        }

        // TINT_COLOR is always put. The argument value comes first, then the preference
        // rkz:TintColor, then "#FFA308" when neither exists.
        intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.TINT_COLOR", getArgOrPrefAsString(arg, "tintColor", "#FFA308"));

        String noteTextColor = getArgOrPrefAsString(arg, "noteTextColor");
        if (noteTextColor != null) {
            intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.NOTE_TEXT_COLOR", noteTextColor);
        }

        String noteTextStyle = getArgOrPrefAsString(arg, "noteTextStyle");
        if (noteTextStyle != null) {
            intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.NOTE_TEXT_STYLE", noteTextStyle);
        }

        // Stored as a primitive double. A non-numeric argument value reaches here as NaN from
        // optDouble, not as null.
        Double noteTextSize = getArgOrPrefAsDouble(arg, "noteTextSize");
        if (noteTextSize != null) {
            intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.NOTE_TEXT_SIZE", noteTextSize.doubleValue());
        }

        // isNull is true for a missing key and for an explicit JSON null, so either case leaves
        // the extra out; optString turns a non-string value into its text form.
        if (!arg.isNull("note")) {
            intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.NOTE", arg.optString("note"));
        }

        if (!arg.isNull("positiveButtonText")) {
            intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.POSITIVE_BUTTON_TEXT", arg.optString("positiveButtonText"));
        }

        if (!arg.isNull("negativeButtonText")) {
            intent.putExtra("jp.co.quarenia.musenavi.cordova.musenavi.NEGATIVE_BUTTON_TEXT", arg.optString("negativeButtonText"));
        }
    }

    /**
     * A null default lets setCommonExtras skip the extra when neither source supplies the value.
     */
    private String getArgOrPrefAsString(JSONObject arg, String key) {
        return getArgOrPrefAsString(arg, key, null);
    }

    /**
     * The argument wins whenever the key is present and not JSON null; optString turns a number or
     * boolean into its text. Otherwise the value is read from preferences under getPrefName(key).
     * For example, with no tintColor argument and no rkz:TintColor preference, the caller's
     * defaultValue is returned.
     */
    private String getArgOrPrefAsString(JSONObject arg, String key, String defaultValue) {
        return !arg.isNull(key) ? arg.optString(key) : preferences.getString(getPrefName(key), defaultValue);
    }

    /**
     * The argument value comes first. contains is checked before getDouble, so an absent
     * preference gives null instead of 0.0, and the caller then omits NOTE_TEXT_SIZE.
     */
    private Double getArgOrPrefAsDouble(JSONObject arg, String key) {
        if (!arg.isNull(key)) {
            return arg.optDouble(key);
        }
        if (!preferences.contains(getPrefName(key))) {
            return null;
        }
        return preferences.getDouble(getPrefName(key), 0.0);
    }

    /**
     * Upper-cases the first character and adds the prefix: noteTextSize becomes rkz:NoteTextSize.
     * The name must be non-empty, because substring(0, 1) throws on an empty string.
     */
    private String getPrefName(String name) {
        return PREF_NAME_PREFIX + name.substring(0, 1).toUpperCase() + name.substring(1);
    }

}
