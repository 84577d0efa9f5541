/*
 * Checks, through Robolectric, the JSON text that g() returns for small event subclasses. The
 * checks cover the common fields written next to a subclass's own field, the SESSION_ENV type
 * leaving out av and ch, and an exception during building giving empty text.
 */
package com.tencent.wxop.stat.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.wxop.stat.StatSpecifyReportedInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    /** An event that adds one field of its own; its type is given by overriding a(). */
    abstract static class Event extends e {

        Event(StatSpecifyReportedInfo info) {
            // The 7 passed here is what the first test reads back under "si"; the context is the
            // Robolectric application.
            super(RuntimeEnvironment.getApplication(), 7, info);
        }

        @Override
        public boolean a(JSONObject json) throws org.json.JSONException {
            // The "own" key lets a test see that this override's output ends up in the same JSON
            // as the common fields.
            json.put("own", true);
            return true;
        }
    }

    @Test
    public void writesTheCommonFieldsAndTheEventsOwn() throws Exception {
        StatSpecifyReportedInfo info = new StatSpecifyReportedInfo();
        info.setAppKey("key1");
        info.setInstallChannel("store");
        // The anonymous subclass supplies the type; g() returns text, so it is parsed back into a
        // JSONObject to check single keys.
        JSONObject json = new JSONObject(new Event(info) {
            @Override
            public f a() {
                return f.NETWORK_DETECTOR;
            }
        }.g());
        assertEquals("key1", json.getString("ky"));
        assertEquals(f.NETWORK_DETECTOR.a(), json.getInt("et"));
        // info sets no app version, yet "1.0" is expected under av.
        assertEquals("1.0", json.getString("av"));
        assertEquals("store", json.getString("ch"));
        // mid is expected as the text "0", not as a number.
        assertEquals("0", json.getString("mid"));
        // idx is expected to be the negated type value: a type value of n gives -n.
        assertEquals(-f.NETWORK_DETECTOR.a(), json.getInt("idx"));
        assertEquals(7, json.getInt("si"));
        assertTrue(json.getBoolean("own"));
    }

    @Test
    public void sessionEnvLeavesOutVersionAndChannel() throws Exception {
        StatSpecifyReportedInfo info = new StatSpecifyReportedInfo();
        info.setInstallChannel("store");
        JSONObject json = new JSONObject(new Event(info) {
            @Override
            public f a() {
                return f.SESSION_ENV;
            }
        }.g());
        // Only the channel was set on info, yet neither av nor ch appears for this type, while ts
        // still does.
        assertFalse(json.has("av"));
        assertFalse(json.has("ch"));
        assertTrue(json.has("ts"));
    }

    @Test
    public void givesEmptyTextWhenBuildingThrows() {
        // Info is null here, and b throws, so the expected "" shows that the failure is not passed
        // on to the caller of g().
        e event = new Event(null) {
            @Override
            public f a() {
                return f.SESSION_ENV;
            }

            @Override
            public boolean b(JSONObject json) {
                throw new IllegalStateException();
            }
        };
        assertEquals("", event.g());
    }
}
