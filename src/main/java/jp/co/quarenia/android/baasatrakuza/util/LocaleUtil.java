/*
 * Converts between Locale and the language strings the API uses: a bare language code, except that
 * Chinese carries its country, as in "zh-TW". toLocale reverses that split.
 */
package jp.co.quarenia.android.baasatrakuza.util;

import java.util.Locale;

/**
 * ロケールユーティリティ
 *
 */
public class LocaleUtil {

	/**
	 * コンストラクタ
	 */
	private LocaleUtil() {
	}

	/**
	 * localの言語を取得します。
	 *
	 * @param locale
	 * @return 言語（ja等）
	 */
	public static String getLanguage(Locale locale) {
		String lang = locale.getLanguage();
		// For Chinese, zh with country TW gives "zh-TW", while a zh locale without a country gives
		// "zh-".
		if (locale.getLanguage().equals("zh")) {
			// 中国語の場合、言語・国の順に返す
			lang = locale.getLanguage() + "-" + locale.getCountry();
		}
		return lang;
	}

	/**
	 * localからAPIが受け付ける言語型の文字列に変換します。
	 *
	 * @param locale
	 * @return APIが受け付ける言語型の文字列
	 */
	public static String toString(Locale locale) {
		if (locale == null) {
			locale = Locale.getDefault();
		}
		String lang = locale.getLanguage();
		if (locale.getLanguage().equals("zh")) {
			// 中国語の場合、言語・国の順に返す
			lang = locale.getLanguage() + "-" + locale.getCountry();
		}
		return lang;
	}

	/**
	 * API言語型の文字列からlocaleに変換します。
	 *
	 * @param lang	API言語型の文字列
	 * @return		Locale
	 */
	public static Locale toLocale(String lang) {
		Locale locale = Locale.getDefault();
		if (!StringUtil.isEmpty(lang)) {
			String[] langArray = lang.split("-");
			// Only the first two parts after splitting on "-" are used; empty or null text falls
			// back to the default locale.
			if (langArray.length > 1) {
				locale = new Locale(langArray[0], langArray[1]);
			} else {
				locale = new Locale(lang);
			}
		}
		return locale;
	}
}
