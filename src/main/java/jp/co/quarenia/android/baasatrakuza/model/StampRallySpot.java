/*
 * Converts a server response listing the spots of a stamp rally into StampRallySpot objects.
 * getInstanceList reads the array under contents.stamp_rally_spots and re-parses each element
 * through getInstance. getInstance fills the fixed fields and, when a nested spot object is
 * present, builds a Spot through Spot.getInstance. The remaining JSON then goes to the inherited
 * attribute methods.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StampRallySpot extends AttributesModel {
	
	/**
	 * コード
	 */
	private String code;

	/**
	 * スタンプラリーコード
	 */
	private String stamp_rally_cd;

	/**
	 * スタンプラリー名
	 */
	private String stamp_rally_name;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 表示順
	 */
	private Integer sort_no;

	/**
	 * 使用しないか否か
	 */
	private Boolean not_use_flg;

	/**
	 * スポット
	 */
	private Spot spot;

	
	
	/**
	 * Unlike Spot and StampRally, the array sits under stamp_rally_spots, not data. A missing
	 * contents raises code 5011, while a missing stamp_rally_spots gives an empty list.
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
    			
    		// stamp_rally_spotsキー名を取り出す
    		key = "stamp_rally_spots";
    		if(isNoData(o, key)){
    			return new ArrayList<BaseData>();
    		} 
			
			JSONArray objects = o.optJSONArray(key); // 配列

			// 空のリストを生成
			List<BaseData> dataList = new ArrayList<BaseData>();
			
			// 配列の個数分繰り返す
			for (int i = 0, len = objects.length(); i < len; i++) {
				
				String stampRallySpotStr = objects.optString(i);

				// BaseData クラスのサブクラスを生成
				StampRallySpot d = getInstance(stampRallySpotStr);

				// リストに追加
				dataList.add(d);
			}

			return dataList;

		}catch(JSONException e){
			throw new RKZResponseStatus("5011", e.getMessage());
		}
	}
	
	/**
	 * The stamp rally's name is read from stamp_rally_cd_name into stampRallyName. The nested spot
	 * is read with optJSONObject rather than removeKeyFromJSON, so the spot key is still in the
	 * object when setAttributesByJSON runs. spot is also listed among the unnecessary items.
	 */
	private StampRallySpot getInstance(String responseBody) throws RKZResponseStatus{
		
		StampRallySpot d = new StampRallySpot();
		
		try {
			JSONObject o = new JSONObject(responseBody);

			// コード
			d.setCode(removeKeyFromJSON(o, "code"));
						
			// スタンプラリーコード
			d.setStampRallyCd(removeKeyFromJSON(o, "stamp_rally_cd"));
			
			// スタンプラリー名
			d.setStampRallyName(removeKeyFromJSON(o, "stamp_rally_cd_name"));
			
			// 名称
			d.setName(removeKeyFromJSON(o, "name"));
			
			// 表示順
			d.setSortNo(StringUtil.parseInteger(removeKeyFromJSON(o, "sort_no")));
			
			// 使用しないか否か
			d.setNotUseFlg(StringUtil.parseBoolean(removeKeyFromJSON(o, "not_use_flg")));
			
			// スポット
			JSONObject spot = o.optJSONObject("spot");
			// optJSONObject returns null when spot is absent or not an object, leaving the spot
			// field null. Otherwise the object is serialised and parsed again by Spot.getInstance,
			// whose 5011 errors propagate from here.
			if(spot != null){
				d.setSpot(new Spot().getInstance(spot.toString()));
			}
			
			//属性の追加
			d.setAttributesByJSON(o);
			//不要な属性を削除
			d.removeUnnecessaryItemsFromAttributes();

		} catch (JSONException e) {
			throw new RKZResponseStatus("5011", e.getMessage());
        }
		
		return d;
	}

	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		
		// コード
		fixationItems.add("code");
		// 名称
		fixationItems.add("name");
		// スタンプラリーコード
		fixationItems.add("stamp_rally_cd");
		// スタンプラリーコード名
		fixationItems.add("stamp_rally_cd_name");
		// 表示順
		fixationItems.add("sort_no");
		// 使用しないか否か
		fixationItems.add("not_use_flg");
		// スポット
		fixationItems.add("spot");
	}
	

	/**
	 * Besides spot and stamp_rally_cd_name, this list names stamp_rally_spot_cd and
	 * stamp_rally_spot_cd_name, which getInstance never reads into fields.
	 */
	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
		// 以下の項目を属性から削除
		unnecessaryItems.add("stamp_rally_cd_name");
		unnecessaryItems.add("stamp_rally_spot_cd");
		unnecessaryItems.add("stamp_rally_spot_cd_name");
		unnecessaryItems.add("spot");
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	public String getStampRallyCd() {
		return stamp_rally_cd;
	}

	public void setStampRallyCd(String stamp_rally_cd) {
		this.stamp_rally_cd = stamp_rally_cd;
	}
	
	public String getStampRallyName() {
		return stamp_rally_name;
	}

	public void setStampRallyName(String stamp_rally_name) {
		this.stamp_rally_name = stamp_rally_name;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
	
	/**
	 * Null when the response had no spot object for this entry.
	 */
	public Spot getSpot() {
		return spot;
	}

	public void setSpot(Spot spot) {
		this.spot = spot;
	}
}
