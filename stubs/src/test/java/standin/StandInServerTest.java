package standin;

import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

public class StandInServerTest {

    /** The code's own https://….example URLs reach the local stand-in through the host-name setting. */
    @Test
    public void codeUrlReachesStandIn() throws Exception {
        StandInServer.start();
        HttpURLConnection conn = (HttpURLConnection) new URL("https://mgame.example/act/get_config.json").openConnection();
        int code = conn.getResponseCode();
        assertTrue("answered by the stand-in: " + code, code == 200 || code == 404);
    }
}
