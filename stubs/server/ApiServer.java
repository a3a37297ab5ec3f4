/*
 * Stand-in for the app's server: the PHP web API under api/votersearch/voter_search/ that
 * interfaces/APIServices_interface declares cannot be had here. It serves the same six endpoints,
 * with the same query names and JSON keys, over the users and voters of data.json beside it. The
 * users live in memory while it runs; every start begins again from the data file.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    private static final String API_PATH = "/api/votersearch/voter_search/";
    private static final Type ROWS = new TypeToken<List<Map<String, String>>>() {}.getType();
    private static final Gson GSON = new Gson();

    private static HttpServer server;
    /** Chosen at the first start and kept, so that the proxy setting stays right across restarts. */
    private static int port;
    private static List<Map<String, String>> users, voters;

    /**
     * Starts the stand-in on this machine with the data file's users and voters, and points the
     * app at it as a phone would reach its server: the JVM's http proxy setting sends the app's
     * host names here, and java.vm.name "Dalvik" makes Retrofit hand its callbacks to the main
     * looper.
     */
    public static synchronized void start() throws IOException {
        try (Reader in = new InputStreamReader(ApiServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            JsonObject data = GSON.fromJson(in, JsonObject.class);
            users = GSON.fromJson(data.get("users"), ROWS);
            voters = GSON.fromJson(data.get("voters"), ROWS);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Stops answering and closes every open connection: the app then gets no answer. */
    public static synchronized void stop() {
        server.stop(0);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Map<String, Object> answer = new LinkedHashMap<>();
        switch (path.startsWith(API_PATH) ? path.substring(API_PATH.length()) : path) {
            case "user_login.php":
                Map<String, String> user = find(users, "user_name", query.get("st_username"));
                if (user != null && user.get("password").equals(query.get("st_passsword"))) {
                    answer.put("message", "success");
                    answer.put("user_id", user.get("user_id"));
                    answer.put("user_name", user.get("user_name"));
                    answer.put("user_status", user.get("user_status"));
                } else {
                    answer.put("message", "Invalid user name or password");
                }
                break;
            case "get_AllUsers.php":
                List<Map<String, String>> result = new ArrayList<>();
                for (Map<String, String> each : users) {
                    result.add(pick(each, "user_id", "user_name"));
                }
                answer.put("result", result.isEmpty() ? null : result);
                break;
            case "AddUser.php":
                if (find(users, "user_name", query.get("st_username")) != null) {
                    answer.put("message", "User name already exists");
                } else {
                    int lastId = 0;
                    for (Map<String, String> each : users) {
                        lastId = Math.max(lastId, Integer.parseInt(each.get("user_id")));
                    }
                    Map<String, String> added = new HashMap<>();
                    added.put("user_id", String.valueOf(lastId + 1));
                    added.put("user_name", query.get("st_username"));
                    added.put("password", query.get("st_passsword"));
                    added.put("user_status", "user");
                    users.add(added);
                    answer.put("message", "success");
                }
                break;
            case "delete_user.php":
                answer.put("message", users.remove(find(users, "user_id", query.get("userId"))) ? "success" : "No user with this id");
                break;
            case "get_Voter_details.php":
                Map<String, String> voter = find(voters, "CNIC", query.get("str_nic"));
                if (voter != null) {
                    answer.putAll(voter);
                    answer.put("message", "success");
                } else {
                    answer.put("message", "No record found against this NIC");
                }
                break;
            case "get_family_members.php":
                List<Map<String, String>> members = new ArrayList<>();
                for (Map<String, String> each : voters) {
                    if (each.get("GNumber").equals(query.get("house_no")) && each.get("BlockCode").equals(query.get("blok_code"))
                            && !each.get("CNIC").equals(query.get("str_nic"))) {
                        members.add(pick(each, "voter_id", "CNIC", "Name"));
                    }
                }
                answer.put("result", members.isEmpty() ? null : members);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameAndValue = pair.split("=", 2);
                values.put(URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8),
                        nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        for (Map<String, String> row : rows) {
            if (row.get(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static Map<String, String> pick(Map<String, String> row, String... keys) {
        Map<String, String> picked = new LinkedHashMap<>();
        for (String key : keys) {
            picked.put(key, row.get(key));
        }
        return picked;
    }
}
