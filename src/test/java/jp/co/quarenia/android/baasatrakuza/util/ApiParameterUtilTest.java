package jp.co.quarenia.android.baasatrakuza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;

import org.junit.Test;

public class ApiParameterUtilTest {

    private static String search(RKZSearchCondition... conditions) throws RKZResponseStatus {
        // Copying into a TreeMap sorts the keys, so toString gives a stable order to compare.
        return new TreeMap<>(ApiParameterUtil.getSearchConditionParams(Arrays.asList(conditions))).toString();
    }

    @Test
    public void searchParamsByConditionType() throws Exception {
        // LIKE_BOTH sends only the first value, "a". The value and the condition type are joined
        // by "∀".
        assertEquals("{contents[search_condition][name]=a∀like_both}",
                search(new RKZSearchCondition(RKZSearchCondition.LIKE_BOTH, "name", Arrays.asList("a", "b"))));
        // IN sends every value, joined by commas.
        assertEquals("{contents[search_condition][code]=a,b,c∀in}",
                search(new RKZSearchCondition(RKZSearchCondition.IN, "code", Arrays.asList("a", "b", "c"))));
        // A null bound becomes empty: [null, "5"] gives ",5".
        assertEquals("{contents[search_condition][point]=,5∀between_include}",
                search(new RKZSearchCondition(RKZSearchCondition.BETWEEN_INCLUDE, "point", Arrays.asList(null, "5"))));
        // None of these three gives a parameter: BETWEEN_EXCLUDE with one value, EQUAL with no
        // values, and a null condition type.
        assertEquals("{}", search(new RKZSearchCondition(RKZSearchCondition.BETWEEN_EXCLUDE, "point", Collections.singletonList("5")),
                new RKZSearchCondition(RKZSearchCondition.EQUAL, "name", Collections.<String>emptyList()),
                new RKZSearchCondition(null, "name", Collections.singletonList("x"))));
    }

    @Test
    public void favoriteFilterSendsIsFavoriteUnlessAll() throws Exception {
        // All sends only with_favorite=1. NotMyFavorite also sends is_favorite=0.
        assertEquals("{contents[search_condition][sys_favorite:with_favorite]=1}",
                search(RKZSearchCondition.initWithFavoriteType(RKZSearchCondition.WithFavoriteType.All)));
        assertEquals("{contents[search_condition][sys_favorite:is_favorite]=0, contents[search_condition][sys_favorite:with_favorite]=1}",
                search(RKZSearchCondition.initWithFavoriteType(RKZSearchCondition.WithFavoriteType.NotMyFavorite)));
    }

    @Test
    public void sortParamsNumberColumnsInOrderAndDefaultToAscending() throws Exception {
        // sort_no counts from 1 in list order, over conditions that give a parameter. The null
        // column is skipped, so the favorite count gets 2. DESC sends 0002, and a null sort type
        // sends 0001.
        Map<String, String> sort = ApiParameterUtil.getSortConditionParams(Arrays.asList(
                new RKZSortCondition(RKZSortCondition.DESC, "sort_no"),
                new RKZSortCondition(RKZSortCondition.ASC, null),
                RKZSortCondition.initWithSortTypeForFavoriteCount(null)));
        assertEquals("{contents[order_condition][sort_no][sort_no]=1, contents[order_condition][sort_no][sort_type]=0002,"
                + " contents[order_condition][sys_favorite_sum:favorite_count][sort_no]=2,"
                + " contents[order_condition][sys_favorite_sum:favorite_count][sort_type]=0001}", new TreeMap<>(sort).toString());
    }

    @Test
    public void listsHoldingAnotherTypeAreRefused() {
        try {
            // The empty body "{ }" makes an anonymous subclass. A condition of any other class
            // than RKZSearchCondition is refused with status 9021.
            search(new RKZSearchCondition(RKZSearchCondition.EQUAL, "code", Collections.singletonList("a")) { });
            fail();
        } catch (RKZResponseStatus status) {
            assertEquals("9021", status.getStatusCode());
        }
        try {
            // Sort conditions follow the same rule: a subclass is refused with 9021.
            ApiParameterUtil.getSortConditionParams(Collections.singletonList(new RKZSortCondition(null, "code") { }));
            fail();
        } catch (RKZResponseStatus status) {
            assertEquals("9021", status.getStatusCode());
        }
    }
}
