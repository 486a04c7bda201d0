/*
 * Turns each SDK call into a parameter map and starts a connection object that reports back to the
 * caller's listener, all through one shared instance. Every map begins in getParams with the
 * action name and the tenant values read from Preference. User-scoped calls add the access token
 * through getUserParams. Optional fields go through putContent. List and paging queries merge
 * search and sort conditions before any connection starts; if that step throws an
 * RKZResponseStatus, the listener is called at once with an empty result and that status. Several
 * methods wrap the caller's listener to reshape the result or to save state first.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddFavoriteListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnClearPushDeviceTokenListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnDeleteFavoriteListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCalendarListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDeleteCntListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetPagingDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZFieldDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSingleDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStatusCodeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStringListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnReadNewsListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRegistModelChangeCodeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnUpdateUserAccessTokenListener;
import jp.co.quarenia.android.baasatrakuza.model.ApplicationConfig;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.model.Beacon;
import jp.co.quarenia.android.baasatrakuza.model.BeaconDetectContact;
import jp.co.quarenia.android.baasatrakuza.model.BeaconSpot;
import jp.co.quarenia.android.baasatrakuza.model.Contact;
import jp.co.quarenia.android.baasatrakuza.model.Coupon;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import jp.co.quarenia.android.baasatrakuza.model.PagingData;
import jp.co.quarenia.android.baasatrakuza.model.Point;
import jp.co.quarenia.android.baasatrakuza.model.RKZFieldData;
import jp.co.quarenia.android.baasatrakuza.model.RKZLocation;
import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZUploadFile;
import jp.co.quarenia.android.baasatrakuza.model.Spot;
import jp.co.quarenia.android.baasatrakuza.model.StampRally;
import jp.co.quarenia.android.baasatrakuza.model.StampRallySpot;
import jp.co.quarenia.android.baasatrakuza.model.UsedLanguage;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.util.ApiParameterUtil;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;
import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

/**
 * SDKのAPI呼び出しクラス.<br/>
 * 各メソッドはリクエストを組み立ててコネクションを開始し、結果をリスナーへ返します。
 * コネクションのHandlerのため、Looperを持つスレッド（通常はメインスレッド）から呼び出してください。
 */
public class RKZClient {

    /** インスタンス(Singleton) */
    private static final RKZClient instance = new RKZClient();

    /**
     * The only instance is created eagerly in the static field and handed out by getInstance; the
     * class holds no per-call state, so request settings that persist live in Preference.
     */
    private RKZClient() {
    }

    public static RKZClient getInstance() {
        return instance;
    }

    /**
     * テナント認証キーで初期化します。
     */
    public void initialize(Context context, String tenantKey, OnInitializeListener listener) {
        // Unlike the other calls, no parameter map is built here; the tenant key goes to the
        // connection as it is.
        new InitializeConnection(context, tenantKey, listener).start();
    }

    /**
     * サーバーの日時を取得します。
     */
    public void getSystemDate(Context context, OnGetCalendarListener listener) {
        new RKZGetCalendarConnection(context, getParams(context, "get_system_date"), null, listener).start();
    }

    /**
     * アプリケーション設定を取得します。({@link ApplicationConfig})
     */
    public void getApplicationConfig(Context context, OnGetSingleDataListener listener) {
        // A new, empty model instance is passed for each call, so results from separate calls
        // never share an object; the listener receives it as BaseData and must cast it to
        // ApplicationConfig.
        new RKZGetSingleDataConnection(context, getParams(context, "get_application_config"), new ApplicationConfig(), listener).start();
    }

    /**
     * テナントの言語一覧を取得します。({@link LocaleData})
     */
    public void getLocaleList(Context context, OnGetDataListListener listener) {
        new RKZGetDataListConnection(context, getParams(context, "get_locale_list"), new LocaleData(), listener).start();
    }

    /**
     * ユーザーを登録します。登録された{@link User}をアクセストークン付きで返します。
     */
    public void registUser(Context context, User user, OnGetSingleDataListener listener) {
        // Every field goes through putContent, so a null field, or one holding the text "null", is
        // left out of the request instead of being sent empty.
        Map<String, Object> params = getParams(context, "regist_user");
        putContent(params, User.LOGIN_ID_KEY, user.getLoginId());
        putContent(params, User.USER_NAME_KEY, user.getUserName());
        putContent(params, User.USER_LAST_NAME_KEY, user.getUserLastName());
        putContent(params, User.USER_FIRST_NAME_KEY, user.getUserFirstName());
        putContent(params, User.USER_FURIGANA_KEY, user.getUserFurigana());
        putContent(params, User.USER_LAST_FURIGANA_KEY, user.getUserLastFurigana());
        putContent(params, User.USER_FIRST_FURIGANA_KEY, user.getUserFirstFurigana());
        putContent(params, User.SEX_CD_KEY, user.getSexCd());
        // The birthday is turned into text before putContent sees it; it is dropped only if that
        // text is null or "null".
        putContent(params, User.BIRTH_DAY_KEY, CalendarUtil.getDateText(user.getBirthDay()));
        putContent(params, User.STATE_CD_KEY, user.getStateCd());
        putContent(params, User.BUSINESS_CLASS_CD_KEY, user.getBusinessClassCd());
        putContent(params, User.AGE_CONFIG_KEY, user.getAgeConfig());
        // Attributes are added after the fixed fields, so an attribute whose key matches a fixed
        // field's key replaces that field's value in the map.
        putAttributes(params, user.getAttributes());
        new RKZGetSingleDataConnection(context, params, new User(), listener).start();
    }

    /**
     * アクセストークンのユーザーを取得します。
     */
    public void getUser(Context context, String userAccessToken, OnGetSingleDataListener listener) {
        new RKZGetSingleDataConnection(context, getUserParams(context, "get_user", userAccessToken), new User(), listener).start();
    }

    /**
     * ユーザーのアクセストークンを更新します。
     */
    public void updateUserAccessToken(Context context, String userAccessToken, final OnUpdateUserAccessTokenListener listener) {
        // The string result is handed on unchanged as the new token; the wrapper only adapts the
        // listener type, so the listener parameter must be final to be captured.
        new RKZGetNewUserAccessTokenConnection(context, getUserParams(context, "get_new_user_access_token", userAccessToken), new OnGetStringListener() {
            @Override
            public void onGetString(String value, RKZResponseStatus status) {
                listener.onUpdateUserAccessToken(value, status);
            }
        }).start();
    }

    /**
     * 機種変更認証コードを発行します。
     */
    public void registModelChangeCode(Context context, String userAccessToken, OnRegistModelChangeCodeListener listener) {
        new RKZGetRegistModelChangeCodeConnection(context, getUserParams(context, "regist_model_change_code", userAccessToken), null, listener).start();
    }

    /**
     * ユーザーのプッシュ通知用デバイストークンをクリアします。
     */
    public void clearPushDeviceToken(Context context, final User user, final OnClearPushDeviceTokenListener listener) {
        // The token is read from the user when the call is made; the callback reports that same
        // user's id instead of the returned status code, which is dropped.
        new RKZGetStatusCodeConnection(context, getUserParams(context, "clear_push_device_token", user.getUserAccessToken()), new OnGetStatusCodeListener() {
            @Override
            public void onGetStatusCode(String statusCode, RKZResponseStatus status) {
                listener.onClearPushDeviceToken(user.getUserId(), status);
            }
        }).start();
    }

    /**
     * ユーザーの使用言語を変更します。変更後の言語はアプリの言語設定として保存され、以降の通信で使われます。
     */
    public void editUsedLanguage(final Context context, String userAccessToken, Locale locale, final OnGetSingleDataListener listener) {
        Map<String, Object> params = getUserParams(context, "edit_used_language", userAccessToken);
        // Written with put, not putContent, so this entry is always present, even when the locale
        // text is null.
        params.put("contents[used_language]", LocaleUtil.toString(locale));
        new RKZGetSingleDataConnection(context, params, new UsedLanguage(), new OnGetSingleDataListener() {
            @Override
            public void onGetSingleData(BaseData data, RKZResponseStatus status) {
                // The && stops before the cast on a failed reply; on success with an updated
                // locale, the setting is saved before the caller's listener runs, so that listener
                // and later requests already see the new language.
                if (status.isSuccess() && ((UsedLanguage) data).getUpdateLocale() != null) {
                    Preference.getInstance().setLocale(context, ((UsedLanguage) data).getUpdateLocale());
                }
                listener.onGetSingleData(data, status);
            }
        }).start();
    }

    /**
     * クーポン一覧を取得します。({@link Coupon})
     */
    public void getCouponList(Context context, List<RKZSearchCondition> searchConditions, List<RKZSortCondition> sortConditions, OnGetDataListListener listener) {
        // Uses the private overload, so a condition that can't be converted ends in an empty list
        // and an error status, and no request is sent.
        getDataList(context, getParams(context, "get_coupon_list"), searchConditions, sortConditions, new Coupon(), listener);
    }

    /**
     * ユーザーのポイントを取得します。({@link Point})
     */
    public void getPoint(Context context, String userAccessToken, OnGetSingleDataListener listener) {
        new RKZGetSingleDataConnection(context, getUserParams(context, "get_point", userAccessToken), new Point(), listener).start();
    }

    /**
     * ビーコン一覧を取得します。({@link Beacon})
     */
    public void getBeaconList(Context context, List<RKZSearchCondition> searchConditions, List<RKZSortCondition> sortConditions, OnGetDataListListener listener) {
        getDataList(context, getParams(context, "get_beacon_list"), searchConditions, sortConditions, new Beacon(), listener);
    }

    /**
     * ビーコンスポット一覧を取得します。({@link BeaconSpot})
     */
    public void getBeaconSpotList(Context context, List<RKZSearchCondition> searchConditions, List<RKZSortCondition> sortConditions, OnGetDataListListener listener) {
        getDataList(context, getParams(context, "get_beacon_spot_list"), searchConditions, sortConditions, new BeaconSpot(), listener);
    }

    /**
     * 検知したビーコンをユーザーの接触として登録し、登録された接触を返します。({@link BeaconDetectContact})
     */
    public void detectBeacon(Context context, String userAccessToken, Beacon beacon, Integer rssi, OnGetDataListListener listener) {
        Map<String, Object> params = getUserParams(context, "detect_beacon", userAccessToken);
        // Beacon id, major and minor are put directly and are always sent, even if null; rssi goes
        // through putContent under key "rssi", so a null rssi is left out.
        params.put("contents[beacon_id]", beacon.getBeaconId());
        params.put("contents[major]", beacon.getMajor());
        params.put("contents[minor]", beacon.getMinor());
        putContent(params, "rssi", rssi);
        new RKZGetDataListConnection(context, params, new BeaconDetectContact(), listener).start();
    }

    /**
     * お知らせを既読にします。
     */
    public void readNews(Context context, String userAccessToken, final String newsId, final OnReadNewsListener listener) {
        Map<String, Object> params = getUserParams(context, "read_news", userAccessToken);
        // newsId is captured as final so the callback can echo it to the listener; the returned
        // status code is not passed on.
        params.put("contents[news_id]", newsId);
        new RKZGetStatusCodeConnection(context, params, new OnGetStatusCodeListener() {
            @Override
            public void onGetStatusCode(String statusCode, RKZResponseStatus status) {
                listener.onReadNews(newsId, status);
            }
        }).start();
    }

    /**
     * オブジェクトのデータ一覧を取得します。({@link RKZObjectData})<br/>
     * お気に入りの検索条件はアクセストークンのユーザーについて判定されます。
     */
    public void getDataList(Context context, String userAccessToken, String objectId, List<RKZSearchCondition> searchConditions, List<RKZSortCondition> sortConditions, OnGetDataListListener listener) {
        // Overload resolution picks the private getDataList because its second argument is a Map;
        // the object id is put directly, without the null check that putContent applies.
        Map<String, Object> params = getUserParams(context, "get_data_list", userAccessToken);
        params.put("contents[object_id]", objectId);
        getDataList(context, params, searchConditions, sortConditions, new RKZObjectData(), listener);
    }

    /**
     * オブジェクトのデータ一覧をページ単位で取得します。
     */
    public void getPagingDataList(Context context, String userAccessToken, String objectId, Integer limit, Integer offset, List<RKZSearchCondition> searchConditions, List<RKZSortCondition> sortConditions, OnGetPagingDataListener listener) {
        Map<String, Object> params = getUserParams(context, "get_paging_data_list", userAccessToken);
        params.put("contents[object_id]", objectId);
        // The connection reads limit and offset back from the params as Integer.
        params.put("contents[limit]", limit);
        params.put("contents[offset]", offset);
        // Conditions are merged after limit and offset; if the merge throws, the listener gets a
        // new PagingData whose limit, offset and total count are null and whose list is empty, and
        // the method returns without a request.
        try {
            putConditions(params, searchConditions, sortConditions);
        } catch (RKZResponseStatus status) {
            listener.onGetPagingData(new PagingData(), status);
            return;
        }
        new RKZGetPagingDataConnection(context, params, new RKZObjectData(), listener).start();
    }

    /**
     * オブジェクトにデータを追加し、追加されたデータを返します。ファイル属性({@link RKZUploadFile})はファイルとして送信します。
     */
    public void addData(Context context, RKZObjectData data, OnGetSingleDataListener listener) {
        Map<String, Object> params = getParams(context, "add_data");
        // Here the object id goes through putContent, so a null id is omitted rather than sent as
        // an empty entry.
        putContent(params, "object_id", data.getObjectId());
        putContent(params, "code", data.getCode());
        putContent(params, "name", data.getName());
        putContent(params, "short_name", data.getShortName());
        putContent(params, "sort_no", data.getSortNo());
        // If this value is a Boolean, putContent sends the Define flag constant instead of true or
        // false.
        putContent(params, "not_use_flg", data.isNotUseFlg());
        // Attribute values that are not Boolean, including upload files, pass through putContent
        // unchanged, so the connection receives the file objects themselves.
        putAttributes(params, data.getAttributes());
        new RKZGetSingleDataConnection(context, params, new RKZObjectData(), listener).start();
    }

    /**
     * 検索条件に合うデータを削除し、削除件数を返します。
     */
    public void deleteData(Context context, String objectId, List<RKZSearchCondition> searchConditions, OnGetDeleteCntListener listener) {
        Map<String, Object> params = getParams(context, "delete_data");
        params.put("contents[object_id]", objectId);
        try {
            // Only search conditions apply to a delete; if building them throws, the listener gets
            // a count of 0 and the failing status, and nothing is deleted.
            putConditions(params, searchConditions, null);
        } catch (RKZResponseStatus status) {
            listener.onGetDeleteCnt(0, status);
            return;
        }
        new RKZGetDeleteCntConnection(context, params, null, listener).start();
    }

    /**
     * オブジェクトのフィールド定義を取得します。
     */
    public void getFieldDataList(Context context, String objectId, final OnGetRKZFieldDataListListener listener) {
        Map<String, Object> params = getParams(context, "get_field_list");
        params.put("contents[object_id]", objectId);
        // The wrapper copies each item into a typed list so the listener receives
        // List<RKZFieldData>; the cast holds because the connection is given an RKZFieldData model
        // to build the items from.
        new RKZGetDataListConnection(context, params, new RKZFieldData(), new OnGetDataListListener() {
            @Override
            public void onGetDataList(List<BaseData> dataList, RKZResponseStatus status) {
                List<RKZFieldData> fieldDataList = new ArrayList<RKZFieldData>();
                for (BaseData data : dataList) {
                    fieldDataList.add((RKZFieldData) data);
                }
                listener.onGetRKZFieldDataList(fieldDataList, status);
            }
        }).start();
    }

    /**
     * スポット一覧を取得します。位置情報を指定した場合はその範囲内のスポットに絞ります。({@link Spot})
     */
    public void getSpotList(Context context, RKZLocation location, List<RKZSearchCondition> searchConditions, List<RKZSortCondition> sortConditions, OnGetDataListListener listener) {
        Map<String, Object> params = getParams(context, "get_spot_list");
        // Location filtering applies only when both coordinates are set. For example, a latitude
        // with a null longitude adds no location keys at all, so the request asks for spots
        // without a location filter. Range is sent only together with coordinates.
        if (location != null && location.getLatitude() != null && location.getLongitude() != null) {
            params.put("contents[location][latitude]", location.getLatitude());
            params.put("contents[location][longitude]", location.getLongitude());
            if (location.getRange() != null) {
                params.put("contents[location][range]", location.getRange());
            }
        }
        getDataList(context, params, searchConditions, sortConditions, new Spot(), listener);
    }

    /**
     * スタンプラリー一覧を取得します。({@link StampRally})
     */
    public void getStampRallyList(Context context, List<RKZSearchCondition> searchConditions, List<RKZSortCondition> sortConditions, OnGetDataListListener listener) {
        getDataList(context, getParams(context, "get_stamp_rally_list"), searchConditions, sortConditions, new StampRally(), listener);
    }

    /**
     * スタンプラリーのスポット一覧を取得します。({@link StampRallySpot})
     */
    public void getStampRallySpotList(Context context, String stampRallyCd, OnGetDataListListener listener) {
        // This list takes no search or sort conditions, so it skips the condition step and starts
        // the connection directly.
        Map<String, Object> params = getParams(context, "get_stamp_rally_spot_list");
        params.put("contents[stamp_rally_cd]", stampRallyCd);
        new RKZGetDataListConnection(context, params, new StampRallySpot(), listener).start();
    }

    /**
     * ユーザーの接触履歴を取得します。({@link Contact})
     */
    public void getContactList(Context context, String userAccessToken, OnGetDataListListener listener) {
        new RKZGetDataListConnection(context, getUserParams(context, "get_contact_list", userAccessToken), new Contact(), listener).start();
    }

    /**
     * オブジェクトのデータをユーザーのお気に入りに登録します。
     */
    public void addFavorite(Context context, String userAccessToken, String objectId, String code, final OnAddFavoriteListener listener) {
        // Only the status reaches the listener; getFavoriteParams puts the object id and code
        // directly, so they are sent even when null.
        new RKZGetStatusCodeConnection(context, getFavoriteParams(context, "add_favorite", userAccessToken, objectId, code), new OnGetStatusCodeListener() {
            @Override
            public void onGetStatusCode(String statusCode, RKZResponseStatus status) {
                listener.onAddFavorite(status);
            }
        }).start();
    }

    /**
     * オブジェクトのデータをユーザーのお気に入りから解除します。
     */
    public void deleteFavorite(Context context, String userAccessToken, String objectId, String code, final OnDeleteFavoriteListener listener) {
        new RKZGetStatusCodeConnection(context, getFavoriteParams(context, "delete_favorite", userAccessToken, objectId, code), new OnGetStatusCodeListener() {
            @Override
            public void onGetStatusCode(String statusCode, RKZResponseStatus status) {
                listener.onDeleteFavorite(status);
            }
        }).start();
    }

    /**
     * テナントのリクエストパラメータ
     */
    private Map<String, Object> getParams(Context context, String action) {
        // A new map is built on every call so each method can add its own entries, and the tenant
        // values are read from Preference each time, so a changed setting applies to the next
        // request.
        Preference prefs = Preference.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", action);
        params.put("tenant_id", prefs.getTenantId(context));
        params.put("tenant_security_key", prefs.getTenantSecurityKey(context));
        return params;
    }

    /**
     * ユーザーのリクエストパラメータ
     */
    private Map<String, Object> getUserParams(Context context, String action, String userAccessToken) {
        Map<String, Object> params = getParams(context, action);
        // The token goes through putContent, so a null token is omitted; when present it is stored
        // under contents[user_access_token].
        putContent(params, "user_access_token", userAccessToken);
        return params;
    }

    private Map<String, Object> getFavoriteParams(Context context, String action, String userAccessToken, String objectId, String code) {
        Map<String, Object> params = getUserParams(context, action, userAccessToken);
        params.put("contents[object_id]", objectId);
        params.put("contents[code]", code);
        return params;
    }

    /**
     * 値がある場合のみ contents[key] として設定します。RKZObjectDataと同じく、文字列"null"は値なしとします。
     */
    private void putContent(Map<String, Object> params, String key, Object value) {
        // The key is wrapped as contents[key], e.g. key "sort_no" with value 3 becomes
        // contents[sort_no] = 3. Only a Boolean is converted, to a flag constant; other types are
        // stored as they are. Only a String can equal "null", so other objects are checked for
        // null alone.
        if (value != null && !"null".equals(value)) {
            params.put("contents[" + key + "]", value instanceof Boolean ? (((Boolean) value) ? Define.FLG_ON : Define.FLG_OFF) : value);
        }
    }

    /**
     * 個人別属性を contents[key] として設定します。ファイルはそのまま渡し、マルチパートのファイルとして送信されます。
     */
    private void putAttributes(Map<String, Object> params, Map<String, Object> attributes) {
        // A null map adds nothing; each entry passes through putContent, so null-valued attributes
        // are skipped.
        if (attributes != null) {
            for (Map.Entry<String, Object> entry : attributes.entrySet()) {
                putContent(params, entry.getKey(), entry.getValue());
            }
        }
    }

    private void putConditions(Map<String, Object> params, List<RKZSearchCondition> searchConditions, List<RKZSortCondition> sortConditions) throws RKZResponseStatus {
        // Search entries are merged before sort entries, and putAll overwrites matching keys. If
        // the sort step throws, the search entries are already in the map, but every caller then
        // discards the map and reports the error.
        params.putAll(ApiParameterUtil.getSearchConditionParams(searchConditions));
        params.putAll(ApiParameterUtil.getSortConditionParams(sortConditions));
    }

    /**
     * Common path for list queries: the model decides what type the items are parsed into, and on
     * a conversion error the listener gets an empty list rather than null.
     */
    private void getDataList(Context context, Map<String, Object> params, List<RKZSearchCondition> searchConditions, List<RKZSortCondition> sortConditions, BaseData baseData, OnGetDataListListener listener) {
        try {
            putConditions(params, searchConditions, sortConditions);
        } catch (RKZResponseStatus status) {
            listener.onGetDataList(new ArrayList<BaseData>(), status);
            return;
        }
        new RKZGetDataListConnection(context, params, baseData, listener).start();
    }
}
