/*
 * Parses a contact-history response into Contact records, one for each contact entry.
 * getInstanceList unwraps contents.data.contact_list, which sits one level deeper than lists read
 * straight from data, and passes each element's text to getInstance. getInstance fills the
 * nineteen fixed fields, converting the date through CalendarUtil and the numeric fields through
 * StringUtil.parseInteger. It then hands the JSONObject to the inherited attribute methods.
 * initFixationItems and initUnnecessaryItems supply the key lists that those inherited methods
 * work with.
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

public class Contact extends AttributesModel {
	private String contact_no; // 接触No
	/**
	 * Built from the contact_date text by CalendarUtil.getCalendar; getContactDate hands out this
	 * same Calendar object.
	 */
	private Calendar contact_date; // 接触日時
	private String contact_class_cd; // 接触機能クラス
	private String contact_method_class_cd; // 接触方法クラス
	private String contact_item_no; // 接触アイテムNo
	private String contact_item_name; // 接触アイテム名
	private String entry_no; // エントリーNo
	private String status_cd; // ステータスコード
	private String place_cd; // 場所コード
	/**
	 * point, rssi and quantity are the only Integer fields, and each one comes from
	 * StringUtil.parseInteger applied to the raw text.
	 */
	private Integer point; // ポイント数
	private String remarks; // 備考
	private String deposit_no; // 預入No
	private String beacon_id; // 接触を取ったビーコン
	private String beacon_spot_cd; // 接触を取ったビーコンスポット
	private Integer rssi; // 取得時のRSSI値
	private String coupon_cd; // クーポンコード
	private Integer quantity; // 数量
	private String stamp_rally_cd; // スタンプラリーコード
	private String stamp_rally_spot_cd; // スタンプラリースポットコード
	
	@Override
	public List<BaseData> getInstanceList(String jsonStr) throws RKZResponseStatus {
		JSONObject json = null;
		List<BaseData> list = new ArrayList<BaseData>();
		try {
			json = new JSONObject(jsonStr);
			if (isNoData(json, "contents"))
				throw new RKZResponseStatus("5011", "SDKエラー");
			JSONObject contents = json.optJSONObject("contents"); // 取得
			
			if (isNoData(contents, "data"))
				return new ArrayList<BaseData>();
			// data is read as an object here, not as an array; the records sit one level lower,
			// under contact_list.
			JSONObject dataObject = contents.optJSONObject("data");
			
			if (isNoData(dataObject, "contact_list"))
				return new ArrayList<BaseData>();
			JSONArray dataArray = dataObject.optJSONArray("contact_list");
			
			for (int i = 0; i < dataArray.length(); i++) {
				// optString turns each element back into text for getInstance to parse again, so
				// an element that is not a JSON object makes getInstance throw 5011.
				list.add(getInstance(dataArray.optString(i)));
			}
		} catch (JSONException e) {
			throw new RKZResponseStatus("5011", e.getMessage());
		}
		return list;
	}
	
	/**
	 * Creates a new Contact instead of filling this one, so the receiver acts only as a parser.
	 * JSON errors are converted to RKZResponseStatus 5011 here rather than being rethrown.
	 */
	private Contact getInstance(String jsonStr) throws RKZResponseStatus {
		Contact contact = new Contact();
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);			
			contact.contact_no = removeKeyFromJSON(json, "contact_no");
			// The raw text goes to CalendarUtil.getCalendar, which decides the accepted format and
			// what an empty value turns into.
			contact.contact_date = CalendarUtil.getCalendar(removeKeyFromJSON(json, "contact_date"));
			contact.contact_class_cd = removeKeyFromJSON(json, "contact_class_cd");
			contact.contact_method_class_cd = removeKeyFromJSON(json, "contact_method_class_cd");
			contact.contact_item_no = removeKeyFromJSON(json, "contact_item_no");
			contact.contact_item_name = removeKeyFromJSON(json, "contact_item_name");
			contact.entry_no = removeKeyFromJSON(json, "entry_no");
			contact.status_cd = removeKeyFromJSON(json, "status_cd");
			contact.place_cd = removeKeyFromJSON(json, "place_cd");
			contact.point = StringUtil.parseInteger(removeKeyFromJSON(json, "point"));
			contact.remarks = removeKeyFromJSON(json, "remarks");
			contact.deposit_no = removeKeyFromJSON(json, "deposit_no");
			contact.beacon_id = removeKeyFromJSON(json, "beacon_id");
			contact.beacon_spot_cd = removeKeyFromJSON(json, "beacon_spot_cd");
			contact.rssi = StringUtil.parseInteger(removeKeyFromJSON(json, "rssi"));
			contact.coupon_cd = removeKeyFromJSON(json, "coupon_cd");
			contact.quantity = StringUtil.parseInteger(removeKeyFromJSON(json, "quantity"));
			contact.stamp_rally_cd = removeKeyFromJSON(json, "stamp_rally_cd");
			contact.stamp_rally_spot_cd = removeKeyFromJSON(json, "stamp_rally_spot_cd");
			
			// Runs only after all nineteen fixed keys have been read through removeKeyFromJSON,
			// and the unnecessary-item pass follows it. Keeping this order lets both steps see the
			// object after the fixed reads.
			contact.setAttributesByJSON(json);
			contact.removeUnnecessaryItemsFromAttributes();
			
		} catch (JSONException e) {
			throw new RKZResponseStatus("5011", e.getMessage());
		}
		return contact;
	}

	@Override
	protected void initFixationItems() {
		// Lists the same nineteen keys that getInstance reads, so a new fixed field needs its key
		// added both here and in getInstance.
		fixationItems = new ArrayList<String>();
		fixationItems.add("contact_no");
		fixationItems.add("contact_date");
		fixationItems.add("contact_class_cd");
		fixationItems.add("contact_method_class_cd");
		fixationItems.add("contact_item_no");
		fixationItems.add("contact_item_name");
		fixationItems.add("entry_no");
		fixationItems.add("status_cd");
		fixationItems.add("place_cd");
		fixationItems.add("point");
		fixationItems.add("remarks");
		fixationItems.add("deposit_no");
		fixationItems.add("beacon_id");
		fixationItems.add("beacon_spot_cd");
		fixationItems.add("rssi");
		fixationItems.add("coupon_cd");
		fixationItems.add("quantity");
		fixationItems.add("stamp_rally_cd");
		fixationItems.add("stamp_rally_spot_cd");
	}

	@Override
	protected void initUnnecessaryItems() {
		// user_id and target_tenant_id have no field in this class, while the other three keys
		// here are also read as fixed fields.
		unnecessaryItems = new ArrayList<String>();
		unnecessaryItems.add("user_id");
		unnecessaryItems.add("target_tenant_id");
		unnecessaryItems.add("contact_class_cd");
		unnecessaryItems.add("contact_method_class_cd");
		unnecessaryItems.add("contact_date");
	}
	
	public String getContactNo() {
		return contact_no;
	}
	
	public void setContactNo(String contact_no) {
		this.contact_no = contact_no;
	}
	
	/**
	 * Returns the stored Calendar itself, so changing it from outside also changes this Contact.
	 */
	public Calendar getContactDate() {
		return contact_date;
	}
	
	public void setContactDate(Calendar contact_date) {
		this.contact_date = contact_date;
	}
	
	public String getContactClassCd() {
		return contact_class_cd;
	}
	
	public void setContactClassCd(String contact_class_cd) {
		this.contact_class_cd = contact_class_cd;
	}
	
	public String getContactMethodClassCd() {
		return contact_method_class_cd;
	}
	
	public void setContactMethodClassCd(String contact_method_class_cd) {
		this.contact_method_class_cd = contact_method_class_cd;
	}
	
	public String getContactItemNo() {
		return contact_item_no;
	}
	
	public void setContactItemNo(String contact_item_no) {
		this.contact_item_no = contact_item_no;
	}
	
	public String getContactItemName() {
		return contact_item_name;
	}
	
	public void setContactItemName(String contact_item_name) {
		this.contact_item_name = contact_item_name;
	}
	
	public String getEntryNo() {
		return entry_no;
	}
	
	public void setEntryNo(String entry_no) {
		this.entry_no = entry_no;
	}
	
	public String getStatusCd() {
		return status_cd;
	}
	
	public void setStatusCd(String status_cd) {
		this.status_cd = status_cd;
	}
	
	public String getPlaceCd() {
		return place_cd;
	}
	
	public void setPlaceCd(String place_cd) {
		this.place_cd = place_cd;
	}
	
	public Integer getPoint() {
		return point;
	}
	
	public void setPoint(Integer point) {
		this.point = point;
	}
	
	public String getRemarks() {
		return remarks;
	}
	
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	
	public String getDepositNo() {
		return deposit_no;
	}
	
	public void setDepositNo(String deposit_no) {
		this.deposit_no = deposit_no;
	}
	
	/**
	 * Holds the beacon_id text exactly as received; nothing in this class links it to a Beacon
	 * object.
	 */
	public String getBeaconId() {
		return beacon_id;
	}
	
	public void setBeaconId(String beacon_id) {
		this.beacon_id = beacon_id;
	}
	
	public String getBeaconSpotCd() {
		return beacon_spot_cd;
	}
	
	public void setBeaconSpotCd(String beacon_spot_cd) {
		this.beacon_spot_cd = beacon_spot_cd;
	}
	
	public Integer getRssi() {
		return rssi;
	}
	
	public void setRssi(Integer rssi) {
		this.rssi = rssi;
	}
	
	public String getCouponCd() {
		return coupon_cd;
	}
	
	public void setCouponCd(String coupon_cd) {
		this.coupon_cd = coupon_cd;
	}
	
	public Integer getQuantity() {
		return quantity;
	}
	
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	
	public String getStampRallyCd() {
		return stamp_rally_cd;
	}
	
	public void setStampRallyCd(String stamp_rally_cd) {
		this.stamp_rally_cd = stamp_rally_cd;
	}
	
	public String getStampRallySpotCd() {
		return stamp_rally_spot_cd;
	}
	
	/**
	 * Like every setter in this class, it stores the value as given, with no check or conversion.
	 */
	public void setStampRallySpotCd(String stamp_rally_spot_cd) {
		this.stamp_rally_spot_cd = stamp_rally_spot_cd;
	}
}
