/*
 * Maps one user record from a JSON API response onto typed fields and keeps the remaining keys as
 * attributes handled through the AttributesModel base. getInstanceList takes the raw response text
 * and finds contents.user_info, which may be an object or an array. It passes that single object
 * to the JSON constructor. The constructor reads the eighteen keys named by the *_KEY constants
 * into fields, turning the three date keys into Calendar values and the point key into an Integer.
 * It then passes either the nested "attributes" object or the whole object to setAttributesByJSON.
 * initFixationItems and initUnnecessaryItems fill the fixationItems and unnecessaryItems lists,
 * and JSON parsing failures surface as RKZResponseStatus code 5011.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ユーザ認証モデル
 *
 */
public class User extends AttributesModel {

	/**
	 * コンストラクタ
	 */
	public User() {
	}

	/**
	 * コンストラクタ
	 *
	 * @param jsonObject
	 * @throws RKZResponseStatus
	 */
	public User(JSONObject jsonObject) throws RKZResponseStatus {
		// Delegates to the no-argument constructor before any key is read, so this object starts
		// from the same state as new User().
		this();
		try {
			// Every fixed field is read through removeKeyFromJSON before setAttributesByJSON runs,
			// and in the flat case below that call receives this same jsonObject instance.
			user_id = removeKeyFromJSON(jsonObject, USER_ID_KEY);
			login_id = removeKeyFromJSON(jsonObject, LOGIN_ID_KEY);
			user_name = removeKeyFromJSON(jsonObject, USER_NAME_KEY);
			user_last_name = removeKeyFromJSON(jsonObject, USER_LAST_NAME_KEY);
			user_first_name = removeKeyFromJSON(jsonObject, USER_FIRST_NAME_KEY);
			user_furigana = removeKeyFromJSON(jsonObject, USER_FURIGANA_KEY);
			user_last_furigana = removeKeyFromJSON(jsonObject, USER_LAST_FURIGANA_KEY);
			user_first_furigana = removeKeyFromJSON(jsonObject, USER_FIRST_FURIGANA_KEY);
			sex_cd = removeKeyFromJSON(jsonObject, SEX_CD_KEY);
			// Dates go through CalendarUtil.getCalendar, which yields null for empty text, text
			// shorter than four characters or a date position Integer.parseInt rejects; a
			// ten-character yyyy-MM-dd text becomes that day at 00:00:00.
			birth_day = CalendarUtil.getCalendar(removeKeyFromJSON(jsonObject, BIRTH_DAY_KEY));
			state_cd = removeKeyFromJSON(jsonObject, STATE_CD_KEY);
			user_no = removeKeyFromJSON(jsonObject, USER_NO_KEY);
			join_dte = CalendarUtil.getCalendar(removeKeyFromJSON(jsonObject, JOIN_DTE_KEY));
			// The last update time comes from the JSON key update_date, not last_update_dte,
			// because that is the value of LAST_UPDATE_DTE_KEY.
			last_update_dte = CalendarUtil.getCalendar(removeKeyFromJSON(jsonObject, LAST_UPDATE_DTE_KEY));
			business_class_cd = removeKeyFromJSON(jsonObject, BUSINESS_CLASS_CD_KEY);
			age_config = removeKeyFromJSON(jsonObject, AGE_CONFIG_KEY);
			// The point balance is converted by StringUtil.parseInteger, so the field holds an
			// Integer rather than the raw text.
			point = StringUtil.parseInteger(removeKeyFromJSON(jsonObject, POINT_KEY));
			user_access_token = removeKeyFromJSON(jsonObject, USER_ACCESS_TOKEN_KEY);
			// Extra attributes may arrive nested under an "attributes" object or flat beside the
			// fixed keys; in the flat case the whole object is handed on.
			if (jsonObject.has("attributes")) {
				// ＜attributes＞
				setAttributesByJSON(jsonObject.getJSONObject("attributes"));
			} else {
				setAttributesByJSON(jsonObject);
			}
			// Reached on both branches, and only after setAttributesByJSON has been called.
			removeUnnecessaryItemsFromAttributes();
		} catch (JSONException e) {
			// Any JSONException is reported as status 5011 instead of propagating, for example
			// when "attributes" holds a value that is not a JSON object, since getJSONObject then
			// throws.
			throw new RKZResponseStatus("5011", "SDKエラー");
		}
	}

	/**
	 * Returns at most one User. The list is empty when contents.user_info is missing or an empty
	 * array, and holds one element otherwise. Content that is not a JSON object becomes status
	 * 5011, and an RKZResponseStatus thrown by the User constructor propagates unchanged.
	 */
	@Override
	public List<BaseData> getInstanceList(String content) throws RKZResponseStatus {
		try {
			List<BaseData> list;
			JSONObject jsonObject;
			// [1] 配列もしくはjsonObject個かを判定
			jsonObject = new JSONObject(content);
			// A missing "contents" throws JSONException, which is reported as 5011.
			JSONObject contents = jsonObject.getJSONObject("contents");
			// user_info is tried as an object first; optJSONObject returns null when it is absent
			// or holds an array, which sends control to the array branch.
			jsonObject = contents.optJSONObject("user_info");
			if (null == jsonObject) {
		    	JSONArray jsonArray = contents.optJSONArray("user_info");
		    	if (null == jsonArray) {
		    		// なければ空のリストを返却
		    		return new ArrayList<BaseData>();
		    	}
		    	if (jsonArray.length() == 0) {
		    		// jsonArrayの配列長が0であれば空のリストを返却
		    		return new ArrayList<BaseData>();
		    	}
		    	// Only the first element is used, so an array of three users still yields a
		    	// one-element list.
		    	jsonObject = (JSONObject) jsonArray.get(0);
			}
	    	list = new ArrayList<BaseData>();
	    	User data = new User(jsonObject);
	    	list.add(data);
			return list;
		} catch (JSONException e) {
			throw new RKZResponseStatus("5011", "SDKエラー");
		}
	}

	/**
	 * Lists each *_KEY constant once, the same eighteen keys the JSON constructor reads into
	 * fields, so adding a fixed field means adding its key in both places. Each call builds a new
	 * list, so repeated calls do not accumulate entries.
	 */
	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		fixationItems.add(USER_NO_KEY);
		fixationItems.add(SEX_CD_KEY);
		fixationItems.add(AGE_CONFIG_KEY);
		fixationItems.add(BUSINESS_CLASS_CD_KEY);
		fixationItems.add(STATE_CD_KEY);
		fixationItems.add(JOIN_DTE_KEY);
		fixationItems.add(LOGIN_ID_KEY);
		fixationItems.add(USER_NAME_KEY);
		fixationItems.add(USER_FIRST_NAME_KEY);
		fixationItems.add(USER_LAST_NAME_KEY);
		fixationItems.add(USER_FURIGANA_KEY);
		fixationItems.add(USER_FIRST_FURIGANA_KEY);
		fixationItems.add(USER_LAST_FURIGANA_KEY);
		fixationItems.add(BIRTH_DAY_KEY);
		fixationItems.add(POINT_KEY);
		fixationItems.add(LAST_UPDATE_DTE_KEY);
		fixationItems.add(USER_ACCESS_TOKEN_KEY);
		fixationItems.add(USER_ID_KEY);
	}

	/**
	 * Mixes constants with literal keys. Four keys also appear in fixationItems: birth_day,
	 * join_dte (as a literal), update_date and user_access_token. Both "last_update_dte" and
	 * "update_date" are listed. Like initFixationItems, each call starts a new list.
	 */
	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
		unnecessaryItems.add(BIRTH_DAY_KEY);
		unnecessaryItems.add("close_follow_flg");
		unnecessaryItems.add("close_mail_flg");
		unnecessaryItems.add("close_post_flg");
		unnecessaryItems.add("close_tel_flg");
		unnecessaryItems.add("dissolution_dte");
		unnecessaryItems.add("dissolution_flg");
		unnecessaryItems.add("facebook_id");
		unnecessaryItems.add("google_user_id");
		unnecessaryItems.add("group_inquiry");
		unnecessaryItems.add("individual_group_cd");
		unnecessaryItems.add("individual_group_cd_name");
		unnecessaryItems.add("join_dte");
		unnecessaryItems.add("last_login_dte");
		unnecessaryItems.add("last_update_dte");
		unnecessaryItems.add("leave_dte");
		unnecessaryItems.add("leave_flg");
		unnecessaryItems.add("level_cd");
		unnecessaryItems.add("level_cd_name");
		unnecessaryItems.add("lock_dte");
		unnecessaryItems.add("lock_flg");
		unnecessaryItems.add("mail_check_flg");
		unnecessaryItems.add("new_contact_no");
		unnecessaryItems.add("onetime_pass_flg");
		unnecessaryItems.add("onetime_pass_limit");
		unnecessaryItems.add("onetime_password");
		unnecessaryItems.add("password_limit");
		unnecessaryItems.add("push_device_token");
		unnecessaryItems.add("smartphonesb_cd");
		unnecessaryItems.add("smartphonesb_cd_name");
		unnecessaryItems.add("tenant_name");
		unnecessaryItems.add("twitter_id");
		unnecessaryItems.add(LAST_UPDATE_DTE_KEY);
		unnecessaryItems.add("used_language");
		unnecessaryItems.add("used_language_name");
		unnecessaryItems.add(USER_ACCESS_TOKEN_KEY);
		unnecessaryItems.add("user_high_class_cd");
		unnecessaryItems.add("user_high_class_cd_name");
		unnecessaryItems.add("user_image_url");
		unnecessaryItems.add("user_image_url_thumbnailurl");
		unnecessaryItems.add("user_image_url_url");
		unnecessaryItems.add("user_limit");
		unnecessaryItems.add("user_logo_url");
		unnecessaryItems.add("user_logo_url_thumbnailurl");
		unnecessaryItems.add("user_logo_url_url");
		unnecessaryItems.add("user_middle_class_cd");
		unnecessaryItems.add("user_middle_class_cd_name");
		unnecessaryItems.add("user_no_limit_flg");
		unnecessaryItems.add("user_reflesh_token");
		unnecessaryItems.add("user_status_cd");
		unnecessaryItems.add("user_status_cd_name");
		unnecessaryItems.add("user_type_cd");
		unnecessaryItems.add("user_type_cd_name");
		unnecessaryItems.add("yahoo_user_id");
		unnecessaryItems.add("zip_cd");
	}

	/**
	 * JSON key names for the fixed fields, shared by the constructor and initFixationItems;
	 * initUnnecessaryItems uses some of them as well.
	 */
	public static final String USER_ID_KEY = "user_id";
	public static final String LOGIN_ID_KEY = "login_id";
	public static final String USER_NAME_KEY = "user_name";
	public static final String USER_LAST_NAME_KEY = "user_last_name";
	public static final String USER_FIRST_NAME_KEY = "user_first_name";
	public static final String USER_FURIGANA_KEY = "user_furigana";
	public static final String USER_LAST_FURIGANA_KEY = "user_last_furigana";
	public static final String USER_FIRST_FURIGANA_KEY = "user_first_furigana";
	public static final String SEX_CD_KEY = "sex_cd";
	public static final String BIRTH_DAY_KEY = "birth_day";
	public static final String POINT_KEY = "point";
	public static final String STATE_CD_KEY = "state_cd";
	public static final String USER_NO_KEY = "user_no";
	public static final String JOIN_DTE_KEY = "join_dte";
	/**
	 * Field name and JSON key differ here: the key read from and listed is update_date.
	 */
	public static final String LAST_UPDATE_DTE_KEY = "update_date";
	public static final String BUSINESS_CLASS_CD_KEY = "business_class_cd";
	public static final String AGE_CONFIG_KEY = "age_config";
	public static final String USER_ACCESS_TOKEN_KEY = "user_access_token";


	/**
	 * ユーザID
	 */
	private String user_id;

	/**
	 * ログインID
	 */
	private String login_id;

	/**
	 * 姓＋名（表示用）
	 */
	private String user_name;

	/**
	 * 姓
	 */
	private String user_last_name;

	/**
	 * 名
	 */
	private String user_first_name;

	/**
	 * ふりがな（姓＋名）
	 */
	private String user_furigana;

	/**
	 * ふりがな（姓）
	 */
	private String user_last_furigana;

	/**
	 * ふりがな（名）
	 */
	private String user_first_furigana;

	/**
	 * 性別
	 */
	private String sex_cd;

	/**
	 * 生年月日
	 */
	private Calendar birth_day;

	/**
	 * 状態
	 */
	private String state_cd;

	/**
	 * 会員番号
	 */
	private String user_no;

	/**
	 * 加入日
	 */
	private Calendar join_dte;

	/**
	 * 更新日
	 */
	private Calendar last_update_dte;

	/**
	 * 法人/個人区分
	 */
	private String business_class_cd;

	/**
	 * 年代
	 */
	private String age_config;

	/**
	 * ポイント残数
	 */
	private Integer point;

	/**
	 * アクセストークン
	 */
	private String user_access_token;

	/**
	 * ユーザID を取得します。
	 *
	 * @return user_id
	 */
	public String getUserId() {
		// Null until set, either by setUserId or by the JSON constructor reading the user_id key.
		return user_id;
	}

	/**
	 * ユーザID を設定します。
	 *
	 * @param user_id ユーザID
	 */
	public void setUserId(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * ログインID を取得します。
	 *
	 * @return ログインID
	 */
	public String getLoginId() {
		return login_id;
	}

	/**
	 * ログインID を設定します。
	 *
	 * @param login_id ログインID
	 */
	public void setLoginId(String login_id) {
		this.login_id = login_id;
	}

	/**
	 * 姓＋名（表示用） を取得します。
	 *
	 * @return 姓＋名（表示用）
	 */
	public String getUserName() {
		return user_name;
	}

	/**
	 * 姓＋名（表示用） を設定します。
	 *
	 * @param user_name 姓＋名（表示用）
	 */
	public void setUserName(String user_name) {
		this.user_name = user_name;
	}

	/**
	 * 姓 を取得します。
	 *
	 * @return 姓
	 */
	public String getUserLastName() {
		return user_last_name;
	}

	/**
	 * 姓 を設定します。
	 *
	 * @param user_last_name 姓
	 */
	public void setUserLastName(String user_last_name) {
		this.user_last_name = user_last_name;
	}

	/**
	 * 名 を取得します。
	 *
	 * @return 名
	 */
	public String getUserFirstName() {
		return user_first_name;
	}

	/**
	 * 名 を設定します。
	 *
	 * @param user_first_name 名
	 */
	public void setUserFirstName(String user_first_name) {
		this.user_first_name = user_first_name;
	}

	/**
	 * ふりがな（姓＋名） を取得します。
	 *
	 * @return ふりがな（姓＋名）
	 */
	public String getUserFurigana() {
		return user_furigana;
	}

	/**
	 * ふりがな（姓＋名） を設定します。
	 *
	 * @param user_furigana ふりがな（姓＋名）
	 */
	public void setUserFurigana(String user_furigana) {
		this.user_furigana = user_furigana;
	}

	/**
	 * ふりがな（姓） を取得します。
	 *
	 * @return ふりがな（姓）
	 */
	public String getUserLastFurigana() {
		return user_last_furigana;
	}

	/**
	 * ふりがな（姓） を設定します。
	 *
	 * @param user_last_furigana ふりがな（姓）
	 */
	public void setUserLastFurigana(String user_last_furigana) {
		this.user_last_furigana = user_last_furigana;
	}

	/**
	 * ふりがな（名） を取得します。
	 *
	 * @return ふりがな（名）
	 */
	public String getUserFirstFurigana() {
		return user_first_furigana;
	}

	/**
	 * ふりがな（名） を設定します。
	 *
	 * @param user_first_furigana ふりがな（名）
	 */
	public void setUserFirstFurigana(String user_first_furigana) {
		this.user_first_furigana = user_first_furigana;
	}

	/**
	 * 性別 を取得します。
	 *
	 * @return 性別
	 */
	public String getSexCd() {
		return sex_cd;
	}

	/**
	 * 性別 を設定します。
	 *
	 * @param sex_cd 性別
	 */
	public void setSexCd(String sex_cd) {
		this.sex_cd = sex_cd;
	}

	/**
	 * 生年月日 を取得します。
	 *
	 * @return 生年月日
	 */
	public Calendar getBirthDay() {
		// Returns the stored Calendar itself, so changing it, for example with
		// CalendarUtil.getFutureCalendar, which adds in place, changes this user's birth date too.
		// It is null when the JSON date text was empty or could not be parsed.
		return birth_day;
	}

	/**
	 * 生年月日 を設定します。
	 *
	 * @param birth_day 生年月日
	 */
	public void setBirthDay(Calendar birth_day) {
		// Stores the passed reference as is; later changes to that Calendar show through
		// getBirthDay.
		this.birth_day = birth_day;
	}

	/**
	 * 状態 を取得します。
	 *
	 * @return 状態
	 */
	public String getStateCd() {
		return state_cd;
	}

	/**
	 * 状態 を設定します。
	 *
	 * @param state_cd 状態
	 */
	public void setStateCd(String state_cd) {
		this.state_cd = state_cd;
	}

	/**
	 * 会員番号 を取得します。
	 *
	 * @return 会員番号
	 */
	public String getUserNo() {
		return user_no;
	}

	/**
	 * 会員番号 を設定します。
	 *
	 * @param user_no 会員番号
	 */
	public void setUserNo(String user_no) {
		this.user_no = user_no;
	}

	/**
	 * 加入日 を取得します。
	 *
	 * @return 加入日
	 */
	public Calendar getJoinDte() {
		// Same rules as getBirthDay: the stored instance is returned, and it is null for empty or
		// unparseable join_dte text.
		return join_dte;
	}

	/**
	 * 加入日 を設定します。
	 *
	 * @param join_dte 加入日
	 */
	public void setJoinDte(Calendar join_dte) {
		this.join_dte = join_dte;
	}

	/**
	 * 更新日 を取得します。
	 *
	 * @return 更新日
	 */
	public Calendar getLastUpdateDte() {
		// Filled from the update_date key; the returned Calendar is the stored instance and may be
		// null.
		return last_update_dte;
	}

	/**
	 * 更新日 を設定します。
	 *
	 * @param last_update_dte 更新日
	 */
	public void setLastUpdateDte(Calendar last_update_dte) {
		this.last_update_dte = last_update_dte;
	}

	/**
	 * 法人/個人区分 を取得します。
	 *
	 * @return 法人/個人区分
	 */
	public String getBusinessClassCd() {
		return business_class_cd;
	}

	/**
	 * 法人/個人区分 を設定します。
	 *
	 * @param business_class_cd 法人/個人区分
	 */
	public void setBusinessClassCd(String business_class_cd) {
		this.business_class_cd = business_class_cd;
	}

	/**
	 * ポイント残数 を取得します。
	 *
	 * @return ポイント残数
	 */
	public Integer getPoint() {
		// Can be null when setPoint was given null; the JSON constructor fills it through
		// StringUtil.parseInteger.
		return this.point;
	}

	/**
	 * ポイント残数 を設定します。
	 *
	 * @param point ポイント残数
	 */
	public void setPoint(Integer point) {
		this.point = point;
	}

	/**
	 * 年代 を取得します。
	 *
	 * @return 年代
	 */
	public String getAgeConfig() {
		return age_config;
	}

	/**
	 * 年代 を設定します。
	 *
	 * @param age_config 年代
	 */
	public void setAgeConfig(String age_config) {
		this.age_config = age_config;
	}

	/**
	 * アクセストークン を取得します。
	 *
	 * @return アクセストークン
	 */
	public String getUserAccessToken() {
		// Holds the token read from the user_access_token key, a key that also appears in
		// unnecessaryItems.
		return this.user_access_token;
	}

	/**
	 * アクセストークン を設定します。
	 *
	 * @param user_access_token アクセストークン
	 */
	public void setUserAccessToken(String user_access_token) {
		this.user_access_token = user_access_token;
	}
}
