/*
 * Calls NetworkUtil.requestApi against the stub server and checks the ResultBean it yields.
 * Sending code 3 against a stored 7 gives success 1 with the version name as the first data item.
 * Sending 7 against 7 gives success 0, a message and null data. An unknown path, or a server
 * address on port 1, gives null.
 */
package com.peltalor.modelbean.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.peltalor.modelbean.TestSupport;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.server.StubServer;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NetworkUtil.requestApi to the server stand-in and JsonParser.parseResult of its answer. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    @Test
    public void successCarriesData() {
        StubServer s = TestSupport.server();
        s.store.versionCode = 7;
        s.store.versionName = "2.1";

        ResultBean result = NetworkUtil.requestApi("config/version", "cv", 3);

        assertEquals(1, result.getSuccess());
        assertEquals("2.1", JsonParser.getInstance().parseArrayItem(result.getData(), 0));
    }

    @Test
    public void failureCarriesMessage() {
        StubServer s = TestSupport.server();
        s.store.versionCode = 7;

        // The sent code 7 equals the stored versionCode, which is the case that gets the refusal.
        ResultBean result = NetworkUtil.requestApi("config/version", "cv", 7);

        assertEquals(0, result.getSuccess());
        assertEquals("latest version", result.getMessage());
        assertNull(result.getData());
    }

    @Test
    public void noAnswerGivesNull() {
        StubServer s = TestSupport.server();
        assertNull(NetworkUtil.requestApi("no/such/path", "token", "t"));

        // Port 1 on the loopback address is not expected to answer, so the connection fails and
        // requestApi returns null.
        System.setProperty("modelbean.server", "http://127.0.0.1:1/");
        try {
            assertNull(NetworkUtil.requestApi("comm/config"));
        } finally {
            // Placed in finally so pointAppHere runs even when the assertion above throws.
            s.pointAppHere();
        }
    }
}
