package jp.velbetia.baas.cordova.android.impl;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSingleDataListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.velbetia.baas.cordova.android.RKZAPIBridge;
import jp.velbetia.baas.cordova.android.RKZErrorResponse;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the bridges: each registers its tasks under their action names. A task reads its
 * arguments on Cordova's thread, runs the SDK call on the UI thread (the connections need a
 * Looper) and answers success with the result as JSON, or error with RKZErrorResponse's JSON.
 */
public abstract class AbstractBridge {

    /**
     * Gson instances are thread-safe, so one instance serves every bridge and thread.
     */
    private static final Gson GSON = new Gson();

    protected final CordovaInterface cordova;

    protected final RKZClient client = RKZClient.getInstance();

    /**
     * A later addTask with the same action replaces the earlier task.
     */
    private final Map<String, RKZAPIBridge> tasks = new HashMap<>();

    protected AbstractBridge(CordovaInterface cordova) {
        this.cordova = cordova;
    }

    protected void addTask(String action, RKZAPIBridge task) {
        this.tasks.put(action, task);
    }

    public Map<String, RKZAPIBridge> getTasks() {
        // Returns the live map, so changes made through it change this bridge's tasks.
        return this.tasks;
    }

    protected Context getContext() {
        return this.cordova.getActivity().getApplicationContext();
    }

    /**
     * Runs the SDK call on the UI thread; the task has handled the call.
     */
    protected boolean runOnUiThread(Runnable call) {
        this.cordova.getActivity().runOnUiThread(call);
        // Always true, because the call was handed over. The answer arrives later through the
        // callback context.
        return true;
    }

    /**
     * Answers the result through Gson on success, RKZErrorResponse's JSON otherwise.
     */
    protected static void answer(CallbackContext callbackContext, Object result, RKZResponseStatus status) {
        try {
            // A failed status wins over any result, and the error carries RKZErrorResponse's JSON.
            if (!status.isSuccess()) {
                callbackContext.error(new JSONObject(GSON.toJson(new RKZErrorResponse(status))));
            } else if (result == null) {
                // No result, as with the favorite tasks, means success with no payload.
                callbackContext.success();
            } else if (result instanceof List) {
                // A List becomes a JSON array. Anything else must serialize to a JSON object; for
                // example, a plain String gives "\"x\"", the parse throws, and the caller gets the
                // message.
                callbackContext.success(new JSONArray(GSON.toJson(result)));
            } else {
                callbackContext.success(new JSONObject(GSON.toJson(result)));
            }
        } catch (JSONException e) {
            callbackContext.error(e.getMessage());
        }
    }

    /**
     * A result of one key, answered as a JSON object.
     */
    protected static Map<String, Object> result(String key, Object value) {
        // For example, result("news_id", "n1") is answered as {"news_id":"n1"}.
        Map<String, Object> result = new HashMap<>();
        result.put(key, value);
        return result;
    }

    protected static OnGetDataListListener listAnswer(final CallbackContext callbackContext) {
        return new OnGetDataListListener() {
            @Override
            public void onGetDataList(List<BaseData> dataList, RKZResponseStatus status) {
                answer(callbackContext, dataList, status);
            }
        };
    }

    protected static OnGetSingleDataListener singleAnswer(final CallbackContext callbackContext) {
        return new OnGetSingleDataListener() {
            @Override
            public void onGetSingleData(BaseData data, RKZResponseStatus status) {
                answer(callbackContext, data, status);
            }
        };
    }

    /**
     * Search conditions given as {search_condition_type, search_column, search_value: [...]}, or
     * as {with_favorite: "MyFavoriteOnly" | "NotMyFavorite" | "All"}; an absent list is none.
     */
    protected static List<RKZSearchCondition> toSearchConditions(JSONArray array) throws JSONException {
        List<RKZSearchCondition> conditions = new ArrayList<>();
        // A null array, as optJSONArray gives for a missing argument, yields an empty list rather
        // than an error.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject condition = array.getJSONObject(i);
            // A favorite condition ignores the column fields. Its value must be an exact
            // WithFavoriteType name, or valueOf throws IllegalArgumentException.
            if (condition.has("with_favorite")) {
                conditions.add(RKZSearchCondition.initWithFavoriteType(
                        RKZSearchCondition.WithFavoriteType.valueOf(condition.getString("with_favorite"))));
                continue;
            }
            List<String> values = new ArrayList<>();
            JSONArray valueArray = condition.getJSONArray("search_value");
            for (int j = 0; j < valueArray.length(); j++) {
                // Keeps JSON nulls as null entries instead of reading them as strings.
                values.add(valueArray.isNull(j) ? null : valueArray.getString(j));
            }
            conditions.add(new RKZSearchCondition(condition.getString("search_condition_type"),
                    condition.getString("search_column"), values));
        }
        return conditions;
    }

    /**
     * Sort conditions given as {sort_column, sort_type}; an absent list is none.
     */
    protected static List<RKZSortCondition> toSortConditions(JSONArray array) throws JSONException {
        List<RKZSortCondition> conditions = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject condition = array.getJSONObject(i);
            // sort_type may be absent and then becomes null; sort_column is required. The
            // constructor takes the type first.
            conditions.add(new RKZSortCondition(condition.optString("sort_type", null), condition.getString("sort_column")));
        }
        return conditions;
    }
}
