/*
 * Covers spots with and without a location filter, and stamp rallies with their spots. Each spot's
 * latitude_longitude holds both numbers in one string, while the answers give latitude and
 * longitude apart. A rally-spot answer also carries its rally's name and the whole spot record.
 */
package jp.velbetia.baas.cordova.android.impl;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SpotStampRallyBridgeTest extends BridgeTestBase {

    // Todoroki stadium, a station 1.2 km away, and a stadium in Osaka.
    private static final String TENANT = "{objects: {spot: ["
            + "{code: 'sp1', name: 'Stadium', latitude_longitude: '35.5855∀139.6527', sort_no: '1', area: 'Kawasaki'},"
            + "{code: 'sp2', name: 'Station', latitude_longitude: '35.5960∀139.6560', sort_no: '2', area: 'Kawasaki'},"
            + "{code: 'sp3', name: 'Away stadium', latitude_longitude: '34.6143∀135.5183', sort_no: '3', area: 'Osaka'}],"
            + " stamp_rally: [{code: 'r1', name: 'Home rally', stamp_rally_start_date: '2026-12-01', sort_no: '1'},"
            + " {code: 'r2', name: 'Away rally', sort_no: '2'}],"
            + " stamp_rally_spot: [{code: 'rs1', stamp_rally_cd: 'r1', spot_cd: 'sp1', name: 'Stamp at the stadium', sort_no: '1'},"
            + " {code: 'rs2', stamp_rally_cd: 'r1', spot_cd: 'sp2', name: 'Stamp at the station', sort_no: '2'},"
            + " {code: 'rs3', stamp_rally_cd: 'r2', spot_cd: 'sp3', name: 'Stamp in Osaka', sort_no: '1'}]}}";

    @Test
    public void spotListNearALocationOrAll() throws Exception {
        serve(TENANT);
        // The area condition keeps the two Kawasaki spots, and sort_no descending puts sp2 first.
        JSONArray all = array(call("getSpotList", "[{search_condition_type: 'equal', search_column: 'area', search_value: ['Kawasaki']}]",
                "[{sort_column: 'sort_no', sort_type: '0002'}]"));
        assertEquals("sp2,sp1", codes(all));
        // The combined string is split at its separator and the number text is kept as written, so
        // '35.5960' keeps its trailing zero.
        assertEquals("35.5960", all.getJSONObject(0).getString("latitude"));
        assertEquals("139.6560", all.getJSONObject(0).getString("longitude"));

        // The third argument is a location with a range. With range 500 only sp1, at the given
        // point, is inside, and the station is left out.
        assertEquals("sp1", codes(array(call("getSpotList", null, null, "{latitude: 35.5855, longitude: 139.6527, range: 500}"))));
        // Latitude and longitude given as strings behave the same as numbers, and range 2000 takes
        // in the station as well.
        assertEquals("sp1,sp2", codes(array(call("getSpotList", null, null, "{latitude: '35.5855', longitude: '139.6527', range: 2000}"))));
        // Without a location every spot comes back, Osaka included.
        assertEquals("sp1,sp2,sp3", codes(array(call("getSpotList"))));
    }

    @Test
    public void stampRalliesAndARallysOwnSpots() throws Exception {
        serve(TENANT);
        // A null condition with sort_no descending puts r2 before r1.
        JSONArray rallies = array(call("getStampRallyList", null, "[{sort_column: 'sort_no', sort_type: '0002'}]"));
        assertEquals("r2,r1", codes(rallies));
        // Only r1 has a start date, and it comes back as an object with a numeric year.
        assertEquals(2026, rallies.getJSONObject(1).getJSONObject("stamp_rally_start_date").getInt("year"));

        // Only the rally's own spots are returned; rs3 belongs to r2 and is left out.
        JSONArray spots = array(call("getStampRallySpotList", "r1"));
        assertEquals("rs1,rs2", codes(spots));
        JSONObject first = spots.getJSONObject(0);
        assertEquals("Home rally", first.getString("stamp_rally_name"));
        JSONObject spot = first.getJSONObject("spot");
        assertEquals("sp1", spot.getString("code"));
        assertEquals("35.5855", spot.getString("latitude"));
        // The embedded spot keeps its extra field area under attributes, as the top-level spots
        // do.
        assertEquals("Kawasaki", spot.getJSONObject("attributes").getString("area"));
        // An unknown rally code answers status 9005.
        assertEquals("9005", object(call("getStampRallySpotList", "r9")).getString("status_code"));
    }
}
