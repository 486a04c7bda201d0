/*
 * Turns lists of search and sort conditions into flat request parameters keyed in bracket form
 * under contents[...]. Each builder first rejects the whole list with status 9021 if an element's
 * class simple name differs from the expected condition class. It then walks the list a second
 * time to fill a HashMap, where a repeated key lets a later condition overwrite an earlier one.
 */
package jp.co.quarenia.android.baasatrakuza.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;

/**
 * API パラメータユーティリティ
 *
 */
public class ApiParameterUtil {

	/**
	 * コンストラクタ
	 */
	private ApiParameterUtil() {
	}

	/**
	 * 検索条件のリクエストパラメータ文字列を生成します。
	 *
	 * @param conditions	検索条件
	 * @return Mapパラメータ
	 * @throws RKZResponseStatus
	 */
	public static Map<String, String> getSearchConditionParams(List<RKZSearchCondition> conditions) throws RKZResponseStatus {
		Map<String, String> map = new HashMap<String, String>();
		if (conditions != null) {
			for (RKZSearchCondition condition : conditions) {
				// Comparing simple names means a subclass also fails this check, and the check
				// finishes for every element before any map entry is made.
				if (!condition.getClass().getSimpleName().equals(RKZSearchCondition.class.getSimpleName())) {
					throw new RKZResponseStatus("9021", "リストにRKZApiSearchCondition" +
							"ではない型が入っているため、処理に失敗しました。");
				}
			}
			for (RKZSearchCondition condition : conditions) {
				String resultString;
				// Favourite filtering is written before the news and column checks, so it applies
				// even to a condition skipped below; the All type sets only with_favorite.
				if (condition.getWithFavorite().type != null) {
					map.put("contents[search_condition][sys_favorite:with_favorite]", "1");
					if (!condition.getWithFavorite().type.equals(RKZSearchCondition.WithFavoriteType.All)) {
						map.put("contents[search_condition][sys_favorite:is_favorite]", condition.getWithFavorite().type.getString());
					}
				}
				// A condition whose getReadedNews().type is set adds nothing beyond the favourite
				// keys.
				if (condition.getReadedNews().type != null) {
					continue;
				}
				if (condition.getSearchColumn() == null
						|| condition.getSearchValue() == null
						|| condition.getSearchConditionType() == null) {
					// 検索項目が指定されていなければ無視する。
					continue;
				}
				if (condition.getSearchConditionType().equals("equal")
						|| condition.getSearchConditionType().equals("not_equal")
						|| condition.getSearchConditionType().equals("like_before")
						|| condition.getSearchConditionType().equals("like_after")
						|| condition.getSearchConditionType().equals("like_both")
						|| condition.getSearchConditionType().equals("less_than_include")
						|| condition.getSearchConditionType().equals("greater_than_include")
						) {
					// Only the first value is sent. For example, values ["abc","x"] with like_both
					// give "abc∀like_both", and an empty value list puts no entry.
					if (condition.getSearchValue().size() > 0) {
						resultString = condition.getSearchValue().get(0) + "∀" + condition.getSearchConditionType();
						map.put("contents[search_condition][" + condition.getSearchColumn()
								+ "]", resultString);
					}
				} else {
					// 複数の値をカンマ区切りで連結する
					StringBuffer sb = new StringBuffer();
					List<String> list = condition.getSearchValue();
					if (condition.getSearchConditionType().equals("between_include")
							|| condition.getSearchConditionType().equals("between_exclude")
							) {
						// Range types need at least two values and use only the first two. Values
						// that StringUtil.isEmpty reports empty become "", so ["10",""] gives
						// "10,∀between_include".
						if (list.size() < 2) {
							// 2つ未満であれば無視する
							continue;
						}
						String value1;
						value1 = list.get(0);
						if (StringUtil.isEmpty(value1)) {
							value1 = "";
						}
						String value2;
						value2 = list.get(1);
						if (StringUtil.isEmpty(value2)) {
							value2 = "";
						}
						sb.append(value1 + "," + value2);
					} else {
						// Any other type joins every value with commas, so ["a","b","c"] gives
						// "a,b,c"; an empty list still produces an entry holding just the ∀ and
						// the type.
						for (int i = 0; i < list.size(); i++) {
							if (i != list.size() - 1) {
								sb.append(list.get(i) + ",");
							} else {
								sb.append(list.get(i));
							}
						}
					}
					resultString = sb + "∀" + condition.getSearchConditionType();
					map.put("contents[search_condition][" + condition.getSearchColumn()
							+ "]", resultString);
				}
			}
		}
		return map;
	}

	/**
	 * ソート条件のリクエストパラメータを生成します。
	 *
	 * @param conditions	ソート条件
	 * @return Mapパラメータ
	 * @throws RKZResponseStatus
	 */
	public static Map<String, String> getSortConditionParams(List<RKZSortCondition> conditions) throws RKZResponseStatus {
		Map<String, String> map = new HashMap<String, String>();
		// sort_no starts at 1 and rises only for conditions with a column, so columns [a, null, b]
		// get sort numbers 1 and 2.
		int cnt = 1;
		if (conditions != null) {
			for (RKZSortCondition condition : conditions) {
				if (!condition.getClass().getSimpleName().equals(RKZSortCondition.class.getSimpleName())) {
					throw new RKZResponseStatus("9021", "リストにRKZApiSortCondition" +
							"ではない型が入っているため、処理に失敗しました。");
				}
			}
			for (RKZSortCondition condition : conditions) {
				if (condition.getSortColumn() != null) {
					String no = "contents[order_condition][" + condition.getSortColumn()
							+ "][sort_no]";
					map.put(no, Integer.toString(cnt++));
					if (condition.getSortType() != null) {
						map.put("contents[order_condition][" + condition.getSortColumn()
								+ "][sort_type]", condition.getSortType());
					} else {
						// A missing sort type falls back to "0001".
						map.put("contents[order_condition][" + condition.getSortColumn()
								+ "][sort_type]", "0001");
					}
				}
			}
		}
		return map;
	}
}
