package com.quanevo.dominiclub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

/**
 * Stand-in for the Domini Club's functions server, which is not part of this project. It answers
 * the five functions of ServerHelper.Func by GET (query) and form POST (body) and keeps each uid's
 * resource amounts in memory: every parameter but uid is a resource and its amount.
 * Run: java -cp target/classes com.quanevo.dominiclub.server.FunctionsServer PORT
 */
public class FunctionsServer {
    // uid -> resource -> amount
    private final Map<String, TreeMap<String, Long>> mUsers = new HashMap<String, TreeMap<String, Long>>();

    public static HttpServer start(int port) throws IOException {
        FunctionsServer functions = new FunctionsServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", functions::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String form = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod()))
            form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // Volley's form body is a=1&b=2& (an & after every parameter).
        Map<String, Long> amounts = new HashMap<String, Long>();
        String uid = null;
        for (String pair : form == null ? new String[0] : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length < 2)
                continue;
            String value = URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            if (kv[0].equals("uid"))
                uid = value;
            else
                amounts.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), Long.parseLong(value));
        }
        String func = exchange.getRequestURI().getPath().substring(1);
        int status = 200;
        String answer;
        if (!func.matches("getDominiClubConfig|getUserInfo|setStartRes|addRes|subRes")) {
            status = 404;
            answer = "{\"error\":\"unknown function\"}";
        } else if (func.equals("getDominiClubConfig")) {
            answer = "{\"users\":" + mUsers.size() + "}";
        } else {
            TreeMap<String, Long> res = mUsers.computeIfAbsent(uid, k -> new TreeMap<String, Long>());
            for (Map.Entry<String, Long> a : amounts.entrySet()) {
                if (func.equals("setStartRes")) res.put(a.getKey(), a.getValue());
                else if (func.equals("addRes")) res.merge(a.getKey(), a.getValue(), Long::sum);
                else if (func.equals("subRes")) res.merge(a.getKey(), -a.getValue(), Long::sum);
            }
            StringJoiner json = new StringJoiner(",", "{\"uid\":\"" + uid + "\",\"res\":{", "}}");
            for (Map.Entry<String, Long> r : res.entrySet())
                json.add("\"" + r.getKey() + "\":" + r.getValue());
            answer = json.toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
