// Stand-in for a camera's HTTP API (a device): a small loopback server that keeps the camera's base
// network settings and their range in memory and answers from them, JSON over HTTP.
package camera.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraServer {
    public static final String USER = "admin";
    public static final String PASSWORD = "camera";

    private static final String RANGE = "{'wan':{'items':{"
            + "'dhcp':{},'ip_address':{'max_len':15},'subnet_mask':{'max_len':15},'gateway':{'max_len':15},"
            + "'dns1':{'max_len':15},'dns2':{'max_len':15},'dhcpv6':{},'ipv6_address':{'max_len':39},"
            + "'ipv6_gateway':{'max_len':39},'ipv6_dns1':{'max_len':39},'ipv6_dns2':{'max_len':39},"
            + "'main_multicast_enable':{},'main_multicast_address':{'min_len':7,'max_len':15}}},"
            + "'pppoe':{'items':{'enable':{},'ip_address':{'max_len':15},'subnet_mask':{'max_len':15},"
            + "'gateway':{'max_len':15},'dns1':{'max_len':15},'dns2':{'max_len':15},"
            + "'username':{'ranges':[{'max_len':32}]},'password':{'ranges':[{'max_len':32}]}}}}";
    private static final String SETTINGS = "{'wan':{'dhcp':false,'ip_address':'10.1.2.30','subnet_mask':'255.255.255.0',"
            + "'gateway':'10.1.2.1','dns1':'10.1.2.1','dns2':'','dhcpv6':false,'ipv6_address':'fd00::30',"
            + "'ipv6_prefixlen':64,'ipv6_gateway':'fd00::1','ipv6_dns1':'','ipv6_dns2':'',"
            + "'main_multicast_enable':false,'main_multicast_address':'239.0.0.1'},"
            + "'pppoe':{'enable':false,'ip_address':'','subnet_mask':'','gateway':'','dns1':'','dns2':'',"
            + "'username':'','password':''},'p2p_switch':true}";

    private final HttpServer server;
    private final JsonObject range = JsonParser.parseString(RANGE).getAsJsonObject();
    private volatile JsonObject settings = JsonParser.parseString(SETTINGS).getAsJsonObject();
    private final List<JsonObject> ptzRequests = new CopyOnWriteArrayList<>();
    private volatile String transKey;
    private volatile boolean busy;
    private volatile int requests;

    /** Starts on a free loopback port. */
    public CameraServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getAddress() {
        return server.getAddress().getAddress().getHostAddress();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public JsonObject getSettings() {
        return settings.deepCopy();
    }

    public List<JsonObject> getPtzRequests() {
        return ptzRequests;
    }

    /** How many requests reached the camera. */
    public int getRequests() {
        return requests;
    }

    /** While busy, saving answers the data_saving_busy error. */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests++;
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String expected = "Basic " + Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(auth)) {
            reply(exchange, 401, "{}");
            return;
        }
        JsonElement body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject data = body.isJsonObject() && body.getAsJsonObject().has("data") ? body.getAsJsonObject().getAsJsonObject("data") : null;
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "success");
        switch (exchange.getRequestURI().getPath()) {
            case "/API/NetworkConfig/NetBase/Range":
                answer.add("data", range);
                break;
            case "/API/NetworkConfig/NetBase/Get":
                answer.add("data", settings);
                break;
            case "/API/NetworkConfig/NetBase/Set":
                if (busy) {
                    answer.addProperty("result", "failed");
                    answer.addProperty("error_code", "data_saving_busy");
                } else if (data == null || !data.has("wan") || !validPrefix(data.getAsJsonObject("wan"))) {
                    answer.addProperty("result", "failed");
                    answer.addProperty("error_code", "invalid_data");
                } else {
                    save(data);
                }
                break;
            case "/API/Login/TransKey":
                transKey = UUID.randomUUID().toString().replace("-", "");
                JsonObject key = new JsonObject();
                key.addProperty("key", transKey);
                answer.add("data", key);
                break;
            case "/API/PTZ/Control":
                ptzRequests.add(data);
                JsonObject done = new JsonObject();
                done.add("cmd", data == null ? null : data.get("cmd"));
                answer.add("data", done);
                break;
            default:
                reply(exchange, 404, "{}");
                return;
        }
        reply(exchange, 200, answer.toString());
    }

    private static boolean validPrefix(JsonObject wan) {
        int prefix = wan.has("ipv6_prefixlen") ? wan.get("ipv6_prefixlen").getAsInt() : 0;
        return prefix >= 0 && prefix <= 128;
    }

    private void save(JsonObject data) {
        JsonObject pppoe = data.getAsJsonObject("pppoe");
        if (pppoe != null && pppoe.has("base_enc_password") && transKey != null) {
            // The camera reads the password from its encoded form, with the key it handed out.
            byte[] bytes = Base64.getDecoder().decode(pppoe.getAsJsonObject("base_enc_password").get("enc_password").getAsString());
            byte[] key = transKey.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] ^= key[i % key.length];
            }
            pppoe.addProperty("password", new String(bytes, StandardCharsets.UTF_8));
            pppoe.remove("base_enc_password");
        }
        settings = data;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
