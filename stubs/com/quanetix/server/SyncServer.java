// Stand-in for the real favourites sync server, which cannot be had here; tests start it themselves.
package com.quanetix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers POST /favsync with the body SyncFavorites sends: {"customer_key", "favorites": [{"key",
 * ...}], "deleted": [key, ...]}. For that customer key it first drops the deleted keys, then keeps
 * each favourite by its key (so one deleted and added again stays), and answers 200 with
 * {"favorites": [what it holds for the key]}. A body that is not such JSON gets 400.
 */
public class SyncServer {
    private HttpServer server;
    private final Map<String, Map<String, JSONObject>> held = new HashMap<String, Map<String, JSONObject>>();

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/favsync", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int code = 200;
                String answer;
                try {
                    answer = sync(new JSONObject(read(exchange.getRequestBody())));
                }
                catch (JSONException e) {
                    code = 400;
                    answer = e.toString();
                }
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(code, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A copy of the favourites held for the customer key, by favourite key; empty when none.
     */
    public synchronized Map<String, JSONObject> getFavorites(String customerKey) {
        Map<String, JSONObject> favs = held.get(customerKey);
        return favs == null ? new HashMap<String, JSONObject>() : new HashMap<String, JSONObject>(favs);
    }

    private synchronized String sync(JSONObject body) throws JSONException {
        String customerKey = body.getString("customer_key");
        if (!held.containsKey(customerKey))
            held.put(customerKey, new HashMap<String, JSONObject>());
        Map<String, JSONObject> favs = held.get(customerKey);

        JSONArray deleted = body.getJSONArray("deleted");
        for (int i = 0; i < deleted.length(); i++)
            favs.remove(deleted.getString(i));
        JSONArray sent = body.getJSONArray("favorites");
        for (int i = 0; i < sent.length(); i++)
            favs.put(sent.getJSONObject(i).getString("key"), sent.getJSONObject(i));

        JSONArray all = new JSONArray();
        for (JSONObject fav : favs.values())
            all.put(fav);
        return new JSONObject().put("favorites", all).toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1)
            bytes.write(buf, 0, n);
        return bytes.toString("UTF-8");
    }
}
