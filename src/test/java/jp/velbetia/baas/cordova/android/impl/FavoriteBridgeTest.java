/*
 * Two users share a tenant of goods, news and contacts. The tests add and remove favorites and
 * check how the data list filters and sorts by them, mark news as read, and read each user's
 * contact history. The list helper reduces a getDataList answer to code:is_favorite pairs, so one
 * assertion can compare a whole result.
 */
package jp.velbetia.baas.cordova.android.impl;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;

/**
 * Favorites, read marks and contacts of a user.
 */
public class FavoriteBridgeTest extends BridgeTestBase {

    /**
     * User 1 owns contacts c1 and c2 and user 2 owns c3; only c1 has both a point and a place_cd.
     */
    private static final String TENANT = "{users: [{user_id: '1', user_access_token: 'tok-1'}, {user_id: '2', user_access_token: 'tok-2'}],"
            + " objects: {goods: [{code: 'g1', name: 'Towel'}, {code: 'g2', name: 'Cap'}, {code: 'g3', name: 'Scarf'}],"
            + " news: [{code: 'n1', name: 'Match report'}, {code: 'n2', name: 'New goods'}]},"
            + " contacts: [{contact_no: 'c1', user_id: '1', contact_date: '2026-12-01 10:00:00', point: '10', place_cd: 'stadium'},"
            + " {contact_no: 'c2', user_id: '1', contact_date: '2026-12-05 18:30:00', point: '5'},"
            + " {contact_no: 'c3', user_id: '2', contact_date: '2026-12-06 09:00:00'}]}";

    private String list(String token, String favorite, String sort) throws Exception {
        // The favorite mode is sent as with_favorite inside the condition array. The sort string
        // may be null, and the token decides whose favorites count.
        JSONArray items = array(call("getDataList", "goods", "[{with_favorite: '" + favorite + "'}]", sort, token));
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            codes.append(items.getJSONObject(i).getString("code")).append(':')
                    .append(items.getJSONObject(i).getJSONObject("attributes").optString("is_favorite")).append(' ');
        }
        // trim drops the space left after the last pair.
        return codes.toString().trim();
    }

    @Test
    public void favoritesFilterAndSortTheDataList() throws Exception {
        serve(TENANT);
        assertEquals("OK:OK", call("addFavorite", "tok-1", "goods", "g3").last());
        call("addFavorite", "tok-1", "goods", "g1");
        // tok-2 also favorites g1. This leaves tok-1's view unchanged but raises g1's favorite
        // count to two.
        call("addFavorite", "tok-2", "goods", "g1");
        // Adding the same favorite a second time answers status 9006.
        assertEquals("9006", object(call("addFavorite", "tok-1", "goods", "g1")).getString("status_code"));

        assertEquals("g1:1 g3:1", list("tok-1", "MyFavoriteOnly", null));
        assertEquals("g2:0", list("tok-1", "NotMyFavorite", null));
        assertEquals("g1:1 g2:0 g3:1", list("tok-1", "All", null));
        // Sorting by sys_favorite_sum:favorite_count descending puts g1 (two favorites) first, g3
        // (one) next and g2 (none) last.
        assertEquals("g1:1 g3:1 g2:0", list("tok-1", "All", "[{sort_column: 'sys_favorite_sum:favorite_count', sort_type: '0002'}]"));
        // Sorting by sys_favorite:update_dte descending puts g1 first, because it was favorited
        // after g3.
        assertEquals("g1:1 g3:1", list("tok-1", "MyFavoriteOnly", "[{sort_column: 'sys_favorite:update_dte', sort_type: '0002'}]"));

        call("deleteFavorite", "tok-1", "goods", "g3");
        assertEquals("g1:1", list("tok-1", "MyFavoriteOnly", null));
        // Deleting a favorite that no longer exists answers status 9005.
        assertEquals("9005", object(call("deleteFavorite", "tok-1", "goods", "g3")).getString("status_code"));
    }

    @Test
    public void newsIsMarkedReadForTheUser() throws Exception {
        serve(TENANT);
        assertEquals("OK:{news_id=n2}", call("readNews", "tok-1", "n2").last());
        // An unknown news code answers status 9005, while an unknown token answers status 9003.
        assertEquals("9005", object(call("readNews", "tok-1", "n9")).getString("status_code"));
        assertEquals("9003", object(call("readNews", "nobody", "n1")).getString("status_code"));
    }

    @Test
    public void contactHistoryIsTheUsersOwn() throws Exception {
        serve(TENANT);
        JSONArray contacts = array(call("getContactList", "tok-1"));
        assertEquals(2, contacts.length());
        assertEquals("c1", contacts.getJSONObject(0).getString("contact_no"));
        assertEquals(10, contacts.getJSONObject(0).getInt("point"));
        // c2's contact_date falls in the twelfth month, yet month reads 11: months in the answer
        // count from zero.
        assertEquals(11, contacts.getJSONObject(1).getJSONObject("contact_date").getInt("month"));
        assertEquals(1, array(call("getContactList", "tok-2")).length());
    }
}
