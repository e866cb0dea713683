package etax;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Replacement for the e-tax bureau's invoice query interface: answers each POSTed query with the
 * invoices of a JSON file that match it. Arguments: PORT INVOICES_JSON_FILE; port 0 picks a free one.
 */
public class EtaxServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("etax.url=http://localhost:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(int port, Path invoicesFile) throws IOException {
        JSONArray invoices = JSON.parseArray(Files.readString(invoicesFile));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            JSONObject query = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            List<Object> data = invoices.stream().filter(invoice -> matches(query, (JSONObject)invoice)).toList();
            byte[] body = new JSONObject(Map.of("errcode", "0000", "description", "success", "data", data)).toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static boolean matches(JSONObject query, JSONObject invoice) {
        String invoiceDate = invoice.getString("invoiceDate");
        return invoice.getString("taxNo").equals(query.getString("taxNo")) && query.getJSONObject("searchOpt").entrySet().stream().allMatch(entry -> {
            String value = Objects.toString(entry.getValue(), "");
            return value.isEmpty() || switch (entry.getKey()) {
                case "startTime" -> invoiceDate.compareTo(value) >= 0;
                case "endTime" -> invoiceDate.compareTo(value) <= 0;
                default -> value.equals(invoice.getString(entry.getKey()));
            };
        });
    }
}
