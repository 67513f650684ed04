/*
 * Tests PayProcessImpl.process against a server that is started once for the class. Action 2 runs
 * the security scan and action 3 runs the pay step. Each takes a query-string argument and, for
 * the scan, a pay channel. Each run builds a fresh PayProcessImpl whose progress listener appends
 * to the progress list. Results are checked by status, stage, server code and data map: 1 for
 * success, -1 with a server error code, and -2 when the request itself fails.
 */
package com.bramelio.plugin.core.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bramelio.plugin.config.ApiParams;
import com.bramelio.plugin.core.pay.model.PayResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PluginPayServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayProcessImplTest {

    private final List<String> progress = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private PayResult run(int action, String... args) {
        return new PayProcessImpl(progress::add).process(action, args);
    }

    @Test
    public void securityScanAnswersScannedFieldsOnA001() {
        PayResult r = run(2, "funcode=scan&orderId=O1&amount=100", "wx");
        assertEquals("[支付安全扫描]", progress.toString());
        assertEquals(1, r.status);
        assertEquals(2, r.stage);
        assertEquals("A001", r.code);
        assertEquals("O1", r.data.get("orderId"));
        assertEquals("100", r.data.get("amount"));
        assertEquals("wx", r.data.get("payChannelType"));
        // The scan result keeps only the business fields; funcode, responseMsg and responseTime
        // must be stripped from data.
        assertFalse(r.data.containsKey("responseMsg") || r.data.containsKey("funcode") || r.data.containsKey("responseTime"));
    }

    @Test
    public void securityScanFailsWithServerCode() {
        PayResult r = run(2, "funcode=scan&orderId=O2", "wx");
        assertEquals(-1, r.status);
        assertEquals("E001", r.code);
    }

    @Test
    public void requestFailedWhenServerDown() {
        String url = ApiParams.SERVER_URL;
        // Port 1 refuses the connection, which must give status -2 rather than a server error
        // code. The finally block restores the static URL so later tests still reach the server.
        ApiParams.SERVER_URL = "https://plugin.example:1/plugin/gateway";
        try {
            assertEquals(-2, run(2, "funcode=scan&orderId=O1&amount=1", "wx").status);
        } finally {
            ApiParams.SERVER_URL = url;
        }
    }

    @Test
    public void payStepSucceedsOnlyForPaidOrder() {
        PayResult r = run(3, "funcode=pay&orderId=O3&amount=5");
        assertEquals(-1, r.status);
        assertEquals("E002", r.code);
        // Marking O3 as paid makes the identical pay request return A001 instead of E002.
        PluginPayServer.setPaid("O3");
        r = run(3, "funcode=pay&orderId=O3&amount=5");
        assertEquals(1, r.status);
        assertEquals(3, r.stage);
        assertEquals("A001", r.code);
    }
}
