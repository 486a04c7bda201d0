/*
 * Converts a server response into StampRally objects in the same two-step way as the other models.
 * getInstanceList unwraps contents.data and re-parses each array element through getInstance.
 * getInstance maps the fixed keys onto typed fields, including code values with their display
 * names and start and end dates converted by CalendarUtil, and then passes the same JSONObject to
 * the inherited attribute methods. The two init methods supply the inherited key lists, which here
 * exclude label_1. Parse failures become RKZResponseStatus with code 5011.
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

public class StampRally extends AttributesModel {
	
	/**
	 * スタンプラリーのコード
	 */
	private String code;

	/**
	 * スタンプラリー名
	 */
	private String name;

	/**
	 * スタンプラリーの名称（略称）
	 */
	private String short_name;

	/**
	 * スタンプラリーの説明
	 */
	private String stamp_rally_detail;

	/** 
	 * スタンプラリー画像
	 */
	private String stamp_rally_image;

	/** 
	 * スタンプラリー画像URL
	 */
	private String stamp_rally_image_url;

	/**
	 * スタンプラリー開始日
	 */
	private Calendar stamp_rally_start_date;

	/**
	 * スタンプラリー終了日
	 */
	private Calendar stamp_rally_end_date;

	/**
	 * 回数制限（コード値）
	 */
	private String complete_count_cd;

	/**
	 * 達成条件（コード値）
	 */
	private String complete_condition_cd;
	
	/**
	 * スタンプ有効期限（コード値）
	 */
	private String stamp_expiration_date_cd;

	/**
	 * 回数制限（名称）
	 */
	private String complete_count_name;

	/**
	 * 達成条件（名称）
	 */
	private String complete_condition_name;
	
	/**
	 * スタンプ有効期限（名称）
	 */
	private String stamp_expiration_date_name;


	/**
	 * スタンプラリーの表示順
	 */
	private Integer sort_no;

	/**
	 * 使用しないか否か
	 */
	private Boolean not_use_flg;
	
	/**
	 * An absent contents key raises code 5011, while an absent data key returns an empty list
	 * instead of failing.
	 */
	@Override
	public List<BaseData> getInstanceList(String responseBody) throws RKZResponseStatus{
		
		try{
			JSONObject o = new JSONObject(responseBody);

			String key = "contents";
			
			//"contents" 項目が存在しない場合、終了
			if(isNoData(o, key)){
				throw new RKZResponseStatus("5011", "SDKエラー");
			}
			
			// contentsからデータを抜き出す
    		o = o.optJSONObject(key);
    			
    		// dataキー名を取り出す
    		key = "data";
    		if(isNoData(o, key)){
    			return new ArrayList<BaseData>();
    		} 
			
			JSONArray objects = o.optJSONArray(key); // 配列

			// 空のリストを生成
			List<BaseData> dataList = new ArrayList<BaseData>();
			
			// 配列の個数分繰り返す
			for (int i = 0, len = objects.length(); i < len; i++) {
				
				// Each element is turned into text and parsed afresh by getInstance, so every
				// element must itself be JSON object text.
				String stampRallyStr = objects.optString(i);

				// BaseData クラスのサブクラスを生成
				StampRally d = getInstance(stampRallyStr);

				// リストに追加
				dataList.add(d);
			}

			return dataList;

		}catch(JSONException e){
			// Wraps the JSONException message under code 5011. Element parse errors arrive already
			// wrapped from getInstance.
			throw new RKZResponseStatus("5011", e.getMessage());
		}
	}
	
	/**
	 * Private, unlike Spot.getInstance, so only getInstanceList builds StampRally objects from
	 * JSON. It returns a new object and leaves the receiver untouched.
	 */
	private StampRally getInstance(String responseBody) throws RKZResponseStatus{
		
		StampRally d = new StampRally();
		
		try {
			// The display names come from keys with a _cd_name suffix: complete_condition_cd_name
			// fills completeConditionName, and the same pattern applies to the count and
			// expiration names. Renaming a field does not change the key it is read from. The two
			// dates go through CalendarUtil.getCalendar, and sort_no and not_use_flg go through
			// StringUtil parsers. All fixed keys are read before setAttributesByJSON gets the same
			// object.
			JSONObject o = new JSONObject(responseBody);

			// スタンプラリーのコード
			d.setCode(removeKeyFromJSON(o, "code"));
						
			// スタンプラリー名
			d.setName(removeKeyFromJSON(o, "name"));
			
			// スタンプラリーの名称（略称）
			d.setShortName(removeKeyFromJSON(o, "short_name"));
			
			// 達成条件（コード値）
			d.setCompleteConditionCd(removeKeyFromJSON(o, "complete_condition_cd"));
			
			// 回数制限（コード値）
			d.setCompleteCountCd(removeKeyFromJSON(o, "complete_count_cd"));
			
			// 使用しないか否か
			d.setNotUseFlg(StringUtil.parseBoolean(removeKeyFromJSON(o, "not_use_flg")));
			
			// スタンプラリーの説明
			d.setStampRallyDetail(removeKeyFromJSON(o, "stamp_rally_detail"));
			
			// スタンプラリー画像
			d.setStampRallyImage(removeKeyFromJSON(o, "stamp_rally_image"));

			// スタンプラリー画像URL
			d.setStampRallyImageUrl(removeKeyFromJSON(o, "stamp_rally_image_url"));

			// 達成条件（名称）
			d.setCompleteConditionName(removeKeyFromJSON(o, "complete_condition_cd_name"));

			// 回数制限（名称）
			d.setCompleteCountName(removeKeyFromJSON(o, "complete_count_cd_name"));
			
			// スタンプ有効期限（名称）
			d.setStampExpirationDateName(removeKeyFromJSON(o, "stamp_expiration_date_cd_name"));
						
			// スタンプラリー開始日
			d.setStampRallyStartDate(CalendarUtil.getCalendar(removeKeyFromJSON(o, "stamp_rally_start_date")));
			
			// スタンプラリー終了日
			d.setStampRallyEndDate(CalendarUtil.getCalendar(removeKeyFromJSON(o, "stamp_rally_end_date")));
			
			// スタンプ有効期限（コード値）
			d.setStampExpirationDateCd(removeKeyFromJSON(o, "stamp_expiration_date_cd"));

			// スタンプラリーの表示順
			d.setSortNo(StringUtil.parseInteger(removeKeyFromJSON(o, "sort_no")));
			
			//属性の追加
			d.setAttributesByJSON(o);
			//不要な属性を削除
			d.removeUnnecessaryItemsFromAttributes();

		} catch (JSONException e) {
			// Any malformed element text aborts the whole list, because this exception propagates
			// out of getInstanceList's loop.
			throw new RKZResponseStatus("5011", e.getMessage());
        }
		
		return d;
	}

	/**
	 * Lists every fixed key that getInstance reads, with both the code keys and their _cd_name
	 * counterparts. The list is rebuilt on every call.
	 */
	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		
		// スタンプラリーのコード
		fixationItems.add("code");
		// スタンプラリー名
		fixationItems.add("name");
		// スタンプラリーの名称（略称）
		fixationItems.add("short_name");
		// スタンプラリーの表示順
		fixationItems.add("sort_no");
		// 使用しないか否か
		fixationItems.add("not_use_flg");
		// スタンプラリーの説明
		fixationItems.add("stamp_rally_detail");
		// スタンプラリー画像
		fixationItems.add("stamp_rally_image");
		// スタンプラリー画像URL
		fixationItems.add("stamp_rally_image_url");
		// 回数制限（コード値）
		fixationItems.add("complete_count_cd");
        // 回数制限（名称）
		fixationItems.add("complete_count_cd_name");
		// 達成条件（コード値）
		fixationItems.add("complete_condition_cd");
		// 達成条件（名称）
		fixationItems.add("complete_condition_cd_name");
		// スタンプ有効期限（コード値）
		fixationItems.add("stamp_expiration_date_cd");
		// スタンプ有効期限（名称）
		fixationItems.add("stamp_expiration_date_cd_name");
		// スタンプラリー開始日
		fixationItems.add("stamp_rally_start_date");
		// スタンプラリー終了日
		fixationItems.add("stamp_rally_end_date");
	}
	

	/**
	 * label_1 is the only key listed for removal from the attributes.
	 */
	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
		// 以下の項目を属性から削除
		unnecessaryItems.add("label_1");
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getShortName() {
		return short_name;
	}

	public void setShortName(String short_name) {
		this.short_name = short_name;
	}
	
	public String getStampRallyDetail() {
		return stamp_rally_detail;
	}

	public void setStampRallyDetail(String stamp_rally_detail) {
		this.stamp_rally_detail = stamp_rally_detail;
	}
	
	public String getStampRallyImage() {
		return stamp_rally_image;
	}

	public void setStampRallyImage(String stamp_rally_image) {
		this.stamp_rally_image = stamp_rally_image;
	}

	public String getStampRallyImageUrl() {
		return stamp_rally_image_url;
	}

	public void setStampRallyImageUrl(String stamp_rally_image_url) {
		this.stamp_rally_image_url = stamp_rally_image_url;
	}
	
	/**
	 * Returns the stored Calendar object itself. Calendar is mutable, so a caller that changes it
	 * changes this rally's start date too.
	 */
	public Calendar getStampRallyStartDate() {
		return stamp_rally_start_date;
	}

	/**
	 * Stores the given Calendar by reference; later changes made through the caller's reference
	 * show up here.
	 */
	public void setStampRallyStartDate(Calendar stamp_rally_start_date) {
		this.stamp_rally_start_date = stamp_rally_start_date;
	}
	
	public Calendar getStampRallyEndDate() {
		return stamp_rally_end_date;
	}

	public void setStampRallyEndDate(Calendar stamp_rally_end_date) {
		this.stamp_rally_end_date = stamp_rally_end_date;
	}
	
	/**
	 * The code value, as opposed to getCompleteCountName, which holds the text read from
	 * complete_count_cd_name.
	 */
	public String getCompleteCountCd() {
		return complete_count_cd;
	}

	public void setCompleteCountCd(String complete_count_cd) {
		this.complete_count_cd = complete_count_cd;
	}
	
	public String getCompleteConditionCd() {
		return complete_condition_cd;
	}

	public void setCompleteConditionCd(String complete_condition_cd) {
		this.complete_condition_cd = complete_condition_cd;
	}
	
	/**
	 * The code value for stamp expiration. Its display text is kept separately in
	 * stampExpirationDateName.
	 */
	public String getStampExpirationDateCd() {
		return stamp_expiration_date_cd;
	}

	public void setStampExpirationDateCd(String stamp_expiration_date_cd) {
		this.stamp_expiration_date_cd = stamp_expiration_date_cd;
	}
	
	public String getCompleteCountName() {
		return complete_count_name;
	}

	public void setCompleteCountName(String complete_count_name) {
		this.complete_count_name = complete_count_name;
	}
	
	public String getCompleteConditionName() {
		return complete_condition_name;
	}

	public void setCompleteConditionName(String complete_condition_name) {
		this.complete_condition_name = complete_condition_name;
	}
	
	public String getStampExpirationDateName() {
		return stamp_expiration_date_name;
	}

	public void setStampExpirationDateName(String stamp_expiration_date_name) {
		this.stamp_expiration_date_name = stamp_expiration_date_name;
	}
	
	public Integer getSortNo() {
		return sort_no;
	}

	public void setSortNo(Integer sort_no) {
		this.sort_no = sort_no;
	}
	
	/**
	 * Holds whatever StringUtil.parseBoolean returned for not_use_flg, unchanged.
	 */
	public Boolean getNotUseFlg() {
		return not_use_flg;
	}

	public void setNotUseFlg(Boolean not_use_flg) {
		this.not_use_flg = not_use_flg;
	}
}
