/*
 * Reads contents.update_language_cd from a response and turns it into a Locale. The result is
 * always returned as a one-element list holding a new UsedLanguage, whose locale stays null when
 * the code is absent or JSON null. A missing contents raises code 5011.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UsedLanguage extends BaseData {
	
	private Locale updateLocale;
	
	public Locale getUpdateLocale(){
		return updateLocale;
	}
	
	@Override
	public List<BaseData> getInstanceList(String responseBody) throws RKZResponseStatus{
		
		UsedLanguage l = new UsedLanguage();
		
		try{
			JSONObject o = new JSONObject(responseBody);
			String key = "contents";
			
			//"contents" 項目が存在しない場合、終了
			if(isNoData(o, key)){
				throw new RKZResponseStatus("5011", "SDKエラー");
			}
			
			// contents からデータを抜き出す
    		o = o.optJSONObject(key);

    			
    		// update_language_cdキー名を取り出す
    		key = "update_language_cd";
    		
    		String temp = null;
    		if(!o.isNull(key)) {
    			temp = o.optString(key, null);
    		}
    		
    		// "言語-国" 形式の場合は国も指定する
    		if(!StringUtil.isEmpty(temp)){
	    		// A hyphen separates language from country: "ja-JP" gives Locale("ja", "JP") and
	    		// "en" gives Locale("en"). With more parts, only the first two are used, so
	    		// "zh-Hant-TW" gives Locale("zh", "Hant").
	    		String[] temps = temp.split("-");
				if(temps.length > 1){
		    		l.updateLocale = new Locale(temps[0], temps[1]);
				}else{
		    		l.updateLocale = new Locale(temp);
				}
    		}
    		
			List<BaseData> data = new ArrayList<BaseData>();
			data.add(l);
			return data;
			
		}catch(JSONException e){
			throw new RKZResponseStatus("5011", e.getMessage());
		}
	}
	
}
