// Stand-in for the publisher's API server (mobile-api.sdkvendor.example, and
// mobile-api-test.sdkvendor.example in development mode), a sign-in and billing service that
// can't be had here. Tests start it on 127.0.0.1:443; pom.xml points both host names at this
// machine for the test JVM and makes it trust the server's certificate. It keeps its accounts in
// memory. As a billing stand-in it answers unpaid unless a test's own call marked the order paid.
package example.sdkvendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    private static final String[] PLATFORM_TYPES = {"cyrolia", "facebook"};

    private final HttpsServer server;
    private final AtomicInteger requestCount = new AtomicInteger();
    /** UIDs by game type, gid and server. */
    private final Map<String, String> uids = new HashMap<>();
    /** Bound platform types by UID. */
    private final Map<String, Set<String>> bindings = new HashMap<>();
    /** Passwords of registered Cyrolia accounts by user id. */
    private final Map<String, String> accounts = new HashMap<>();
    private final Set<String> paidOrders = new HashSet<>();
    private final Set<String> validatedOrders = new HashSet<>();

    private ApiServer() throws IOException, GeneralSecurityException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", this::handle);
    }

    public static ApiServer start() throws IOException, GeneralSecurityException {
        ApiServer apiServer = new ApiServer();
        apiServer.server.start();
        return apiServer;
    }

    public void stop() {
        server.stop(0);
    }

    public int requestCount() {
        return requestCount.get();
    }

    /** What a real purchase would do: the order is paid and validates once. */
    public synchronized void markPaid(String orderID) {
        paidOrders.add(orderID);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requestCount.incrementAndGet();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JSONObject answer;
        try {
            synchronized (this) {
                answer = answer(exchange.getRequestURI().getPath(), params);
            }
        } catch (JSONException | GeneralSecurityException | RuntimeException e) {
            answer = error(-1, e.toString());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws JSONException, GeneralSecurityException {
        switch (path) {
            case "/bindingAccount.php":
                return bindingAccount(p);
            case "/register.php":
                if (accounts.containsKey(p.get("userid"))) {
                    return error(-4, "user id already taken");
                }
                if (!uids.containsValue(p.get("uid"))) {
                    return error(-3, "unknown uid");
                }
                accounts.put(p.get("userid"), p.get("passwd"));
                bind(p.get("uid"), "cyrolia");
                return ok();
            case "/payloadValidationKit.php":
                String orderID = p.get("oid");
                if (validatedOrders.contains(orderID)) {
                    return error(-502, "order already validated");
                }
                if (!paidOrders.contains(orderID)) {
                    return error(-501, "order not paid");
                }
                validatedOrders.add(orderID);
                return ok();
            default:
                return error(-1, "no such API: " + path);
        }
    }

    private JSONObject bindingAccount(Map<String, String> p) throws JSONException, GeneralSecurityException {
        String type = p.getOrDefault("type", "");
        if (type.equals("GETUIDBYGID")) {
            JSONObject gameData = new JSONObject(decrypt(p.get("gamedata"), p.get("gametype")));
            String key = p.get("gametype") + "\n" + gameData.getString("gid") + "\n" + gameData.getString("server");
            if (!uids.containsKey(key)) {
                uids.put(key, Integer.toString(100001 + uids.size()));
            }
            return ok().put("UID", uids.get(key));
        }
        String uid = p.get("uid");
        if (!uids.containsValue(uid)) {
            return error(-3, "unknown uid");
        }
        Set<String> bound = bindings.getOrDefault(uid, new HashSet<String>());
        switch (type) {
            case "authentication":
                JSONObject bindingAccount = new JSONObject();
                for (String platformType : PLATFORM_TYPES) {
                    bindingAccount.put(platformType, bound.contains(platformType) ? 1 : 0);
                }
                return ok().put("binding_account", bindingAccount);
            case "cyrolia":
                if (!p.get("passwd").equals(accounts.get(p.get("userid")))) {
                    return error(-2, "wrong account or password");
                }
                bind(uid, type);
                return ok();
            case "facebook":
                bind(uid, type);
                return ok();
            default:
                return error(-1, "unknown type: " + type);
        }
    }

    private void bind(String uid, String platformType) {
        if (!bindings.containsKey(uid)) {
            bindings.put(uid, new HashSet<String>());
        }
        bindings.get(uid).add(platformType);
    }

    /** gamedata is AES-128-CBC text keyed by the MD5 hex of the game type: key its first half, IV its second. */
    private static String decrypt(String gameData, String gameType) throws GeneralSecurityException {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(gameType.getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(md5.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(md5.substring(16, 32).getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(gameData)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("return_code", 0);
    }

    private static JSONObject error(int returnCode, String message) {
        try {
            return new JSONObject().put("return_code", returnCode).put("error_message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
