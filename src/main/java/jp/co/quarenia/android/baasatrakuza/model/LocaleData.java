/*
 * Parses a language-setting list into LocaleData entries and builds a java.util.Locale for each
 * entry from its language code. getInstanceList unwraps contents.data and passes each element's
 * text to getInstance. getInstance reads the fixed keys, derives the Locale and then runs the
 * inherited attribute steps. The language name comes from the language_cd_name key, and the
 * fixed-key list also names attribute and locale, which getInstance does not read from the JSON.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 言語設定データ
 *
 */
public class LocaleData extends AttributesModel {
	
	/** 言語設定コード */
	private String code;
	
	/** 言語設定名称 */
	private String name;
	
	/** デフォルトフラグ */
	private Boolean default_flg;
	
	/** 言語コード */
	private String language_cd;
	
	/** 言語名 */
	private String language_name; 
	
	/** 表示順 */
	private Integer sort_no;
	
	/** 未使用フラグ */
	private Boolean not_use_flg;
	
	/** パース用Locale変数 */
	private Locale locale;

	@Override
	public List<BaseData> getInstanceList(String jsonStr) throws RKZResponseStatus {
		JSONObject json = null;
		try {
			json = new JSONObject(jsonStr);
			if (isNoData(json, "contents"))
				throw new RKZResponseStatus("5011", "SDKエラー");
			JSONObject contents = json.optJSONObject("contents"); // 取得
			
			if (isNoData(contents, "data"))
				return new ArrayList<BaseData>();
			JSONArray dataArray = contents.optJSONArray("data");
			
			List<BaseData> list = new ArrayList<BaseData>();
			for (int i = 0; i < dataArray.length(); i++) {
				LocaleData data = getInstance(dataArray.optString(i));
				list.add(data);
			}
			return list;
		} catch (JSONException e) {
			throw new RKZResponseStatus("5011", e.getMessage());	
		}
	}
	

	/**
	 * Creates a new LocaleData rather than filling the receiver, which acts only as a parser.
	 */
	private LocaleData getInstance(String jsonStr) throws RKZResponseStatus {
		
		LocaleData data = new LocaleData();
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
			// 言語設定毎の保持データ
			data.code = removeKeyFromJSON(json, "code");
			data.name = removeKeyFromJSON(json, "name");
			data.default_flg = StringUtil.parseBoolean(removeKeyFromJSON(json, "default_flg"));
			data.language_cd = removeKeyFromJSON(json, "language_cd");
			data.language_name = removeKeyFromJSON(json, "language_cd_name");
			data.sort_no = StringUtil.parseInteger(removeKeyFromJSON(json, "sort_no"));
			data.not_use_flg = StringUtil.parseBoolean(removeKeyFromJSON(json, "not_use_flg"));
			
			// 言語コード（例: "ja" または "en-US"）からLocaleを作成
			if (StringUtil.isEmpty(data.language_cd) == false) {
				// Only the first two parts are used. "en-US" gives Locale("en", "US"), "ja" has a
				// single part and gives Locale("ja"), and any parts after the second are ignored.
				String[] language_cds = data.language_cd.split("-");
				if (language_cds.length > 1) {
					data.locale = new Locale(language_cds[0], language_cds[1]);				
				} else {
					data.locale = new Locale(data.language_cd);
				}
			}
			
			// Runs after the Locale is built and all fixed keys have been read through
			// removeKeyFromJSON.
			data.setAttributesByJSON(json);
			data.removeUnnecessaryItemsFromAttributes();		

		} catch (JSONException e) {
			throw new RKZResponseStatus("5011", e.getMessage());
		}
		return data;
	}
	

	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		fixationItems.add("code");
		fixationItems.add("name");
		fixationItems.add("default_flg");
		fixationItems.add("language_cd");
		fixationItems.add("language_cd_name");
		fixationItems.add("sort_no");
		fixationItems.add("not_use_flg");
		fixationItems.add("attribute");
		fixationItems.add("locale");
	
	}
	
	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
	}

	
	/*---------------*
	 *   Methods     *
	 *---------------*/
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Returns the same field as getName.
	 */
	public String geName() {
		return name;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean isDefaultFlg() {
		return default_flg;
	}

	public void setDefaultFlg(Boolean default_flg) {
		this.default_flg = default_flg;
	}

	public String getLanguageCd() {
		return language_cd;
	}

	public void setLanguageCd(String language_code) {
		this.language_cd = language_code;
	}
	
	public String getLanguageName() {
		return language_name;
	}

	public void setLanguageName(String language_name) {
		this.language_name = language_name;
	}

	public Integer getSortNo() {
		return sort_no;
	}

	public void setSortNo(Integer sort_no) {
		this.sort_no = sort_no;
	}
	
	public Boolean isNotUseFlg() {
		return not_use_flg;
	}

	public void setNotUseFlg(Boolean not_use_flg) {
		this.not_use_flg = not_use_flg;
	}

	/**
	 * Null when language_cd was empty at parse time. setLocale does not update language_cd, and
	 * setLanguageCd does not rebuild this Locale.
	 */
	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
}
