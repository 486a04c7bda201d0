/*
 * Runs SDK initialization on the connection's run method. It sends get_application_info with the
 * license key, saves the returned tenant and authentication settings into Preference, and reports
 * the outcome to OnInitializeListener through posts on HANDLER. When the response has no
 * tenant_info block, setSystemInfo sends a second request, get_system_info, on the same object and
 * reads the tenant id, security key and registration event number from that reply instead. The
 * stored base URL gets api_control/ appended, and the member WebViews remove it again.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初期化用コネクションクラス.<br/>
 */
class InitializeConnection extends RKZBaseConnection {
	
	
	/**
	 * License key sent as contents[sdk_license_key]; the server's reply decides which tenant
	 * settings are stored.
	 */
	private String tenantKey;
	private OnInitializeListener listener;
	
	/**
	 * Anonymous BaseData kept only for its isNoData check on tenant_info. getInstanceList is not
	 * called in this class, so it just returns null.
	 */
	private BaseData baseData = new BaseData() {
		@Override
		public List<BaseData> getInstanceList(String action)
				throws RKZResponseStatus {
			return null;
		}
	};
	
	/**
	 * No action name is passed to the base constructor because run puts the action into params
	 * itself.
	 */
	InitializeConnection(Context context, String tenantKey, OnInitializeListener listener) {
		// 見掛け上のアクション名は使わない
		super(context, null, null, true);
		this.tenantKey = tenantKey;
		this.listener = listener;
	}
	
	/**
	 * Same as the constructor above, but it forwards serverInfoType to the base connection.
	 */
	InitializeConnection(Context context, String tenantKey, OnInitializeListener listener, int serverInfoType) {
		// 見掛け上のアクション名は使わない
		super(context, null, null, true ,serverInfoType);
		this.tenantKey = tenantKey;
		this.listener = listener;
	}

	@Override
	public void run() {
		
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tenant_id", "88888");
		params.put("action", "get_application_info");
		params.put("contents[sdk_license_key]", tenantKey);
		
		params.put("contents[none_tenant_info_flg]", "0");

		// Parameters are assigned to the inherited params field before execute is called. execute
		// returns the raw response at index 0 and an RKZResponseStatus at index 1.
		this.params = params;
		Object[] objects = execute();
		final String response = String.valueOf(objects[0]);
		final RKZResponseStatus status = (RKZResponseStatus) objects[1];
		// A failed status skips JSON parsing and is passed to the listener unchanged.
		if(status.isSuccess()) {
			try{
				final JSONObject jsonObject = new JSONObject(response);
				final String code = jsonObject.optString("status");
				// Only status "1001" leads to saving settings. Any other code is reported as
				// failure with the message that getMessage extracts from the response.
				if(code.equals("1001")) {
					JSONObject contentsJSONObject = jsonObject.optJSONObject("contents");
					// A missing or empty contents object is reported as failure 9012.
					if(contentsJSONObject != null && contentsJSONObject.length() != 0) {

						Preference prefs = Preference.getInstance();
						// Example: tenant_base_url base/ is saved as base/api_control/.
						// EditPasswordRKZWebView and the other member pages strip that suffix
						// again before loading.
						prefs.setTenantBaseUrl(context, contentsJSONObject.optString("tenant_base_url")+"api_control/");
						prefs.setBasicAuthId(context, contentsJSONObject.optString("basic_auth_id"));
						prefs.setBasicAuthPassword(context, contentsJSONObject.optString("basic_auth_password"));
						prefs.setUseBasicAuth(context, StringUtil.parseBoolean(contentsJSONObject.optString("use_basic_auth")));
						prefs.setSdkLicenseKey(context, contentsJSONObject.optString("sdk_license_key"));
						prefs.setBeaconetsAuthPassword(context, contentsJSONObject.optString("beaconets_auth_password"));
						
						// This check runs after saving, so a failure here still leaves the other
						// values written to Preference.
						if(StringUtil.isEmpty(prefs.getTenantBaseUrl(context))) {
							HANDLER.post(new Runnable() {
								@Override
								public void run() {
									listener.onInitialize(false, new RKZResponseStatus("5011", "初期化に失敗しました。"));
								}
							});
							// Returns so that no tenant lookup and no second callback follow this
							// failure.
							return;
						}
						
						if(!baseData.isNoData(contentsJSONObject, "tenant_info")) {
							JSONObject tenantInfo = contentsJSONObject.optJSONObject("tenant_info");
							// The tenant id is read from contents, while the security key and
							// event number come from the nested tenant_info.
							prefs.setTenantId(context, contentsJSONObject.optString("tenant_id"));
							prefs.setTenantSecurityKey(context, tenantInfo.optString("tenant_security_key"));
							prefs.setRegistEventNo(context, tenantInfo.optString("regist_event_no"));
							HANDLER.post(new Runnable() {
								@Override
								public void run() {
									listener.onInitialize(true, new RKZResponseStatus(code, getMessage(jsonObject.toString())));
								}
							});
						} else {
							// Without tenant_info, the tenant values come from a second request.
							// setSystemInfo posts its own listener callback.
							setSystemInfo();
						}

					} else {
						HANDLER.post(new Runnable() {
							@Override
							public void run() {
								listener.onInitialize(false, new RKZResponseStatus("9012", "テナント認証キーが正しくありません。"));
							}
						});
					}
				} else {
					HANDLER.post(new Runnable() {
						@Override
						public void run() {
							listener.onInitialize(false, new RKZResponseStatus(code, getMessage(response)));
						}
					});
				}
				
				
			} catch (final JSONException e) {
				// Unparseable JSON is reported as 5011 with the parser's message.
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						listener.onInitialize(false, new RKZResponseStatus("5011", e.getMessage()));
					}
				});
			}
		} else {
			HANDLER.post(new Runnable() {
				@Override
				public void run() {
					listener.onInitialize(false, status);
				}
			});
		}
		
		
	}

	/**
	 * Left empty; results reach the caller only through the onInitialize posts in run and
	 * setSystemInfo.
	 */
	@Override
	protected void callBack(String action, RKZResponseStatus status) {
	}
	
	private void setSystemInfo() {
		// isTenantAuthorize is a field, so it stays false for the rest of this object's use.
		this.isTenantAuthorize = false;//これでtenantKey無しで実行
		Map<String,Object>tentantParams = new HashMap<String,Object>();
		tentantParams.put("action","get_system_info");
		// Replaces the first request's parameters, so only the action is sent.
		this.params = tentantParams;

		Object[] innerObjects = execute();
		final String responseTwo = String.valueOf(innerObjects[0]);
		final RKZResponseStatus statusTwo = (RKZResponseStatus) innerObjects[1];
		if(statusTwo.isSuccess()) {
			try{
				final JSONObject tenantJsonObject = new JSONObject(responseTwo);
				final String codeTwo = tenantJsonObject.optString("status");
				if(codeTwo.equals("1001")) {
					JSONObject contentsTenantObject = tenantJsonObject.optJSONObject("contents");
						Preference prefs = Preference.getInstance();
						prefs.setTenantId(context, contentsTenantObject.optString("tenant_id"));
						prefs.setTenantSecurityKey(context, contentsTenantObject.optString("tenant_security_key"));
						prefs.setRegistEventNo(context, contentsTenantObject.optString("regist_event_no"));
						// All three values must be non-empty. Otherwise failure 5011 is reported,
						// even though the values were already written.
						if(StringUtil.isEmpty(prefs.getTenantId(context)) || StringUtil.isEmpty(prefs.getTenantSecurityKey(context)) || StringUtil.isEmpty(prefs.getRegistEventNo(context)) ) {
							HANDLER.post(new Runnable() {
								@Override
								public void run() {
									listener.onInitialize(false, new RKZResponseStatus("5011", "初期化に失敗しました。"));
								}
							});
						} else {
							HANDLER.post(new Runnable() {
								@Override
								public void run() {
									listener.onInitialize(true, new RKZResponseStatus(codeTwo, getMessage(responseTwo)));
								}
							});
						}
				} else {
					HANDLER.post(new Runnable() {
						@Override
						public void run() {
							listener.onInitialize(false, new RKZResponseStatus(codeTwo, getMessage(responseTwo)));
						}
					});
				}
			} catch (final JSONException e) {
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						listener.onInitialize(false, new RKZResponseStatus("5011", e.getMessage()));
					}
				});
			}
		} else {
						HANDLER.post(new Runnable() {
				@Override
				public void run() {
					listener.onInitialize(false, statusTwo);
				}
			});
		}
	}

}
