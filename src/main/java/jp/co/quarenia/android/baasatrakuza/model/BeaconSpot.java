/*
 * Turns a server JSON response into BeaconSpot objects and links each spot to the Beacon records
 * whose codes it lists. getInstanceList unwraps the response, walks the contents.data array and
 * hands each element, as text, to getInstance. getInstance fills the fixed fields and then passes
 * the same JSONObject to the inherited attribute steps. The comma-separated beacon value becomes
 * the beacon_code list. setBeacon later resolves that list against a master Beacon list supplied
 * by the caller, so it can only run after beacon_code is filled.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconSpot extends AttributesModel {

	private String code; // スポットコード
	private String name; // 名称
	private String short_name; // 略称
	/**
	 * Filled by splitting the single "beacon" value on commas, so "B1,B2" gives [B1, B2];
	 * setBeacon reads this list to choose which Beacon objects to keep.
	 */
	private List<String> beacon_code; // ビーコンコード（カンマ区切り）
	private Integer beacon_range_for_iphone; // ビーコン検知距離（iPhone）
	private Integer beacon_range_for_android; // ビーコン検知距離（Android）
	private Boolean not_use_flg; // 未使用フラグ
	private Integer sort_no; // 表示順
	
	/**
	 * Stays null until setBeacon is called; the parsing code never fills it.
	 */
	private List<Beacon> beacon;
	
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
				// optString turns each element back into text and getInstance parses it again, so
				// every element must itself be a JSON object.
				BeaconSpot spot = getInstance(dataArray.optString(i));
				list.add(spot);
			}
			return list;
		} catch (JSONException e) {
			throw new RKZResponseStatus("5011", e.getMessage());
		}
	}

	/**
	 * Builds a new BeaconSpot and leaves this instance untouched; the JSONException is rethrown so
	 * that getInstanceList can convert it.
	 */
	private BeaconSpot getInstance(String jsonStr) throws JSONException {
		JSONObject json;
		try {
			BeaconSpot spot = new BeaconSpot();
			json = new JSONObject(jsonStr);
			spot.code = removeKeyFromJSON(json, "code");
			spot.name = removeKeyFromJSON(json, "name");
			spot.short_name = removeKeyFromJSON(json, "short_name");
			spot.beacon_code = new ArrayList<String>();
			String beacon_code = removeKeyFromJSON(json, "beacon");
			// split does not trim the pieces, so "B1, B2" yields "B1" and " B2" with its leading
			// space, while "B1" alone yields the one-item list [B1].
			for (String code : beacon_code.split(",")) {
				spot.beacon_code.add(code);
			}
			spot.beacon_range_for_iphone = StringUtil.parseInteger(removeKeyFromJSON(json, "beacon_range_for_iphone"));
			spot.beacon_range_for_android = StringUtil.parseInteger(removeKeyFromJSON(json, "beacon_range_for_android"));
			spot.not_use_flg = StringUtil.parseBoolean(removeKeyFromJSON(json, "not_use_flg"));
			spot.sort_no = StringUtil.parseInteger(removeKeyFromJSON(json, "sort_no"));
			
			// Runs only after every fixed key has been read through removeKeyFromJSON, so the
			// attribute step receives the JSONObject in its state after those reads.
			spot.setAttributesByJSON(json);
			spot.removeUnnecessaryItemsFromAttributes();
			
			return spot;
		} catch (JSONException e) {
			throw e;
		}
	}
	
	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		fixationItems.add("code");
		fixationItems.add("name");
		fixationItems.add("short_name");
		fixationItems.add("beacon");
		fixationItems.add("beacon_range_for_iphone");
		fixationItems.add("beacon_range_for_android");
		fixationItems.add("not_use_flg");
		fixationItems.add("sort_no");
	}

	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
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

	public List<String> getBeaconCode() {
		return beacon_code;
	}

	public void setBeaconCode(List<String> beacon_code) {
		this.beacon_code = beacon_code;
	}

	public int getBeaconRangeForIphone() {
		return beacon_range_for_iphone;
	}

	public void setBeaconRangeForIphone(int beacon_range_for_iphone) {
		this.beacon_range_for_iphone = beacon_range_for_iphone;
	}

	public int getBeaconRangeForAndroid() {
		return beacon_range_for_android;
	}

	public void setBeaconRangeForAndroid(int beacon_range_for_android) {
		this.beacon_range_for_android = beacon_range_for_android;
	}

	public Boolean isNotUseFlg() {
		return not_use_flg;
	}

	public void setNotUseFlg(Boolean not_use_flg) {
		this.not_use_flg = not_use_flg;
	}

	public Integer getSortNo() {
		return sort_no;
	}

	public void setSortNo(Integer sort_no) {
		this.sort_no = sort_no;
	}	

	public List<Beacon> getBeacon() {
		return beacon;
	}

	/**
	 * beacon_code must already be set, either by parsing or by setBeaconCode. The result follows
	 * beacon_code order, then master order within each code, so codes [B1, B2] against master [B2,
	 * B3, B1] give [B1, B2]. A code with no match adds nothing, a code listed twice adds its
	 * beacons twice, and any earlier list is replaced, not merged.
	 */
	public void setBeacon(List<Beacon> masterBeacon) {
		this.beacon = new ArrayList<Beacon>();
		for (String code : beacon_code) {
			for (Beacon beacon : masterBeacon) {
				if (code.equals(beacon.getCode())) {
					this.beacon.add(beacon);
				}
			}
		}
	}
}
