package jp.velbetia.baas.cordova.android.impl;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import jp.co.quarenia.android.baasatrakuza.client.TenantSettings;
import jp.velbetia.baas.cordova.android.CordovaHost;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tenantstub.TenantServer;

/**
 * RKZClient as the host made it, against the tenant server's stand-in on this machine; the tenant
 * settings are stored as a successful initialize would store them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {

    protected CordovaHost host;

    protected CordovaPlugin rkzClient;

    protected TenantServer server;

    /**
     * Only set by answerEvery, and stopped after the test.
     */
    private HttpServer fixedAnswer;

    @Before
    public void startHost() {
        host = CordovaHost.start();
        rkzClient = host.plugin("RKZClient");
    }

    @After
    public void stopServer() {
        // server stays null when a test never called serve, for example one that only uses
        // answerEvery.
        if (server != null) {
            server.close();
        }
        if (fixedAnswer != null) {
            fixedAnswer.stop(0);
        }
    }

    /** Starts the stand-in with the test's data and the tenant's credentials. */
    protected void serve(String data) throws Exception {
        // The credentials are put after the test's data, so they replace any the data sets.
        JSONObject json = new JSONObject(data)
                .put("tenant_id", TenantSettings.TENANT_ID)
                .put("tenant_security_key", TenantSettings.SECURITY_KEY)
                .put("basic_auth_id", TenantSettings.BASIC_AUTH_ID)
                .put("basic_auth_password", TenantSettings.BASIC_AUTH_PASSWORD);
        server = TenantServer.start(json);
        // From here RKZClient sends its requests to this server's base URL.
        TenantSettings.store(host.activity, server.getBaseUrl());
    }

    /**
     * Points the tenant settings at a server of the test's own that answers every request with
     * the same body, for answers the tenant server never gives.
     */
    protected void answerEvery(String body) throws Exception {
        // Port 0 lets the system pick a free port on loopback; the real port is read back below.
        fixedAnswer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fixedAnswer.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, so a body with
            // multi-byte characters is sent whole.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fixedAnswer.start();
        TenantSettings.store(host.activity, "http://127.0.0.1:" + fixedAnswer.getAddress().getPort() + "/");
    }

    /** Runs the action with the arguments and waits for its answer. */
    protected CordovaHost.Callback call(String action, Object... args) throws Exception {
        CordovaHost.Callback callback = host.callback();
        JSONArray array = new JSONArray();
        for (Object arg : args) {
            // Strings starting with [ or { go in as parsed JSON, and everything else goes in as
            // given, so a plain string argument can't start with either. Only one-line strings are
            // parsed, since . does not match a line break.
            array.put(arg instanceof String && ((String) arg).matches("^[\\[{].*") ? parse((String) arg) : arg);
        }
        // execute answers false when the plugin has no such action.
        if (!rkzClient.execute(action, array, callback)) {
            throw new AssertionError("no task for " + action);
        }
        // Blocks until the plugin has answered.
        return callback.await();
    }

    private static Object parse(String json) throws Exception {
        return json.startsWith("[") ? new JSONArray(json) : new JSONObject(json);
    }

    /** The answer's payload: a JSONObject or JSONArray. */
    protected static Object payload(CordovaHost.Callback callback) throws Exception {
        // Only the last result counts. Its message must be JSON text, or the parse throws.
        return parse(callback.results.get(callback.results.size() - 1).getMessage());
    }

    protected static JSONObject object(CordovaHost.Callback callback) throws Exception {
        return (JSONObject) payload(callback);
    }

    protected static JSONArray array(CordovaHost.Callback callback) throws Exception {
        return (JSONArray) payload(callback);
    }

    /** The codes of the items, as "a,b,c". */
    protected static String codes(JSONArray items) throws Exception {
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            // The comma goes before every code but the first, so no items give an empty result.
            codes.append(codes.length() == 0 ? "" : ",").append(items.getJSONObject(i).getString("code"));
        }
        return codes.toString();
    }
}
