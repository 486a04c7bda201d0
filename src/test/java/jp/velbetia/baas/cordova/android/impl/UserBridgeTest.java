/*
 * Tests the bridge's user actions (registering, fetching, renewing the access token, issuing a
 * model change code, clearing the push token and switching the used language) by calling each
 * action by name and checking the JSON that its callback carries. On failure that JSON holds a
 * status_code, and for a rejected user token also a message in the current language. The last two
 * tests answer every request with a fixed body to check how malformed answers are reported.
 */
package jp.velbetia.baas.cordova.android.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import jp.velbetia.baas.cordova.android.CordovaHost;

import org.json.JSONObject;
import org.junit.Test;

public class UserBridgeTest extends BridgeTestBase {

    /**
     * One existing user whose access token is tok-7, and three locales; fr has not_use_flg '1',
     * which is why the last language test expects it to be refused.
     */
    private static final String TENANT = "{users: [{user_id: '7', user_name: 'Aoki Ken', user_access_token: 'tok-7', point: '120',"
            + " push_device_token: 'push-7', favorite_team: 'Frontiers'}],"
            + " locales: [{code: '1', language_cd: 'ja'}, {code: '2', language_cd: 'en'}, {code: '3', language_cd: 'fr', not_use_flg: '1'}]}";

    @Test
    public void registerThenGetUser() throws Exception {
        serve(TENANT);
        JSONObject registered = object(call("registUser", "{login_id: 'sato', user_name: 'Sato Yui', sex_cd: '2',"
                + " birth_day: '2001-04-05', favorite_team: 'Frontiers'}"));
        String token = registered.getString("user_access_token");
        assertEquals("Sato Yui", registered.getString("user_name"));
        // A freshly registered user starts at zero points, and the returned token is then used to
        // read the user back.
        assertEquals(0, registered.getInt("point"));

        JSONObject user = object(call("getUser", token));
        assertEquals(registered.getString("user_id"), user.getString("user_id"));
        // birth_day is sent as the string '2001-04-05' but comes back as an object with a year
        // field, and favorite_team comes back under attributes.
        assertEquals(2001, user.getJSONObject("birth_day").getInt("year"));
        assertEquals("Frontiers", user.getJSONObject("attributes").getString("favorite_team"));
        assertEquals("Aoki Ken", object(call("getUser", "tok-7")).getString("user_name"));

        // Registering the same login_id again must fail with status 9006, even though the user
        // name differs.
        CordovaHost.Callback duplicate = call("registUser", "{login_id: 'sato', user_name: 'Other'}");
        assertEquals("9006", object(duplicate).getString("status_code"));
    }

    @Test
    public void renewedTokenReplacesTheOldOne() throws Exception {
        serve(TENANT);
        String renewed = object(call("updateUserAccessToken", "tok-7")).getString("user_access_token");
        assertNotEquals("tok-7", renewed);

        assertEquals("7", object(call("getUser", renewed)).getString("user_id"));
        // After renewal the old token no longer identifies anyone, so the callback is an ERROR:
        // result with status 9003.
        CordovaHost.Callback old = call("getUser", "tok-7");
        assertTrue(old.last().startsWith("ERROR:"));
        assertEquals("9003", object(old).getString("status_code"));
    }

    @Test
    public void modelChangeCodeAndPushTokenClear() throws Exception {
        serve(TENANT);
        JSONObject code = object(call("registModelChangeCode", "tok-7"));
        // The code must be exactly eight digits, leading zeros included.
        assertTrue(code.getString("model_change_code").matches("\\d{8}"));
        assertTrue(code.getJSONObject("limit_date").has("year"));

        assertEquals("OK:{user_id=7}", call("clearPushDeviceToken", "{user_id: '7', user_access_token: 'tok-7'}").last());
        assertEquals("9003", object(call("clearPushDeviceToken", "{user_id: '7', user_access_token: 'nobody'}")).getString("status_code"));
    }

    @Test
    public void usedLanguageChangesTheNextRequestsLanguage() throws Exception {
        serve(TENANT);
        // Before any change the rejection message is English; after switching to ja, the same
        // failing request gets the Japanese text, even though it uses a different token from the
        // one that made the change.
        assertEquals("Invalid user access token.", object(call("getUser", "nobody")).getString("message"));

        assertEquals("ja", object(call("editUsedLanguage", "tok-7", "ja")).getString("updateLocale"));
        assertEquals("ユーザーアクセストークンが正しくありません。", object(call("getUser", "nobody")).getString("message"));

        // fr is marked as not in use, so the switch fails with 9004 and later messages stay
        // Japanese.
        CordovaHost.Callback unused = call("editUsedLanguage", "tok-7", "fr");
        assertEquals("9004", object(unused).getString("status_code"));
        assertEquals("ユーザーアクセストークンが正しくありません。", object(call("getUser", "nobody")).getString("message"));
    }

    @Test
    public void answerWithoutStatusIsSdkError() throws Exception {
        // A body without a status field must not count as success and is reported as status 5011.
        answerEvery("{\"contents\":{\"user_info\":{\"user_id\":\"1\"}}}");
        CordovaHost.Callback callback = call("getUser", "tok-7");
        assertFalse(callback.last().startsWith("OK:"));
        assertEquals("5011", object(callback).getString("status_code"));
    }

    @Test
    public void successWithoutContentsIsSdkError() throws Exception {
        // Even a success status of 1001 is reported as 5011 when contents is missing.
        answerEvery("{\"status\":\"1001\",\"message\":\"OK\"}");
        assertEquals("5011", object(call("getUser", "tok-7")).getString("status_code"));
    }
}
