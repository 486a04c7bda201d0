/*
 * Holds one search criterion: a condition type, a column and a list of values, or a favourite
 * filter or read-news filter set through the static factories. The Favorite and ReadedNews holders
 * are created with every instance, so their getters never return null. Their type stays null
 * unless a factory or a caller sets it.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.List;

public class RKZSearchCondition {
    /*
     * このクラスで指定する検索条件値
     */
    public final static String NOT_EQUAL = "not_equal";
    /**
     * These constants are plain strings meant for search_condition_type; the constructor and
     * setter accept any string without checking it against them.
     */
    public final static String EQUAL = "equal";
    public final static String BETWEEN_EXCLUDE = "between_exclude";
    public final static String BETWEEN_INCLUDE = "between_include";
    public final static String GREATER_THAN_INCLUDE = "greater_than_include";
    public final static String LESS_THAN_INCLUDE = "less_than_include";
    public final static String LIKE_AFTER = "like_after";
    public final static String LIKE_BEFORE = "like_before";
    public final static String LIKE_BOTH = "like_both";
    public final static String LIKE_OR = "like_or";
    public final static String IN = "in";
    public final static String NOT_IN = "not_in";

    /**
     * getString returns the code given in each constant; for example, MyFavoriteOnly gives "1" and
     * All gives "ALL".
     */
    public enum WithFavoriteType {
        MyFavoriteOnly("1"),
        NotMyFavorite("0"),
        All("ALL");

        private final String type;

        WithFavoriteType(String type) {
            this.type = type;
        }

        public String getString() {
            return this.type;
        }
    }

    /**
     * Same pattern as above; for example, Nonread gives "0002".
     */
    public enum ReadedNewsType {
        AlreadyRead("0001"),
        Nonread("0002"),
        All("ALL");

        private final String type;

        ReadedNewsType(String type) {
            this.type = type;
        }

        public String getString() {
            return this.type;
        }
    }

    /**
     * Both holders are inner, non-static classes, so each one belongs to its RKZSearchCondition;
     * type is public and can be set directly through getWithFavorite().
     */
    public class Favorite {
        public WithFavoriteType type = null;
    }

    public class ReadedNews {
        public ReadedNewsType type = null;
    }

    private String search_condition_type;
    private String search_column;
    private List<String> search_value;

    private Favorite withFavorite = new Favorite();
    private ReadedNews readedNews = new ReadedNews();

    public RKZSearchCondition() {
    }

    /**
     * Stores the caller's list itself, so later changes to that list show in getSearchValue.
     */
    public RKZSearchCondition(String searchConditionType, String searchColumn, List<String> searchValue) {
        search_condition_type = searchConditionType;
        search_column = searchColumn;
        search_value = searchValue;
    }

    /**
     * Builds a condition that carries only the favourite filter; type, column and values stay
     * null.
     */
    public static final RKZSearchCondition initWithFavoriteType(WithFavoriteType type) {
        RKZSearchCondition searchCondition = new RKZSearchCondition();
        searchCondition.withFavorite.type = type;
        return searchCondition;
    }

    /**
     * Same as above, but for the read-news filter.
     */
    public static final RKZSearchCondition initWithReadedNewsType(ReadedNewsType type) {
        RKZSearchCondition searchCondition = new RKZSearchCondition();
        searchCondition.readedNews.type = type;
        return searchCondition;
    }

    public String getSearchConditionType() {
        return this.search_condition_type;
    }

    public void setSearchConditionType(String pSearchConditionType) {
        search_condition_type = pSearchConditionType;
    }

    public String getSearchColumn() {
        return this.search_column;
    }

    public void setSearchColumn(String pSearchColumn) {
        search_column = pSearchColumn;
    }

    public List<String> getSearchValue() {
        return this.search_value;
    }

    public void setSearchValue(List<String> pSearchValue) {
        this.search_value = pSearchValue;
    }

    public Favorite getWithFavorite() {
        return this.withFavorite;
    }

    public ReadedNews getReadedNews() {
        return this.readedNews;
    }
}
