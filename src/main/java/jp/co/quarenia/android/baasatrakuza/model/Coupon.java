/*
 * Parses a coupon-list response into Coupon objects. Each one holds a code, a name, image fields,
 * points, a sort order, a not-used flag and two date ranges, one for enabling and one for use.
 * getInstanceList reads contents.data as an array and passes each element's text to getInstance.
 * getInstance converts the four dates through CalendarUtil, the numbers through
 * StringUtil.parseInteger and the flag through StringUtil.parseBoolean, then runs the inherited
 * attribute steps. Keys outside the fixed list go to setAttributesByJSON, and label_1 and label_2
 * are named as unnecessary items.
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

public class Coupon extends AttributesModel {

	private String code; // コード
	/**
	 * The four Calendar fields form two ranges, enable_from_dte to enable_to_dte and
	 * possible_from_dte to possible_to_dte; this class stores them but never compares them.
	 */
	private Calendar possible_to_dte; // クーポン使用期限日時
	private Calendar enable_from_dte; // クーポン有効開始日時
	private String image; // 画像イメージ
	private String image_url; // 画像URL
	private Integer sort_no; // 表示順
	private String name; // 名前
	private Calendar enable_to_dte; // クーポン有効終了日時
	private Boolean not_use_flg; // 未使用フラグ
	private Calendar possible_from_dte; // クーポン使用開始日時
	private Integer point; // ポイント数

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
				Coupon info = getInstance(dataArray.optString(i));
				list.add(info);
			}
			return list;
		} catch (JSONException e) {
			throw new RKZResponseStatus("5011", e.getMessage());
		}
	}

	/**
	 * Returns a new Coupon and leaves this instance untouched. Its catch block only rethrows, so
	 * the error conversion happens in getInstanceList.
	 */
	private Coupon getInstance(String jsonStr) throws JSONException {
		JSONObject json;
		try {
			Coupon coupon = new Coupon();
			json = new JSONObject(jsonStr);
			coupon.code = removeKeyFromJSON(json, "code");
			// Each date text goes to CalendarUtil.getCalendar, which decides the accepted format
			// and what an empty value turns into.
			coupon.possible_to_dte = CalendarUtil.getCalendar(removeKeyFromJSON(json, "possible_to_dte"));
			coupon.enable_from_dte = CalendarUtil.getCalendar(removeKeyFromJSON(json, "enable_from_dte"));
			coupon.image = removeKeyFromJSON(json, "image");
			coupon.image_url = removeKeyFromJSON(json, "image_url");
			coupon.sort_no = StringUtil.parseInteger(removeKeyFromJSON(json, "sort_no"));
			coupon.name = removeKeyFromJSON(json, "name");
			coupon.enable_to_dte = CalendarUtil.getCalendar(removeKeyFromJSON(json, "enable_to_dte"));
			// The flag is stored as a Boolean object, and isNotUseFlg returns it without unboxing.
			coupon.not_use_flg = StringUtil.parseBoolean(removeKeyFromJSON(json, "not_use_flg"));
			coupon.possible_from_dte = CalendarUtil.getCalendar(removeKeyFromJSON(json, "possible_from_dte"));
			coupon.point = StringUtil.parseInteger(removeKeyFromJSON(json, "point"));
			
			// 独自属性項目のセット
			coupon.setAttributesByJSON(json);
			coupon.removeUnnecessaryItemsFromAttributes();
			
			return coupon;
		} catch (JSONException e) {
			throw e;
		}
	}
	
	@Override
	protected void initFixationItems() {
		// Lists the eleven keys that getInstance reads; keep this list in step with getInstance
		// when adding a field.
		fixationItems = new ArrayList<String>();
		fixationItems.add("code");
		fixationItems.add("possible_to_dte");
		fixationItems.add("enable_from_dte");
		fixationItems.add("image");
		fixationItems.add("image_url");
		fixationItems.add("sort_no");
		fixationItems.add("name");
		fixationItems.add("enable_to_dte");
		fixationItems.add("not_use_flg");
		fixationItems.add("possible_from_dte");
		fixationItems.add("point");
	}

	@Override
	protected void initUnnecessaryItems() {
		// label_1 and label_2 have no field in this class and are named only here.
		unnecessaryItems = new ArrayList<String>();
		unnecessaryItems.add("label_1");
		unnecessaryItems.add("label_2");
	}
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * Returns the stored Calendar itself, not a copy, so a caller that changes it also changes
	 * this Coupon.
	 */
	public Calendar getPossibleToDte() {
		return possible_to_dte;
	}
	public void setPossibleToDte(Calendar possible_to_dte) {
		this.possible_to_dte = possible_to_dte;
	}
	public Calendar getEnableFromDte() {
		return enable_from_dte;
	}
	public void setEnableFromDte(Calendar enable_from_dte) {
		this.enable_from_dte = enable_from_dte;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getImageUrl() {
		return image_url;
	}
	public void setImageUrl(String image_url) {
		this.image_url = image_url;
	}
	public Integer getSortNo() {
		return sort_no;
	}
	public void setSortNo(Integer sort_no) {
		this.sort_no = sort_no;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Calendar getEnableToDte() {
		return enable_to_dte;
	}
	public void setEnableToDte(Calendar enable_to_dte) {
		this.enable_to_dte = enable_to_dte;
	}
	public Boolean isNotUseFlg() {
		return not_use_flg;
	}
	public void setNotUseFlg(Boolean not_use_flg) {
		this.not_use_flg = not_use_flg;
	}
	public Calendar getPossibleFromDte() {
		return possible_from_dte;
	}
	public void setPossibleFromDte(Calendar possible_from_dte) {
		this.possible_from_dte = possible_from_dte;
	}
	public Integer getPoint() {
		return point;
	}
	public void setPoint(Integer point) {
		this.point = point;
	}
}
