/*
 * Runs the generic object-data actions against five event records and their field definitions. It
 * covers filtered and sorted lists, paged lists with a total, adding a record that carries an
 * uploaded file, deleting by condition, and reading field definitions. The events differ in venue,
 * capacity and sort_no, so each condition or sort leaves a distinct code order that codes can
 * compare. The broken object's field entry is a plain string rather than a definition, which
 * drives the failure case of the field list.
 */
package jp.velbetia.baas.cordova.android.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import jp.velbetia.baas.cordova.android.CordovaHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ObjectDataBridgeTest extends BridgeTestBase {

    private static final String EVENTS = "{objects: {event: ["
            + "{code: 'e1', name: 'Opening game', sort_no: '1', venue: 'Todoroki', capacity: '20000'},"
            + "{code: 'e2', name: 'Fan meeting', sort_no: '2', venue: 'Kawasaki', capacity: '300'},"
            + "{code: 'e3', name: 'Away game', sort_no: '3', venue: 'Osaka', capacity: '15000'},"
            + "{code: 'e4', name: 'Closing game', sort_no: '4', venue: 'Todoroki', capacity: '20000'},"
            + "{code: 'e5', name: 'Charity game', sort_no: '5', venue: 'Yokohama', capacity: '5000'}]},"
            + " fields: {event: {venue: {label_str: 'Venue', data_type_id: 'text', is_required_flg: '1', sort_no: '1'},"
            + " capacity: {label_str: 'Capacity', data_type_id: 'number', max_length: '6', sort_no: '2'}},"
            + " broken: {venue: 'not a definition'}}}";

    @Test
    public void dataListFollowsSearchAndSortConditions() throws Exception {
        serve(EVENTS);
        JSONArray games = array(call("getDataList", "event",
                "[{search_condition_type: 'like_after', search_column: 'name', search_value: ['game']},"
                        + " {search_condition_type: 'greater_than_include', search_column: 'capacity', search_value: ['10000']}]",
                "[{sort_column: 'venue', sort_type: '0002'}, {sort_column: 'sort_no', sort_type: '0002'}]"));
        assertEquals("e4,e1,e3", codes(games));
        assertEquals("Todoroki", games.getJSONObject(0).getJSONObject("attributes").getString("venue"));
        // Fields beyond the fixed ones show under attributes, and object_id names the object the
        // record came from.
        assertEquals("event", games.getJSONObject(0).getString("object_id"));

        assertEquals("e2,e3,e5", codes(array(call("getDataList", "event",
                "[{search_condition_type: 'not_in', search_column: 'venue', search_value: ['Todoroki']}]"))));
        // A between condition with one bound only is not sent, so it filters nothing.
        assertEquals(5, array(call("getDataList", "event",
                "[{search_condition_type: 'between_include', search_column: 'capacity', search_value: ['300']}]")).length());
        // An object the tenant does not have answers status 9005.
        assertEquals("9005", object(call("getDataList", "no_such_object")).getString("status_code"));
    }

    @Test
    public void pagedListAnswersItsPageAndTotal() throws Exception {
        serve(EVENTS);
        // The arguments are the object, limit 2, offset 2, a null condition and the sort. Sort_no
        // descending gives e5,e4,e3,e2,e1; skipping two and taking two leaves e3,e2.
        JSONObject page = object(call("getPagingDataList", "event", 2, 2, null,
                "[{sort_column: 'sort_no', sort_type: '0002'}]"));
        assertEquals(2, page.getInt("limit"));
        assertEquals(2, page.getInt("offset"));
        // total_cnt counts every matching record, not just the ones on the page.
        assertEquals(5, page.getInt("total_cnt"));
        assertEquals("e3,e2", codes(page.getJSONArray("data_list")));

        // between_exclude with 300 and 20000 leaves out both bounds. e2 (300), e1 and e4 (20000)
        // fall away, while e3 (15000) and e5 (5000) remain.
        page = object(call("getPagingDataList", "event", 10, 0,
                "[{search_condition_type: 'between_exclude', search_column: 'capacity', search_value: ['300', '20000']}]"));
        assertEquals(2, page.getInt("total_cnt"));
        assertEquals("e3,e5", codes(page.getJSONArray("data_list")));
    }

    @Test
    public void addedDataKeepsItsUploadedFile() throws Exception {
        serve(EVENTS);
        // The bytes include 0x89, 0xFF, zero, CR, LF and dashes, and the assertion below checks
        // that each one comes back unchanged.
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xFF, '\r', '\n', '-', '-'};
        // An object whose __type__ is __rkzUploadFileData__ marks a file field. Its content is
        // sent as Base64 with no line breaks.
        JSONObject file = new JSONObject().put("__type__", "__rkzUploadFileData__").put("file_name", "poster.png")
                .put("mime_type", "image/png").put("upload_file", Base64.encodeToString(photo, Base64.NO_WRAP));
        JSONObject added = object(call("addData", "event",
                new JSONObject().put("code", "e6").put("name", "Summer festival").put("sort_no", 6).put("poster", file).toString()));
        assertEquals("e6", added.getString("code"));
        assertEquals(6, added.getInt("sort_no"));
        JSONObject poster = added.getJSONObject("attributes").getJSONObject("poster");
        assertEquals("poster.png", poster.getString("file_name"));
        assertEquals("image/png", poster.getString("mime_type"));
        // The file comes back as an array of byte values. Casting each int to a byte gives the
        // same byte whether the answer holds it signed or unsigned, so 0x89 matches either way.
        JSONArray bytes = poster.getJSONArray("upload_file");
        byte[] returned = new byte[bytes.length()];
        for (int i = 0; i < returned.length; i++) {
            returned[i] = (byte) bytes.getInt(i);
        }
        assertArrayEquals(photo, returned);

        assertEquals("e6", codes(array(call("getDataList", "event",
                "[{search_condition_type: 'equal', search_column: 'name', search_value: ['Summer festival']}]"))));
        // A second record with code e6 answers status 9006.
        assertEquals("9006", object(call("addData", "event", "{code: 'e6', name: 'Again'}")).getString("status_code"));
    }

    @Test
    public void deleteRemovesMatchesAndCountsThem() throws Exception {
        serve(EVENTS);
        assertEquals("OK:{delete_cnt=2}", call("deleteData", "event",
                "[{search_condition_type: 'equal', search_column: 'venue', search_value: ['Todoroki']}]").last());
        assertEquals("e2,e3,e5", codes(array(call("getDataList", "event"))));
        // Running the same delete again matches nothing and counts 0 rather than answering an
        // error.
        assertEquals("OK:{delete_cnt=0}", call("deleteData", "event",
                "[{search_condition_type: 'equal', search_column: 'venue', search_value: ['Todoroki']}]").last());
    }

    @Test
    public void fieldListDescribesTheObjectAndAParseFailureIsSdkError() throws Exception {
        serve(EVENTS);
        JSONArray fields = array(call("getFieldDataList", "event"));
        assertEquals(2, fields.length());
        // The order of the two fields in the answer is not fixed by the test, so venue is picked
        // out by field_name.
        JSONObject venue = fields.getJSONObject(0).getString("field_name").equals("venue") ? fields.getJSONObject(0) : fields.getJSONObject(1);
        assertEquals("Venue", venue.getString("label_str"));
        // is_required_flg '1' reads as true.
        assertEquals(true, venue.getBoolean("is_required_flg"));

        // broken's field entry is a string instead of an object, and the action answers status
        // 5011.
        CordovaHost.Callback broken = call("getFieldDataList", "broken");
        assertEquals("5011", object(broken).getString("status_code"));
    }
}
