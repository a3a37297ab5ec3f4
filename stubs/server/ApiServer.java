/*
 * Stand-in for the app's server: the PHP web API under api/votersearch/voter_search/ that
 * interfaces/APIServices_interface declares cannot be had here. It serves the same six endpoints,
 * with the same query names and JSON keys, over the users and voters of data.json beside it, over
 * https with a certificate for the app's host that it makes itself. The users live in memory while
 * it runs; every start begins again from the data file.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    private static final String API_PATH = "/api/votersearch/voter_search/";
    /** The host of the app's Base_URL, which the certificate names. */
    private static final String HOST = "voters.example";
    private static final String PASSWORD = "stand-in";
    private static final Type ROWS = new TypeToken<List<Map<String, String>>>() {}.getType();
    private static final Gson GSON = new Gson();

    private static HttpsServer server;
    private static ServerSocket proxy;
    /** Chosen at the first start and kept, so that the proxy setting stays right across restarts. */
    private static int port;
    private static File keyStore;
    private static List<Map<String, String>> users, voters;
    /** The HTTP status of every answer: start() sets 200, and a test may set a server error. */
    public static volatile int status;

    /**
     * Starts the stand-in on this machine with the data file's users and voters, and points the
     * app at it as a phone would reach its server: the JVM's https proxy setting sends the app's
     * host names to a tunnel here, the JVM trusts the stand-in's certificate, and java.vm.name
     * "Dalvik" makes Retrofit hand its callbacks to the main looper.
     */
    public static synchronized void start() throws Exception {
        try (Reader in = new InputStreamReader(ApiServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            JsonObject data = GSON.fromJson(in, JsonObject.class);
            users = GSON.fromJson(data.get("users"), ROWS);
            voters = GSON.fromJson(data.get("voters"), ROWS);
        }
        status = 200;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", ApiServer::handle);
        server.start();
        ServerSocket tunnels = new ServerSocket();
        tunnels.setReuseAddress(true);
        tunnels.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        port = tunnels.getLocalPort();
        proxy = tunnels;
        int serverPort = server.getAddress().getPort();
        daemon(() -> accept(tunnels, serverPort));
        System.setProperty("https.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(port));
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Stops answering and closes every open connection: the app then gets no answer. */
    public static synchronized void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }

    /** A key and a self-signed certificate for HOST, made by the JDK's keytool at the first start. */
    private static SSLContext tls() throws Exception {
        if (keyStore == null) {
            keyStore = new File(System.getProperty("java.io.tmpdir"), "voters-stand-in-" + ProcessHandle.current().pid() + ".p12");
            keyStore.delete();
            keyStore.deleteOnExit();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                    "-alias", HOST, "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        return tls;
    }

    /** Answers each CONNECT as an https proxy does, then passes the bytes both ways to the server. */
    private static void accept(ServerSocket proxy, int serverPort) {
        try {
            while (true) {
                Socket app = proxy.accept();
                daemon(() -> tunnel(app, serverPort));
            }
        } catch (IOException closed) {
            // stop() closed the proxy.
        }
    }

    private static void tunnel(Socket app, int serverPort) {
        try (Socket client = app; Socket api = new Socket(InetAddress.getLoopbackAddress(), serverPort)) {
            InputStream request = client.getInputStream();
            for (int last = 0, next; last != 0x0d0a0d0a; last = last << 8 | next) {
                if ((next = request.read()) < 0) {
                    return;
                }
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> copy(api, client));
            copy(client, api);
        } catch (IOException closed) {
            // Either side closed: both are closed.
        }
    }

    private static void copy(Socket from, Socket to) {
        try (Socket out = to) {
            from.getInputStream().transferTo(out.getOutputStream());
        } catch (IOException closed) {
            // The other side is closed with it.
        }
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        thread.start();
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        if (status != 200) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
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
