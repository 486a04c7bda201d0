package jp.co.quarenia.android.baasatrakuza.model;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ロケーション情報（緯度・経度）を保持するモデルクラスです。<br>
 * 位置情報を未取得の場合は、(latitude, longitude, range) = (null, null, null) が保存されます。
 */
public class RKZLocation {

    /**
     * 緯度
     */
    private Double latitude;

    /**
     * 経度
     */
    private Double longitude;

    /**
     * 位置情報範囲指定
     */
    private Double range;


    /**
     * モデルデータを RKZLocation インスタンスとして返します。
     * @param responseString Stringデータ
     * @return RKZLocationインスタンス
     * @throws JSONException JSONの解析に失敗した場合
     */
    public RKZLocation getInstance(String responseString) throws JSONException {
        // The parsed values go to a new instance, while this instance's own fields are reset to
        // null. A JSON key that is absent or null leaves the matching value null.
        RKZLocation location = new RKZLocation();

        this.latitude = null;
        this.longitude = null;
        this.range = null;

        try {
            JSONObject jsonObject = new JSONObject(responseString);

            if (!jsonObject.isNull("latitude")) {
                // getString coerces a numeric JSON value to text, so both 35.6 and "35.6" parse to
                // the same Double.
                location.latitude = StringUtil.parseDouble(jsonObject.getString("latitude"));
            }

            if (!jsonObject.isNull("longitude")) {
                location.longitude = StringUtil.parseDouble(jsonObject.getString("longitude"));
            }

            if (!jsonObject.isNull("range")) {
                location.range = StringUtil.parseDouble(jsonObject.getString("range"));
            }

            return location;
        } catch (JSONException e) {
            throw e;
        }
    }

    /**
     * 緯度を取得します。
     * @return 緯度
     */
    public Double getLatitude() {
        return latitude;
    }

    /**
     * 緯度を保存します。
     * @param latitude 緯度
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * 経度を取得します。
     * @return 経度
     */
    public Double getLongitude() {
        return longitude;
    }

    /**
     * 経度を保存します。
     * @param longitude 経度
     */
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * 位置情報範囲指定を取得します。
     * @return 位置情報範囲指定
     */
    public Double getRange() {
        return range;
    }

    /**
     * 位置情報範囲指定を保存します。
     * @param range 位置情報範囲指定
     */
    public void setRange(Double range) {
        this.range = range;
    }
}
