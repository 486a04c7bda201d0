/*
 * Carries a server status code and message, and is used both as the status handed to listeners and
 * as the exception thrown when building a request or parsing a reply fails; only the success code
 * counts as success.
 */
package jp.co.quarenia.android.baasatrakuza.core;

/**
 * API呼び出し結果のステータス.<br/>
 * 失敗時は例外として投げられます。
 */
public class RKZResponseStatus extends Exception {

    /** サーバーが成功時に返すステータスコード */
    private static final String STATUS_CODE_SUCCESS = "1001";

    private final String statusCode;

    /**
     * @param statusCode ステータスコード
     * @param message メッセージ
     */
    public RKZResponseStatus(String statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public String getStatusCode() {
        return this.statusCode;
    }

    /**
     * @return ステータスコードが成功を示す場合true
     */
    public boolean isSuccess() {
        // The comparison is an exact string match, so a null code or any other code means failure.
        return STATUS_CODE_SUCCESS.equals(this.statusCode);
    }
}
