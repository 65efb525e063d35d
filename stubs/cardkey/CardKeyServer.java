/*
 * Stand-in for the card-key server that weiyan talks to at weiyan.wy_url: a small working
 * replacement on the JDK's HTTP server, used by the tests and the start on 127.0.0.1.
 * It answers the four calls the app makes (the "id" query parameter), each answer
 * RC4-encrypted with the app's key through RC4Util:
 *   ini, notice         -> the values it was given (version, app_update_*, app_gg) under "msg"
 *   kmlogin, kmdismiss  -> always a refusal: it is a licence server and passes no key.
 */
package cardkey;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.cj.RC4Util;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class CardKeyServer {

    static final String REFUSED = "201";
    // the login reads its code and message under these names
    static final String LOGIN_CODE = "v01496e7506b45a5b9b7efaa3d8629da3";
    static final String LOGIN_MSG = "y136852cd98ea009c40af7bf83e03f60c";

    private final HttpServer server;
    private final String rc4Key;
    private final Properties values;

    public CardKeyServer(String rc4Key, Properties values) throws IOException {
        this.rc4Key = rc4Key;
        this.values = values;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static Properties load(String path) throws IOException {
        Properties values = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            values.load(in);
        }
        return values;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        JSONObject answer = new JSONObject();
        try {
            switch (queryId(exchange.getRequestURI().getRawQuery())) {
                case "ini":
                    answer.put("msg", given("version", "app_update_show", "app_update_url", "app_update_must").toString());
                    break;
                case "notice":
                    answer.put("msg", given("app_gg").toString());
                    break;
                case "kmlogin":
                    answer.put(LOGIN_CODE, REFUSED).put(LOGIN_MSG, "卡密无效，授权未通过");
                    break;
                case "kmdismiss":
                    answer.put("code", REFUSED).put("msg", "卡密无效，无法解绑");
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] body = RC4Util.encryRC4String(answer.toString(), rc4Key, "UTF-8").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject given(String... names) throws Exception {
        JSONObject msg = new JSONObject();
        for (String name : names) {
            msg.put(name, values.getProperty(name, ""));
        }
        return msg;
    }

    private static String queryId(String query) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) {
                return URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
            }
        }
        return "";
    }
}
