package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.payload.DeviceTicketInfo;
import app.payload.LibraryInstallInfo;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** App Center log payloads: payload objects written through JsonHelper and read back. */
@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

    @Test
    public void payloadListRoundTrip() throws JSONException {
        LibraryInstallInfo info = new LibraryInstallInfo();
        info.libVer = "4.4.5";
        info.epoch = "e1";
        info.seq = 42L;
        info.installId = UUID.fromString("00000000-0000-0000-0000-00000000002a");

        JSONStringer stringer = new JSONStringer().object();
        JsonHelper.putObjectArray(stringer, "libs", List.of(info));
        JSONObject json = new JSONObject(stringer.endObject().toString());

        LibraryInstallInfo back = new LibraryInstallInfo();
        back.read(json.getJSONArray("libs").getJSONObject(0));
        assertEquals(info, back);
    }

    @Test
    public void absentValuesStayAbsentAndListsKeepOrder() throws JSONException {
        DeviceTicketInfo ticket = new DeviceTicketInfo();
        ticket.ticketKeys = List.of("k2", "k1");
        JSONStringer stringer = new JSONStringer().object();
        ticket.write(stringer);
        JSONObject json = new JSONObject(stringer.endObject().toString());
        assertFalse(json.has("devMake"));
        assertEquals(new JSONArray(List.of("k2", "k1")).toString(), json.getJSONArray("ticketKeys").toString());

        DeviceTicketInfo back = new DeviceTicketInfo();
        back.read(json);
        assertEquals(ticket, back);
        assertNull(JsonHelper.optStringList(new JSONObject("{\"ticketKeys\":\"x\"}"), "ticketKeys"));
    }

    @Test
    public void optNumbersAreNullWhenAbsentAndThrowOnText() throws JSONException {
        JSONObject json = new JSONObject("{\"seq\":\"abc\",\"n\":7}");
        assertNull(JsonHelper.optLong(json, "none"));
        assertEquals(Integer.valueOf(7), JsonHelper.optInteger(json, "n"));
        assertThrows(JSONException.class, () -> JsonHelper.optLong(json, "seq"));
    }
}
