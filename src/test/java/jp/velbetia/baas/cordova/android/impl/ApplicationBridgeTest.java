/*
 * Checks that the application config and locale actions turn the tenant's string fields into typed
 * values. It also checks that a tenant with no application entry answers an error instead of a
 * config.
 */
package jp.velbetia.baas.cordova.android.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jp.velbetia.baas.cordova.android.CordovaHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ApplicationBridgeTest extends BridgeTestBase {

    @Test
    public void applicationConfigAndLanguagesComeFromTheTenant() throws Exception {
        // Every field is served as a string. The assertions below show app_end_flg '0' coming back
        // as false and the end date as an object with a numeric year. news_tab, which is not one
        // of the fixed fields, shows up under attributes.
        serve("{application: {code: 'app1', name: 'Frontiers', version_android: '1.1.0', app_end_flg: '0',"
                + " app_end_dte: '2027-03-31 23:59:00', sort_no: '1', news_tab: 'on'},"
                + " locales: [{code: '1', language_cd: 'ja', language_cd_name: '日本語', default_flg: '1', sort_no: '1'},"
                + " {code: '2', language_cd: 'zh-TW', language_cd_name: '繁體中文', default_flg: '0', sort_no: '2'}]}");

        JSONObject config = object(call("getApplicationConfig"));
        assertEquals("app1", config.getString("code"));
        assertEquals("1.1.0", config.getString("version_android"));
        assertEquals(false, config.getBoolean("app_end_flg"));
        assertEquals(2027, config.getJSONObject("app_end_dte").getInt("year"));
        assertEquals("on", config.getJSONObject("attributes").getString("news_tab"));

        JSONArray locales = array(call("getLocaleList"));
        assertEquals(2, locales.length());
        assertEquals(true, locales.getJSONObject(0).getBoolean("default_flg"));
        // The language code 'zh-TW' comes back as locale 'zh_TW', with an underscore in place of
        // the hyphen.
        assertEquals("zh_TW", locales.getJSONObject(1).getString("locale"));
        assertEquals("繁體中文", locales.getJSONObject(1).getString("language_name"));
    }

    @Test
    public void tenantWithoutApplicationConfigAnswersMismatch() throws Exception {
        serve("{}");
        CordovaHost.Callback callback = call("getApplicationConfig");
        // The last message carries an ERROR: prefix, yet its payload still parses as an object
        // with a status code.
        assertTrue(callback.last().startsWith("ERROR:"));
        assertEquals("9011", object(callback).getString("status_code"));
    }
}
