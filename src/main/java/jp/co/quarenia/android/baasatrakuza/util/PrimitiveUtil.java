package jp.co.quarenia.android.baasatrakuza.util;

/**
 * プリミティブユーティリティ
 *
 */
public class PrimitiveUtil {

	/**
	 * コンストラクタ
	 */
	private PrimitiveUtil() {
	}

	/**
	 * プリミティブ型のboolean値をBooleanからbooleanに変換します。
	 *
	 * @param b
	 * @return プリミティブ型のboolean値
	 */
	public static boolean isTrue(Boolean b) {
		// Null is taken as false.
		boolean ret = false;
		if (b != null && b) {
			ret = true;
		}
		return ret;
	}

	/**
	 * プリミティブ型のint値をIntegerからintに変換します。
	 *
	 * @param integer
	 * @return プリミティブ型のint値
	 */
	public static int getInt(Integer integer) {
		// Null is taken as 0, so callers cannot tell a missing value from zero.
		if (integer == null) {
			return 0;
		}
		return integer;
	}
}
