/*
 * Converts a server response into Spot objects. getInstanceList unwraps contents.data and passes
 * each array element, as text, to getInstance. getInstance copies the fixed keys into typed fields
 * and then hands the same JSONObject to setAttributesByJSON and
 * removeUnnecessaryItemsFromAttributes, both inherited from AttributesModel. initFixationItems and
 * initUnnecessaryItems fill the inherited key lists. JSON parse failures surface as
 * RKZResponseStatus with code 5011.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Spot extends AttributesModel {
	
	/**
	 * スポットのコード
	 */
	private String code;

	/**
	 * スポット名
	 */
	private String name;

	/**
	 * スポットの名称（略称）
	 */
	private String short_name;
	
	/**
	 * ビーコンリスト
	 */
	private List<String> beacon;
	
	/**
	 * ビーコンの検知範囲（iphone）
	 */
	private Integer beacon_range_for_iphone;

	/**
	 * ビーコンの検知範囲（Android）
	 */
	private Integer beacon_range_for_android;

	/**
	 * スポットの表示順
	 */
	private Integer sort_no;

	/**
	 * 使用しないか否か
	 */
	private Boolean not_use_flg;
	
	/**
	 * 緯度
	 */
	private String latitude;
	
	/**
	 * 経度
	 */
	private String longitude;

	/**
	 * マップ配置 ピクセル座標（X軸）
	 */
	private String pixel_position_x;

	/**
	 * マップ配置 ピクセル座標（Y軸）
	 */
	private String pixel_position_y;
	
	/**
	 * Expects a body shaped {"contents": {"data": [...]}}. A missing contents is an error with
	 * code 5011, but a missing data gives an empty list, so callers cannot tell "no spots" from a
	 * data-less contents.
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
				
				// optString renders each element as text, so an element that is a JSON object is
				// serialised back to JSON and parsed again in getInstance. The result keeps the
				// array order.
				String spotStr = objects.optString(i);

				// BaseData クラスのサブクラスを生成
				Spot d = getInstance(spotStr);

				// リストに追加
				dataList.add(d);
			}

			return dataList;

		}catch(JSONException e){
			// Only parse errors of the outer body reach this catch. Errors in an element are
			// already turned into RKZResponseStatus with the same code inside getInstance and pass
			// through unchanged.
			throw new RKZResponseStatus("5011", e.getMessage());
		}
	}
	
	/**
	 * Builds a brand-new Spot from one JSON object text and never reads or changes the receiver,
	 * which is why StampRallySpot can call it on a throwaway instance. The fixed keys are read
	 * first, and the attribute steps at the end receive the same JSONObject.
	 */
	public Spot getInstance(String responseBody) throws RKZResponseStatus{
		
		Spot d = new Spot();
		
		try {
			JSONObject o = new JSONObject(responseBody);

			// スポットのコード
			d.setCode(removeKeyFromJSON(o, "code"));
						
			// スポット名
			d.setName(removeKeyFromJSON(o, "name"));
			
			// スポットの名称（略称）
			d.setShortName(removeKeyFromJSON(o, "short_name"));
			
			//ビーコンリスト
			d.setBeacon(new ArrayList<String>());
			// The beacon list is always set to a new list before this, so it is empty rather than
			// null when the key is absent.
			String temp = removeKeyFromJSON(o, "beacon");
			if(!StringUtil.isEmpty(temp)){
				// Splits on commas without trimming: "b1,b2" gives [b1, b2], "b1, b2" keeps the
				// space in " b2", and String.split drops trailing empties, so "b1," gives [b1].
				String[] temps = temp.split(",");
				for(String s: temps){
					d.getBeacon().add(s);
				}
			}
			
			// ビーコンの検知範囲（iphone）
			d.setBeaconRangeForIphone(StringUtil.parseInteger(removeKeyFromJSON(o, "beacon_range_for_iphone")));

			// ビーコンの検知範囲（Android）
			d.setBeaconRangeForAndroid(StringUtil.parseInteger(removeKeyFromJSON(o, "beacon_range_for_android")));
			
			// スポットの表示順
			d.setSortNo(StringUtil.parseInteger(removeKeyFromJSON(o, "sort_no")));

			// 使用しないか否か
			d.setNotUseFlg(StringUtil.parseBoolean(removeKeyFromJSON(o, "not_use_flg")));
				
			// 緯度、経度
			temp = removeKeyFromJSON(o, "latitude_longitude");
			if(!StringUtil.isEmpty(temp)){
				// Latitude and longitude arrive joined by U+2200. For example, "35.68∀139.76"
				// gives latitude "35.68" and longitude "139.76". With fewer than two parts both
				// stay null, and any parts after the second are ignored.
				String[] spl = temp.split("\u2200"); // ∀で区切られている
				if(spl.length >= 2){
					d.setLatitude(spl[0]);
					d.setLongitude(spl[1]);
				}
			}
						
			// マップ配置 ピクセル座標（X軸）
			d.setpixelPositionX(removeKeyFromJSON(o, "pixel_position_x"));
			
			// マップ配置 ピクセル座標（Y軸）
			d.setpixelPositionY(removeKeyFromJSON(o, "pixel_position_y"));
						
			//属性の追加
			d.setAttributesByJSON(o);
			//不要な属性を削除
			d.removeUnnecessaryItemsFromAttributes();

		} catch (JSONException e) {
			throw new RKZResponseStatus("5011", e.getMessage());
        }
		
		return d;
	}

	/**
	 * Rebuilds fixationItems on every call. It lists latitude and longitude as separate keys,
	 * while getInstance reads them from the single latitude_longitude key.
	 */
	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		
		// スポットのコード
		fixationItems.add("code");
		// スポット名
		fixationItems.add("name");
		// スポットの名称（略称）
		fixationItems.add("short_name");
		// ビーコンリスト
		fixationItems.add("beacon");
        // ビーコンの検知範囲（iphone）
		fixationItems.add("beacon_range_for_iphone");
        // ビーコンの検知範囲（Android）
		fixationItems.add("beacon_range_for_android");
		
		// スポットの表示順
		fixationItems.add("sort_no");
		// 使用しないか否か
		fixationItems.add("not_use_flg");

		// 緯度
		fixationItems.add("latitude");
		// 経度
		fixationItems.add("longitude");

		// マップ配置 ピクセル座標（X軸）
		fixationItems.add("pixel_position_x");
		// マップ配置 ピクセル座標（Y軸）
		fixationItems.add("pixel_position_y");
		
	}
	

	/**
	 * Spot lists no keys here; the list is empty, not null.
	 */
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
	
	public List<String> getBeacon() {
		return beacon;
	}

	public void setBeacon(List<String> beacon) {
		this.beacon = beacon;
	}

	/**
	 * Unboxes the Integer field, so the range must have been set first; a null field raises
	 * NullPointerException here. The same holds for the Android getter.
	 */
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

	/**
	 * These boxed overloads accept null, unlike the int versions above. A call with an int
	 * argument binds to the int overload and a call with an Integer binds to this one.
	 */
	public void setBeaconRangeForIphone(Integer beacon_range_for_iphone) {
		this.beacon_range_for_iphone = beacon_range_for_iphone;
	}

	public void setBeaconRangeForAndroid(Integer beacon_range_for_android) {
		this.beacon_range_for_android = beacon_range_for_android;
	}

	public Integer getSortNo() {
		return sort_no;
	}

	public void setSortNo(Integer sort_no) {
		this.sort_no = sort_no;
	}

	public Boolean getNotUseFlg() {
		return not_use_flg;
	}

	public void setNotUseFlg(Boolean not_use_flg) {
		this.not_use_flg = not_use_flg;
	}
	
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getpixelPositionX() {
		return pixel_position_x;
	}

	public void setpixelPositionX(String pixelPositionX) {
		this.pixel_position_x = pixelPositionX;
	}

	public String getpixelPositionY() {
		return pixel_position_y;
	}

	public void setpixelPositionY(String pixelPositionY) {
		this.pixel_position_y = pixelPositionY;
	}

}
