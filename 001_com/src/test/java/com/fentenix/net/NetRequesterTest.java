/*
 * Checks NetRequester.post. It returns the server's response text unchanged. On failure it returns
 * a JSON error whose RetCode is -1 for a network failure and -2 for a system failure.
 */
package com.fentenix.net;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetRequesterTest {

    @Test
    public void answersServerText() throws Exception {
        StandInServer.start();
        assertEquals("{\"RetCode\":0,\"TransId\":\"T1\",\"Paid\":false}",
                new NetRequester().post("https://fentenix.example/fentenix/query", "TransId=T1"));
    }

    @Test
    public void errorJsonsOnNetworkAndSystemFailure() throws Exception {
        NetRequester requester = new NetRequester();
        // Port 1 refuses the connection, giving -1; "not a url" fails before any connection,
        // giving -2, even with a null body.
        assertEquals(-1, new JSONObject(requester.post("https://fentenix.example:1/fentenix/query", "TransId=T1")).getInt("RetCode"));
        assertEquals(-2, new JSONObject(requester.post("not a url", null)).getInt("RetCode"));
    }
}
