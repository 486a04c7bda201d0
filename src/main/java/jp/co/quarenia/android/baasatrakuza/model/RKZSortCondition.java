/*
 * Describes one sort key: a column name and a sort type code, normally ASC or DESC. Two factories
 * fix the column to the favourite update date or the favourite count.
 */
package jp.co.quarenia.android.baasatrakuza.model;

public class RKZSortCondition {
    public static final String ASC = "0001";
    public static final String DESC = "0002";

    private String sort_type;
    private String sort_column;

    /**
     * Neither argument is checked.
     */
    public RKZSortCondition(String pSortType, String pSortColumn) {
        sort_type = pSortType;
        sort_column = pSortColumn;
    }

    /**
     * The column is fixed to the text "sys_favorite:update_dte"; only the sort type comes from the
     * caller.
     */
    public static RKZSortCondition initWithSortTypeForFavoriteUpdateDate(String pSortType) {
        RKZSortCondition sortCondition = new RKZSortCondition(pSortType, "sys_favorite:update_dte");
        return sortCondition;
    }

    public static RKZSortCondition initWithSortTypeForFavoriteCount(String pSortType) {
        RKZSortCondition sortCondition = new RKZSortCondition(pSortType, "sys_favorite_sum:favorite_count");
        return sortCondition;
    }

    public String getSortType() {
        return this.sort_type;
    }

    public void setSortType(String pSortType) {
        sort_type = pSortType;
    }

    public String getSortColumn() {
        return this.sort_column;
    }

    public void setSortColumn(String pSortColumn) {
        sort_column = pSortColumn;
    }
}
