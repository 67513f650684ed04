package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for every server the project talks to (game server, sign-in service, the SDK's pay,
 * coupon, config, rank, forum and weibo endpoints, the account web service, the coin-pay and
 * pay-plug-in servers). One local HTTP (port 80) and HTTPS (port 443) server on the address that
 * the code's own host names resolve to through -Djdk.net.hosts.file (stubs/hosts); its certificate
 * is stubs/standin.jks, which the JVMs trust through -Djavax.net.ssl.trustStore. Each host name is
 * answered by one area class (AREAS) from what it is sent and what it stored.
 */
public final class StandInServer {

    /** One area's endpoints: answers a request, or null for "404". */
    public interface Endpoint {
        String answer(String path, Map<String, String> params, String body) throws Exception;
    }

    /** Host name, then the area class that answers it (loaded when the server starts). */
    private static final String[][] AREAS = {
            {"sdk.example", "standin.GameServer"},
            {"login.example", "standin.SignInServer"},
            {"mgame.example", "standin.PayServer"},
            {"api.gamebox.example", "standin.PayServer"},
            {"pay.example", "standin.PayScreenServer"},
            {"qcoin.example", "standin.CoinPayServer"},
            {"account.example", "standin.AccountServer"},
            {"plugin.example", "standin.PluginPayServer"},
            {"fentenix.example", "standin.PluginPayServer"},
            {"rank.example", "standin.RankServer"},
            {"weibo.example", "standin.SupportServer"},
            {"support.example", "standin.SupportServer"},
    };

    private static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();
    private static boolean started;

    private StandInServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        Map<String, Endpoint> byClass = new HashMap<>();
        for (String[] area : AREAS) {
            try {
                Endpoint e = byClass.get(area[1]);
                if (e == null) {
                    e = (Endpoint) Class.forName(area[1]).getDeclaredConstructor().newInstance();
                    byClass.put(area[1], e);
                }
                ENDPOINTS.put(area[0], e);
            } catch (ClassNotFoundException missing) {
                // a host without its area class answers 404
            }
        }
        InetAddress address = InetAddress.getByName("sdk.example");
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        http.createContext("/", StandInServer::handle);
        https.createContext("/", StandInServer::handle);
        http.start();
        https.start();
        started = true;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) {
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(buf);
            String body = buf.toString(StandardCharsets.UTF_8);
            Map<String, String> params = new HashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            if (!body.trim().startsWith("{")) {
                parseQuery(body, params);
            }
            Endpoint endpoint = ENDPOINTS.get(host);
            String answer = endpoint == null ? null : endpoint.answer(exchange.getRequestURI().getPath(), params, body);
            byte[] out = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // connection already gone
            }
        } finally {
            exchange.close();
        }
    }

    /** Adds the name=value pairs of a query or form body to params. */
    public static void parseQuery(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
