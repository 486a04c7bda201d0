/*
 * Exercises the beacon actions against a tenant with one user, three beacons and two spots. It
 * lists beacons with a search and a sort, lists spots, and records a detected beacon as a contact
 * of the user behind an access token.
 */
package jp.velbetia.baas.cordova.android.impl;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class BeaconBridgeTest extends BridgeTestBase {

    /**
     * Beacons b1 and b2 share beacon_id UUID-1 and differ only in minor. Spot s1 names two beacon
     * codes joined by a comma, while s2 names b3 alone and has no beacon_range_for_android.
     */
    private static final String TENANT = "{users: [{user_id: '5', user_access_token: 'tok-5'}],"
            + " objects: {beacon: [{code: 'b1', beacon_id: 'UUID-1', major: '1', minor: '10', name: 'Gate A'},"
            + " {code: 'b2', beacon_id: 'UUID-1', major: '1', minor: '20', name: 'Gate B'},"
            + " {code: 'b3', beacon_id: 'UUID-2', major: '2', minor: '10', name: 'Shop'}],"
            + " beacon_spot: [{code: 's1', name: 'Gates', beacon: 'b1,b2', beacon_range_for_android: '3'},"
            + " {code: 's2', name: 'Shop front', beacon: 'b3'}]}}";

    @Test
    public void beaconsAndTheirSpots() throws Exception {
        serve(TENANT);
        // The equal search keeps b1 and b2, and sort_type '0002' on minor puts b2 (minor 20)
        // before b1 (minor 10).
        JSONArray beacons = array(call("getBeaconList",
                "[{search_condition_type: 'equal', search_column: 'beacon_id', search_value: ['UUID-1']}]",
                "[{sort_column: 'minor', sort_type: '0002'}]"));
        assertEquals(2, beacons.length());
        assertEquals("b2", beacons.getJSONObject(0).getString("code"));
        assertEquals(20, beacons.getJSONObject(0).getInt("minor"));

        JSONArray spots = array(call("getBeaconSpotList"));
        // The comma-joined beacon field comes back split into the array beacon_code.
        assertEquals("[\"b1\",\"b2\"]", spots.getJSONObject(0).getJSONArray("beacon_code").toString());
        assertEquals(3, spots.getJSONObject(0).getInt("beacon_range_for_android"));
    }

    @Test
    public void detectedBeaconBecomesTheUsersContact() throws Exception {
        serve(TENANT);
        // The beacon is matched by beacon_id, major and minor. UUID-2/2/10 is b3, whose spot is
        // s2, and the RSSI passed as the last argument is kept on the contact.
        JSONArray contacts = array(call("detectBeacon", "tok-5", "{beacon_id: 'UUID-2', major: 2, minor: 10}", -61));
        assertEquals(1, contacts.length());
        JSONObject contact = contacts.getJSONObject(0);
        assertEquals("UUID-2", contact.getString("beacon_id"));
        assertEquals("s2", contact.getString("beacon_spot_cd"));
        assertEquals(-61, contact.getInt("rssi"));
        assertEquals("5", contact.getString("user_id"));

        // The new contact appears in the user's contact history under the same contact_no.
        JSONArray history = array(call("getContactList", "tok-5"));
        assertEquals(contact.getString("contact_no"), history.getJSONObject(0).getString("contact_no"));
        // Minor 99 matches no beacon in the tenant, so detection answers status 9005 instead of a
        // contact.
        assertEquals("9005", object(call("detectBeacon", "tok-5", "{beacon_id: 'UUID-2', major: 2, minor: 99}", -70)).getString("status_code"));
    }
}
