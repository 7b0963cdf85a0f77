// Stand-in for the ad-config server behind the meta-data wd_ad_url, which can't be had here.
// Run with: java stubs/AdConfigServer.java PORT FILE
// It answers GET /?openId=..&versionCode=..&ip=.. on 127.0.0.1 with {"limit":N,"free":true|false}
// from FILE, a properties file of openId=limit,free lines, and 404 for an unknown openId.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class AdConfigServer {
    public static void main(String[] args) throws IOException {
        Properties slots = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(args[1]), StandardCharsets.UTF_8)) {
            slots.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> answer(exchange, slots));
        server.start();
        System.out.println("AdConfigServer on http://127.0.0.1:" + args[0] + "/ with " + slots.size() + " slots");
    }

    private static void answer(HttpExchange exchange, Properties slots) throws IOException {
        String openId = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("openId="))
                openId = URLDecoder.decode(pair.substring("openId=".length()), "UTF-8");
        }
        String slot = openId == null ? null : slots.getProperty(openId);
        int status = 404;
        String body = "unknown openId: " + openId;
        if (slot != null) {
            String[] parts = slot.split(",");
            status = 200;
            body = "{\"limit\":" + Integer.parseInt(parts[0].trim()) + ",\"free\":" + Boolean.parseBoolean(parts[1].trim()) + "}";
        }
        System.out.println(exchange.getRequestURI() + " -> " + status + " " + body);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
