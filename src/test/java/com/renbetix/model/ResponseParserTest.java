/*
 * Pins down how ResponseParser reads server replies: which key decides success, what comes back
 * for text that is not JSON, and how list parsing treats a bad element. isSuccess is checked for
 * key precedence, the single-value parsers for their defaults, and parseAppList and
 * parseAdStatusList for partial results.
 */
package com.renbetix.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    @Test
    public void isSuccessTakesTheFirstKeyPresent() {
        // "success" is read before "response", and "response" before "result"; the first key
        // present decides even when a later one disagrees, and a reply with none of the three is
        // not a success.
        assertFalse(ResponseParser.isSuccess("{\"success\":false,\"response\":true}"));
        assertTrue(ResponseParser.isSuccess("{\"response\":true,\"result\":false}"));
        assertTrue(ResponseParser.isSuccess("{\"result\":true}"));
        assertFalse(ResponseParser.isSuccess("{\"Msg\":\"ok\"}"));
    }

    @Test
    public void textThatIsNotJsonGivesDefaults() {
        assertFalse(ResponseParser.isSuccess("<html>502</html>"));
        // Text that cannot be parsed gives empty strings and an empty list instead of an
        // exception.
        assertEquals("", ResponseParser.parseMsg("<html>502</html>"));
        assertEquals("", ResponseParser.parseGroupName("<html>502</html>"));
        assertTrue(ResponseParser.parseAppList("<html>502</html>").isEmpty());
    }

    @Test
    public void anElementThatBreaksTheListKeepsTheEarlierEntries() {
        // The third element is a string, not an object: parsing stops there, so A and B are kept
        // and C, which comes after it, is dropped.
        ArrayList<AppInfo> apps = ResponseParser.parseAppList(
                "{\"Key\":[{\"Name\":\"A\"},{\"Name\":\"B\"},\"broken\",{\"Name\":\"C\"}]}");
        assertEquals(2, apps.size());
        assertEquals("B", apps.get(1).getName());
        // Status lists follow the same rule: the number 7 ends the list after the first entry.
        ArrayList<AdStatus> status = ResponseParser.parseAdStatusList("{\"Key\":[{\"Status\":\"1\"},7]}");
        assertEquals(1, status.size());
        assertEquals("1", status.get(0).getStatus());
    }
}
