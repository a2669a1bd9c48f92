package com.quanevo.dominiclub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Domini Club's functions server, which is not part of this project. It answers
 * the five functions that ServerHelper.Func names, by GET (query) and by form POST (body), and
 * keeps each uid's resource amounts in memory: every parameter other than uid is a resource and
 * its amount. Start it with the port: java -cp target/classes com.quanevo.dominiclub.server.FunctionsServer 8080
 */
public class FunctionsServer {
    // uid -> resource -> amount
    private final Map<String, Map<String, Long>> mUsers = new TreeMap<String, Map<String, Long>>();

    public static HttpServer start(int port) throws IOException {
        final FunctionsServer functions = new FunctionsServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> functions.handle(exchange));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("functions server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String form = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod()))
            form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parseForm(form);
        int status = 200;
        String answer;
        try {
            answer = call(exchange.getRequestURI().getPath().substring(1), params.remove("uid"), params);
        } catch (FunctionError e) {
            status = e.status;
            answer = "{\"error\":\"" + escape(e.getMessage()) + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String call(String func, String uid, Map<String, String> params) {
        if (func.equals("getDominiClubConfig"))
            return "{\"users\":" + mUsers.size() + "}";
        boolean add = func.equals("addRes");
        if (!func.equals("getUserInfo") && !func.equals("setStartRes") && !add && !func.equals("subRes"))
            throw new FunctionError(404, "unknown function " + func);
        if (uid == null)
            throw new FunctionError(400, "uid missing");
        Map<String, Long> res = mUsers.computeIfAbsent(uid, k -> new TreeMap<String, Long>());
        Map<String, Long> amounts = new LinkedHashMap<String, Long>();
        for (Map.Entry<String, String> p : params.entrySet()) {
            try {
                amounts.put(p.getKey(), Long.parseLong(p.getValue()));
            } catch (NumberFormatException e) {
                throw new FunctionError(400, p.getKey() + " is not a number");
            }
        }
        if (func.equals("setStartRes")) {
            res.putAll(amounts);
        } else if (!func.equals("getUserInfo")) {
            long sign = add ? 1 : -1;
            for (Map.Entry<String, Long> a : amounts.entrySet())
                if (res.getOrDefault(a.getKey(), 0L) + sign * a.getValue() < 0)
                    throw new FunctionError(409, "not enough " + a.getKey());
            for (Map.Entry<String, Long> a : amounts.entrySet())
                res.merge(a.getKey(), sign * a.getValue(), Long::sum);
        }
        return userJson(uid, res);
    }

    private static class FunctionError extends RuntimeException {
        final int status;

        FunctionError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** a=1&b=2& (Volley ends every parameter with &) */
    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (form == null)
            return params;
        for (String pair : form.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String userJson(String uid, Map<String, Long> res) {
        StringBuilder json = new StringBuilder("{\"uid\":\"" + escape(uid) + "\",\"res\":{");
        String sep = "";
        for (Map.Entry<String, Long> r : res.entrySet()) {
            json.append(sep).append('"').append(escape(r.getKey())).append("\":").append(r.getValue());
            sep = ",";
        }
        return json.append("}}").toString();
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
