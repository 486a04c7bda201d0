/*
 * Carries one file for upload as raw bytes, together with its file name and MIME type; the static
 * strings give MIME types for GIF, JPEG, PNG and MP4.
 */
package jp.co.quarenia.android.baasatrakuza.model;

/**
 * アップロードするファイル
 */
public class RKZUploadFile {

    private byte[] upload_file;

    private String file_name;

    private String mime_type;

    /**
     * These fields are static but not final, so assigning to one changes it for every later
     * reader.
     */
    public static String RKZ_MIME_TYPE_FOR_UPLOAD_FILE_IMAGE_GIF = "image/gif";
    public static String RKZ_MIME_TYPE_FOR_UPLOAD_FILE_IMAGE_JPEG = "image/jpeg";
    public static String RKZ_MIME_TYPE_FOR_UPLOAD_FILE_IMAGE_PNG = "image/png";
    public static String RKZ_MIME_TYPE_FOR_UPLOAD_FILE_MOVIE_MP4 = "video/mp4";

    /**
     * コンストラクタ
     * @param pUploadFile アップロードするファイルデータ
     * @param pFileName アップロードするファイル名
     * @param pMimeType mime-typeを指定
     */
    public RKZUploadFile(byte[] pUploadFile, String pFileName, String pMimeType) {
        // The byte array is kept by reference, not copied, so changing the caller's array
        // afterwards changes the upload data too.
        this.upload_file = pUploadFile;
        this.file_name = pFileName;
        this.mime_type = pMimeType;
    }

    public byte[] getUploadFile() {
        return this.upload_file;
    }

    public void setUploadFile(byte[] pUploadFile) {
        this.upload_file = pUploadFile;
    }

    public String getFileName() {
        return this.file_name;
    }

    public void setFileName(String pFileName) {
        this.file_name = pFileName;
    }

    public String getMimeType() {
        return this.mime_type;
    }

    public void setMimeType(String pMimeType) {
        this.mime_type = pMimeType;
    }

}
