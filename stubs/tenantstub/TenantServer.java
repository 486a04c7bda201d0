// STAND-IN for the BaaS tenant server (not the product): see the class comment and the README.
package tenantstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the BaaS tenant server, which can't be had here: a small working replacement on
 * this machine. It takes the SDK's multipart POSTs at {@code /api_control/}, checks Basic auth and
 * the tenant's id and security key against its own settings, dispatches on {@code action} and
 * answers {@code {"status":"1001","contents":{...}}}, or an error status with a message in the
 * request's Accept-Language (ja or en). It works on its own store, filled from the data the test
 * or the start gives it: users and access tokens, search conditions, sort, paging, favorites,
 * read marks, contacts, stored files and deletes.
 *
 * <p>Data: {@code basic_auth_id}, {@code basic_auth_password}, {@code tenant_id},
 * {@code tenant_security_key}, {@code application} (object), {@code locales}, {@code users} and
 * {@code contacts} (arrays), {@code objects} (object id to its items, e.g. coupon, beacon,
 * beacon_spot, spot, stamp_rally, stamp_rally_spot, news) and {@code fields} (object id to its
 * field definitions).
 */
public final class TenantServer implements Closeable {

    private static final String SUCCESS = "1001";

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static final Pattern CONTENT_TYPE = Pattern.compile("Content-Type: (\\S+)");

    private static final Pattern ORDER = Pattern.compile("contents\\[order_condition\\]\\[(.+)\\]\\[sort_no\\]");

    private final HttpServer server;

    private final JSONObject data;

    private final JSONObject objects;

    private final List<JSONObject> favorites = new ArrayList<>();

    private final Map<String, List<String>> readNews = new HashMap<>();

    private int sequence = 1000;

    private TenantServer(JSONObject data) throws IOException {
        this.data = data;
        this.objects = data.has("objects") ? data.optJSONObject("objects") : new JSONObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api_control/", this::handle);
        server.start();
    }

    /** Starts on a free port of this machine with the given data. */
    public static TenantServer start(JSONObject data) throws IOException {
        return new TenantServer(data);
    }

    /** Starts on a free port of this machine with the data of a JSON file. */
    public static TenantServer start(Path dataFile) throws IOException, JSONException {
        return new TenantServer(new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)));
    }

    /** The tenant's base URL; the API is at its {@code api_control/}. */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** An answered error: the status and the key of its message. */
    private static final class Refusal extends Exception {
        final String status;

        Refusal(String status, String messageKey) {
            super(messageKey);
            this.status = status;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (data.optString("basic_auth_id") + ":" + data.optString("basic_auth_password")).getBytes(StandardCharsets.UTF_8));
        if (!"POST".equals(exchange.getRequestMethod()) || !expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
            return;
        }
        boolean english = String.valueOf(exchange.getRequestHeaders().getFirst("Accept-Language")).startsWith("en");
        JSONObject response = new JSONObject();
        try {
            Map<String, Object> params = parseMultipart(body, exchange.getRequestHeaders().getFirst("Content-Type"));
            JSONObject contents = dispatch(params);
            response.put("status", SUCCESS).put("message", "OK").put("contents", contents);
        } catch (Refusal refusal) {
            try {
                response.put("status", refusal.status).put("message", message(refusal.getMessage(), english));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] answer = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String message(String key, boolean english) {
        switch (key) {
            case "tenant": return english ? "Tenant authentication failed." : "テナント認証に失敗しました。";
            case "user": return english ? "Invalid user access token." : "ユーザーアクセストークンが正しくありません。";
            case "param": return english ? "Invalid parameter." : "パラメータが正しくありません。";
            case "notfound": return english ? "No such data." : "データが存在しません。";
            case "duplicate": return english ? "The data already exists." : "データが既に存在します。";
            default: return english ? "Unknown action." : "不明なアクションです。";
        }
    }

    /**
     * Parts of the SDK's multipart body: text values as strings, files as their header, name and
     * bytes.
     */
    private static Map<String, Object> parseMultipart(byte[] body, String contentType) throws Refusal {
        Map<String, Object> params = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            throw new Refusal("9004", "param");
        }
        String delimiter = "--" + contentType.substring(b + "boundary=".length());
        // ISO-8859-1 maps each byte to one char, so indexes in the text are byte offsets.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headerStart = start + delimiter.length();
            if (text.startsWith("--", headerStart)) {
                break;
            }
            int headerEnd = text.indexOf("\r\n\r\n", headerStart);
            int next = text.indexOf("\r\n" + delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) {
                throw new Refusal("9004", "param");
            }
            String header = text.substring(headerStart, headerEnd);
            byte[] value = text.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = NAME.matcher(header);
            if (name.find()) {
                Matcher fileName = FILE_NAME.matcher(header);
                if (fileName.find()) {
                    Matcher type = CONTENT_TYPE.matcher(header);
                    params.put(name.group(1), new Object[] {fileName.group(1), type.find() ? type.group(1) : null, value});
                } else {
                    params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
            start = next + 2;
        }
        return params;
    }

    private JSONObject dispatch(Map<String, Object> params) throws Refusal, JSONException {
        String action = String.valueOf(params.get("action"));
        if (!data.optString("tenant_id").equals(params.get("tenant_id"))
                || !data.optString("tenant_security_key").equals(params.get("tenant_security_key"))) {
            throw new Refusal("9002", "tenant");
        }
        JSONObject contents = new JSONObject();
        switch (action) {
            case "get_system_date":
                return contents.put("system_date", now());
            case "get_application_config":
                return contents.put("data", data.has("application") ? new JSONArray().put(data.getJSONObject("application")) : new JSONArray());
            case "get_locale_list":
                return contents.put("data", list(items(data.optJSONArray("locales")), params, null));
            case "regist_user":
                return contents.put("user_info", registUser(params));
            case "get_user":
                return contents.put("user_info", user(params));
            case "get_new_user_access_token": {
                JSONObject user = user(params);
                user.put("user_access_token", UUID.randomUUID().toString());
                return contents.put("new_access_token", user.getString("user_access_token"));
            }
            case "regist_model_change_code": {
                JSONObject user = user(params);
                user.put("model_change_code", String.format("%08d", Math.abs(UUID.randomUUID().hashCode()) % 100000000));
                return contents.put("model_change_code", user.getString("model_change_code"))
                        .put("limit_date", format(new Date(System.currentTimeMillis() + 24L * 60 * 60 * 1000)));
            }
            case "clear_push_device_token":
                user(params).remove("push_device_token");
                return contents;
            case "edit_used_language":
                return contents.put("update_language_cd", editUsedLanguage(params));
            case "get_point": {
                JSONObject user = user(params);
                return contents.put("user_id", user.getString("user_id")).put("point", user.optString("point", "0"));
            }
            case "get_coupon_list":
                return contents.put("data", list(object("coupon"), params, null));
            case "get_beacon_list":
                return contents.put("data", list(object("beacon"), params, null));
            case "get_beacon_spot_list":
                return contents.put("data", list(object("beacon_spot"), params, null));
            case "detect_beacon":
                return contents.put("data", new JSONObject().put("contact_list", new JSONArray().put(detectBeacon(params))));
            case "read_news":
                readNews(params);
                return contents;
            case "get_data_list":
                return contents.put("data", list(object(content(params, "object_id")), params, optionalUser(params)));
            case "get_paging_data_list":
                return pagingList(params, contents);
            case "add_data":
                return contents.put("data", new JSONArray().put(addData(params)));
            case "delete_data":
                return contents.put("mst_delete_cnt", deleteData(params));
            case "get_field_list": {
                JSONObject fields = data.has("fields") ? data.getJSONObject("fields").optJSONObject(content(params, "object_id")) : null;
                if (fields == null) {
                    throw new Refusal("9005", "notfound");
                }
                return contents.put("field_list", fields);
            }
            case "get_spot_list":
                return contents.put("data", spotList(params));
            case "get_stamp_rally_list":
                return contents.put("data", list(object("stamp_rally"), params, null));
            case "get_stamp_rally_spot_list":
                return contents.put("stamp_rally_spots", stampRallySpots(params));
            case "get_contact_list":
                return contents.put("data", new JSONObject().put("contact_list", contacts(user(params))));
            case "add_favorite":
                addFavorite(params);
                return contents;
            case "delete_favorite":
                if (!favorites.remove(favorite(user(params), item(params)))) {
                    throw new Refusal("9005", "notfound");
                }
                return contents;
            default:
                throw new Refusal("9000", "action");
        }
    }

    // ---- store

    private static String now() {
        return format(new Date());
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    private static String content(Map<String, Object> params, String key) {
        Object value = params.get("contents[" + key + "]");
        return value instanceof String ? (String) value : null;
    }

    private static List<JSONObject> items(JSONArray array) {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.optJSONObject(i));
        }
        return items;
    }

    private JSONArray array(String key) throws JSONException {
        if (!data.has(key)) {
            data.put(key, new JSONArray());
        }
        return data.getJSONArray(key);
    }

    /** The items of an object; an unknown object is refused. */
    private List<JSONObject> object(String objectId) throws Refusal {
        if (objectId == null || !objects.has(objectId)) {
            throw new Refusal("9005", "notfound");
        }
        return items(objects.optJSONArray(objectId));
    }

    private JSONObject user(Map<String, Object> params) throws Refusal {
        JSONObject user = optionalUser(params);
        if (user == null) {
            throw new Refusal("9003", "user");
        }
        return user;
    }

    private JSONObject optionalUser(Map<String, Object> params) {
        String token = content(params, "user_access_token");
        for (JSONObject user : items(data.optJSONArray("users"))) {
            if (token != null && token.equals(user.optString("user_access_token", null))) {
                return user;
            }
        }
        return null;
    }

    private JSONObject registUser(Map<String, Object> params) throws Refusal, JSONException {
        String loginId = content(params, "login_id");
        for (JSONObject user : items(data.optJSONArray("users"))) {
            if (loginId != null && loginId.equals(user.optString("login_id", null))) {
                throw new Refusal("9006", "duplicate");
            }
        }
        JSONObject user = new JSONObject();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getKey().startsWith("contents[") && param.getValue() instanceof String) {
                user.put(param.getKey().substring("contents[".length(), param.getKey().length() - 1), param.getValue());
            }
        }
        String id = String.valueOf(++sequence);
        user.put("user_id", id).put("user_no", "U" + id).put("point", "0").put("join_dte", now())
                .put("user_access_token", UUID.randomUUID().toString());
        array("users").put(user);
        return user;
    }

    private String editUsedLanguage(Map<String, Object> params) throws Refusal, JSONException {
        JSONObject user = user(params);
        String language = content(params, "used_language");
        for (JSONObject locale : items(data.optJSONArray("locales"))) {
            if (locale.optString("language_cd").equals(language) && !"1".equals(locale.optString("not_use_flg"))) {
                user.put("used_language", language);
                return language;
            }
        }
        throw new Refusal("9004", "param");
    }

    private JSONObject detectBeacon(Map<String, Object> params) throws Refusal, JSONException {
        JSONObject user = user(params);
        JSONObject beacon = null;
        for (JSONObject candidate : object("beacon")) {
            if (candidate.optString("beacon_id").equals(content(params, "beacon_id"))
                    && candidate.optString("major").equals(content(params, "major"))
                    && candidate.optString("minor").equals(content(params, "minor"))) {
                beacon = candidate;
            }
        }
        if (beacon == null) {
            throw new Refusal("9005", "notfound");
        }
        JSONObject contact = new JSONObject().put("contact_no", String.valueOf(++sequence)).put("contact_date", now())
                .put("contact_class_cd", "beacon").put("contact_method_class_cd", "detect")
                .put("beacon_id", beacon.getString("beacon_id")).put("user_id", user.getString("user_id"))
                .put("target_tenant_id", data.optString("tenant_id"));
        if (content(params, "rssi") != null) {
            contact.put("rssi", content(params, "rssi"));
        }
        for (JSONObject spot : items(objects.optJSONArray("beacon_spot"))) {
            if (("," + spot.optString("beacon") + ",").contains("," + beacon.optString("code") + ",")) {
                contact.put("beacon_spot_cd", spot.optString("code"));
                break;
            }
        }
        array("contacts").put(contact);
        return contact;
    }

    private void readNews(Map<String, Object> params) throws Refusal {
        JSONObject user = user(params);
        String newsId = content(params, "news_id");
        for (JSONObject news : object("news")) {
            if (news.optString("code").equals(newsId)) {
                readNews.computeIfAbsent(user.optString("user_id"), k -> new ArrayList<>()).add(newsId);
                return;
            }
        }
        throw new Refusal("9005", "notfound");
    }

    private JSONArray contacts(JSONObject user) throws JSONException {
        JSONArray contacts = new JSONArray();
        for (JSONObject contact : items(data.optJSONArray("contacts"))) {
            if (contact.optString("user_id").equals(user.getString("user_id"))) {
                contacts.put(contact);
            }
        }
        return contacts;
    }

    private JSONObject addData(Map<String, Object> params) throws Refusal, JSONException {
        String objectId = content(params, "object_id");
        List<JSONObject> items = object(objectId);
        JSONObject item = new JSONObject();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            String key = param.getKey();
            if (!key.startsWith("contents[")) {
                continue;
            }
            key = key.substring("contents[".length(), key.length() - 1);
            if (param.getValue() instanceof Object[]) {
                Object[] file = (Object[]) param.getValue();
                item.put(key, new JSONObject().put("__type__", "__rkzUploadFileData__")
                        .put("file_name", file[0]).put("mime_type", file[1])
                        .put("upload_file", Base64.getEncoder().encodeToString((byte[]) file[2])));
            } else {
                item.put(key, param.getValue());
            }
        }
        if (!item.has("code")) {
            item.put("code", String.valueOf(++sequence));
        }
        for (JSONObject existing : items) {
            if (existing.optString("code").equals(item.getString("code"))) {
                throw new Refusal("9006", "duplicate");
            }
        }
        item.put("sys_insert_date", now()).put("sys_update_date", now());
        objects.getJSONArray(objectId).put(item);
        return item;
    }

    private int deleteData(Map<String, Object> params) throws Refusal, JSONException {
        String objectId = content(params, "object_id");
        List<JSONObject> items = object(objectId);
        List<JSONObject> deleted = search(items, params, null);
        JSONArray kept = new JSONArray();
        for (JSONObject item : items) {
            if (!deleted.contains(item)) {
                kept.put(item);
            }
        }
        objects.put(objectId, kept);
        favorites.removeIf(favorite -> objectId.equals(favorite.optString("object_id"))
                && deleted.stream().anyMatch(item -> item.optString("code").equals(favorite.optString("code"))));
        return deleted.size();
    }

    private JSONObject item(Map<String, Object> params) throws Refusal {
        for (JSONObject item : object(content(params, "object_id"))) {
            if (item.optString("code").equals(content(params, "code"))) {
                return item;
            }
        }
        throw new Refusal("9005", "notfound");
    }

    private JSONObject favorite(JSONObject user, JSONObject item) {
        for (JSONObject favorite : favorites) {
            if (favorite.opt("user") == user && favorite.opt("item") == item) {
                return favorite;
            }
        }
        return null;
    }

    private void addFavorite(Map<String, Object> params) throws Refusal, JSONException {
        JSONObject user = user(params);
        JSONObject item = item(params);
        if (favorite(user, item) != null) {
            throw new Refusal("9006", "duplicate");
        }
        favorites.add(new JSONObject().put("user", user).put("item", item)
                .put("object_id", content(params, "object_id")).put("code", item.optString("code"))
                .put("update_dte", now()).put("order", ++sequence));
    }

    private int favoriteCount(JSONObject item) {
        int count = 0;
        for (JSONObject favorite : favorites) {
            count += favorite.opt("item") == item ? 1 : 0;
        }
        return count;
    }

    // ---- search, sort and paging

    private JSONObject pagingList(Map<String, Object> params, JSONObject contents) throws Refusal, JSONException {
        JSONArray all = list(object(content(params, "object_id")), params, optionalUser(params));
        int offset = Math.max(0, parseInt(content(params, "offset"), 0));
        int limit = parseInt(content(params, "limit"), all.length());
        JSONArray page = new JSONArray();
        for (int i = offset; i < all.length() && i < offset + limit; i++) {
            page.put(all.get(i));
        }
        return contents.put("data", page).put("total_cnt", all.length());
    }

    private JSONArray spotList(Map<String, Object> params) throws Refusal, JSONException {
        List<JSONObject> spots = object("spot");
        String latitude = content(params, "location][latitude");
        if (latitude != null) {
            double lat = Double.parseDouble(latitude);
            double lng = Double.parseDouble(content(params, "location][longitude"));
            String range = content(params, "location][range");
            List<JSONObject> near = new ArrayList<>();
            for (JSONObject spot : spots) {
                String[] position = spot.optString("latitude_longitude").split("\u2200");
                if (position.length == 2) {
                    double distance = distance(lat, lng, Double.parseDouble(position[0]), Double.parseDouble(position[1]));
                    if (range == null || distance <= Double.parseDouble(range)) {
                        near.add(spot);
                    }
                }
            }
            spots = near;
        }
        return list(spots, params, null);
    }

    /** Metres between two points on the earth. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JSONArray stampRallySpots(Map<String, Object> params) throws Refusal, JSONException {
        String stampRallyCd = content(params, "stamp_rally_cd");
        JSONObject stampRally = null;
        for (JSONObject candidate : object("stamp_rally")) {
            if (candidate.optString("code").equals(stampRallyCd)) {
                stampRally = candidate;
            }
        }
        if (stampRally == null) {
            throw new Refusal("9005", "notfound");
        }
        JSONArray result = new JSONArray();
        for (JSONObject rallySpot : object("stamp_rally_spot")) {
            if (!stampRallyCd.equals(rallySpot.optString("stamp_rally_cd"))) {
                continue;
            }
            JSONObject answer = new JSONObject(rallySpot.toString()).put("stamp_rally_cd_name", stampRally.optString("name"));
            for (JSONObject spot : items(objects.optJSONArray("spot"))) {
                if (spot.optString("code").equals(rallySpot.optString("spot_cd"))) {
                    answer.put("spot", spot);
                }
            }
            result.put(answer);
        }
        return result;
    }

    /** The items that the search conditions keep, in the sort conditions' order. */
    private JSONArray list(List<JSONObject> items, Map<String, Object> params, JSONObject user) throws Refusal, JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject item : sort(search(items, params, user), params, user)) {
            JSONObject answer = new JSONObject(item.toString());
            answer.putOpt("object_id", content(params, "object_id"));
            if ("1".equals(params.get("contents[search_condition][sys_favorite:with_favorite]"))) {
                answer.put("is_favorite", user != null && favorite(user, item) != null ? "1" : "0")
                        .put("favorite_count", favoriteCount(item));
            }
            result.put(answer);
        }
        return result;
    }

    private List<JSONObject> search(List<JSONObject> items, Map<String, Object> params, JSONObject user) throws Refusal {
        String prefix = "contents[search_condition][";
        String isFavorite = (String) params.get(prefix + "sys_favorite:is_favorite]");
        if (isFavorite != null && user == null) {
            throw new Refusal("9003", "user");
        }
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject item : items) {
            boolean keep = isFavorite == null || isFavorite.equals(favorite(user, item) != null ? "1" : "0");
            for (Map.Entry<String, Object> param : params.entrySet()) {
                String key = param.getKey();
                if (keep && key.startsWith(prefix) && !key.startsWith(prefix + "sys_favorite:")) {
                    keep = matches(item.opt(key.substring(prefix.length(), key.length() - 1)), String.valueOf(param.getValue()));
                }
            }
            if (keep) {
                result.add(item);
            }
        }
        return result;
    }

    /** Whether a column value meets a condition written as {@code value∀type}. */
    private static boolean matches(Object column, String condition) throws Refusal {
        int mark = condition.lastIndexOf('\u2200');
        if (mark < 0) {
            throw new Refusal("9004", "param");
        }
        String value = condition.substring(0, mark);
        String type = condition.substring(mark + 1);
        String text = column == null || column == JSONObject.NULL ? null : String.valueOf(column);
        String[] values = value.split(",", -1);
        switch (type) {
            case "equal": return value.equals(text);
            case "not_equal": return !value.equals(text);
            case "like_before": return text != null && text.startsWith(value);
            case "like_after": return text != null && text.endsWith(value);
            case "like_both": return text != null && text.contains(value);
            case "like_or":
                for (String v : values) {
                    if (text != null && text.contains(v)) {
                        return true;
                    }
                }
                return false;
            case "in": return text != null && List.of(values).contains(text);
            case "not_in": return text == null || !List.of(values).contains(text);
            case "less_than_include": return text != null && compare(text, value) <= 0;
            case "greater_than_include": return text != null && compare(text, value) >= 0;
            case "between_include":
            case "between_exclude": {
                if (text == null || values.length != 2) {
                    return false;
                }
                int low = values[0].isEmpty() ? 1 : compare(text, values[0]);
                int high = values[1].isEmpty() ? -1 : compare(text, values[1]);
                return type.equals("between_include") ? low >= 0 && high <= 0 : low > 0 && high < 0;
            }
            default:
                throw new Refusal("9004", "param");
        }
    }

    /** Numbers compare as numbers, other text as text. */
    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private List<JSONObject> sort(List<JSONObject> items, Map<String, Object> params, JSONObject user) {
        List<String[]> columns = new ArrayList<>();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            Matcher m = ORDER.matcher(param.getKey());
            if (m.matches()) {
                String type = (String) params.get("contents[order_condition][" + m.group(1) + "][sort_type]");
                columns.add(new String[] {m.group(1), String.valueOf(param.getValue()), type});
            }
        }
        columns.sort(Comparator.comparingInt(c -> Integer.parseInt(c[1])));
        List<JSONObject> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> {
            for (String[] column : columns) {
                String x = sortValue(a, column[0], user);
                String y = sortValue(b, column[0], user);
                int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : compare(x, y);
                if (c != 0) {
                    return "0002".equals(column[2]) ? -c : c;
                }
            }
            return 0;
        });
        return sorted;
    }

    private String sortValue(JSONObject item, String column, JSONObject user) {
        if (column.equals("sys_favorite:update_dte")) {
            JSONObject favorite = user == null ? null : favorite(user, item);
            // The order of adding breaks ties within the same second.
            return favorite == null ? null : String.valueOf(favorite.optInt("order"));
        }
        if (column.equals("sys_favorite_sum:favorite_count")) {
            return String.valueOf(favoriteCount(item));
        }
        return item.isNull(column) ? null : item.optString(column);
    }

    private static int parseInt(String text, int defaultValue) {
        try {
            return text == null ? defaultValue : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
