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
import java.util.Map;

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
            JSONArray data = new JSONArray();
            for (int i = 0; i < invoices.size(); i++) {
                if (matches(query, invoices.getJSONObject(i))) {
                    data.add(invoices.get(i));
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("errcode", "0000");
            answer.put("description", "success");
            answer.put("data", data);
            byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static boolean matches(JSONObject query, JSONObject invoice) {
        if (!invoice.getString("taxNo").equals(query.getString("taxNo"))) {
            return false;
        }
        String invoiceDate = invoice.getString("invoiceDate");
        for (Map.Entry<String, Object> entry : query.getJSONObject("searchOpt").entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue().toString();
            boolean match = value.isEmpty() || switch (entry.getKey()) {
                case "startTime" -> invoiceDate.compareTo(value) >= 0;
                case "endTime" -> invoiceDate.compareTo(value) <= 0;
                default -> value.equals(invoice.getString(entry.getKey()));
            };
            if (!match) {
                return false;
            }
        }
        return true;
    }
}
