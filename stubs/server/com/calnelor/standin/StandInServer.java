/*
 * Stand-in for the maker's servers, on 127.0.0.1 at a free port: GET serves the files of a
 * folder (the privacy config, the update files); POST /event is the analytics collector and keeps
 * each event; POST /login and /order are the platform server, turning a channel session into a
 * game session and uid, and an order into a trade code with its sign (an order without a price
 * is refused, 400).
 */
package com.calnelor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class StandInServer {
    /** The events the collector was sent, in order. */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final Map<String, String> uids = new HashMap<>();
    private final HttpServer server;
    private final File folder;

    public StandInServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        byte[] reply;
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                File file = new File(folder, path);
                if (file.isFile()) {
                    reply = Files.readAllBytes(file.toPath());
                } else {
                    code = 404;
                    reply = new byte[0];
                }
            } else {
                JSONObject req = new JSONObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                JSONObject res = new JSONObject();
                if ("/event".equals(path)) {
                    events.add(req);
                } else if ("/login".equals(path)) {
                    res.put("session", UUID.randomUUID().toString());
                    res.put("uid", uid(req.getString("session_id")));
                } else if ("/order".equals(path)) {
                    if (req.isNull("product_price")) {
                        throw new IllegalArgumentException("an order without a price");
                    }
                    String tradeCode = UUID.randomUUID().toString().replace("-", "");
                    String price = req.getString("product_price");
                    res.put("trade_code", tradeCode);
                    res.put("product_price", price);
                    res.put("platform_callback", md5(tradeCode + price + req.getString("platform_id")));
                } else {
                    code = 404;
                }
                reply = res.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 400;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        OutputStream os = ex.getResponseBody();
        os.write(reply);
        os.close();
    }

    /** One uid for each channel session id. */
    private synchronized String uid(String sessionId) {
        if (!uids.containsKey(sessionId)) {
            uids.put(sessionId, String.valueOf(100000 + uids.size()));
        }
        return uids.get(sessionId);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
