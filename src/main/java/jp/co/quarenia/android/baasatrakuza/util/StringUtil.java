package jp.co.quarenia.android.baasatrakuza.util;

/**
 * 文字列ユーティリティ
 *
 */
public class StringUtil {

	/** 値が無いことを示す文字列 */
	private static final String NULL_TEXT = "null";

	/**
	 * コンストラクタ
	 */
	private StringUtil() {
	}

	/**
	 * @param str 文字列
	 * @return nullまたは空文字の場合true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * フラグ文字列("1"/"0")をBooleanに変換します。
	 *
	 * @param str フラグ文字列
	 * @return 値が無い場合null
	 */
	public static Boolean parseBoolean(String str) {
		if (isAbsent(str)) {
			return null;
		}
		// Only "1" or "true" in any case gives true. Any other present value, such as "0" or
		// "yes", gives false.
		return "1".equals(str) || "true".equalsIgnoreCase(str);
	}

	/**
	 * booleanをフラグ文字列("1"/"0")に変換します。
	 *
	 * @param b 値
	 * @return フラグ文字列
	 */
	public static String parseString(boolean b) {
		return b ? "1" : "0";
	}

	/**
	 * @param str 数値文字列
	 * @return 値が無い、または数値でない場合null
	 */
	public static Integer parseInteger(String str) {
		if (isAbsent(str)) {
			return null;
		}
		try {
			// Trimmed first, so " 42 " gives 42. "4.2" or a value beyond int range gives null.
			return Integer.valueOf(str.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * @param str 数値文字列
	 * @return 値が無い、または数値でない場合null
	 */
	public static Double parseDouble(String str) {
		if (isAbsent(str)) {
			return null;
		}
		try {
			return Double.valueOf(str.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static boolean isAbsent(String str) {
		// Only the exact lowercase "null" counts as absent; "NULL" does not.
		return isEmpty(str) || NULL_TEXT.equals(str);
	}
}
