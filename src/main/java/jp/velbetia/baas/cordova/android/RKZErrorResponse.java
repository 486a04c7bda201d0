/*
 * Error body built from an RKZResponseStatus; Gson serializes its two fields under the names
 * "status_code" and "message".
 */
package jp.velbetia.baas.cordova.android;

import com.google.gson.annotations.SerializedName;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

public class RKZErrorResponse {

    @SerializedName("status_code")
    private String statusCode;

    @SerializedName("message")
    private String message;

    public RKZErrorResponse(final RKZResponseStatus status) {
        this.statusCode = status.getStatusCode();
        this.message = status.getMessage();
    }
}
