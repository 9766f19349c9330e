// Stand-in for the app's API server (R.string.api_url): answers POST config and POST certificate, encrypted with the app's Cipher.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalvevan.Cipher;
import com.jalvevan.config.ServerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Start (after mvn -o compile): java -cp target/classes:$(cat target/cp.txt) server.ApiServer [port] [data folder]
 * (defaults 18080, as R.string.api_url, and stubs/server/data). Listens on loopback only.
 * <p>
 * The app's JSON keys are hidden blank strings: every request body is {"": value}, the last property written wins.
 * POST config sends a blank value and is answered with data/config.json; POST certificate sends the name asked for
 * and is answered with data/certificates/NAME. Anything else, or a missing file, is answered 404.
 * <p>
 * data/config.json is what the app's own Gson (its four adapters) writes for a ServerConfig with every field set:
 * each adapter writes all its fields under the blank key, and a JSON object keeps only the last value per key, so
 * only the settings' version is left, nested as {"":{"":"1"}}. The app cannot read that back: it reads the blank key
 * as a string first, and an object is no string (UnsupportedOperationException), so a config load ends in error.
 */
public final class ApiServer {

    private final HttpServer server;
    private final File data;
    private final Cipher cipher = new Cipher(ServerConfig.decode(""));

    private ApiServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public static ApiServer start(int port, File data) throws IOException {
        return new ApiServer(port, data);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        File file = null;
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/config")) {
            file = new File(data, "config.json");
        } else if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/certificate")) {
            JsonElement request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(),
                    StandardCharsets.UTF_8));
            JsonElement value = request.isJsonObject() ? request.getAsJsonObject().get("") : null;
            if (value != null && value.isJsonPrimitive()) {
                file = new File(new File(data, "certificates"), new File(value.getAsString()).getName());
            }
        }
        byte[] body = file != null && file.isFile()
                ? cipher.encrypt(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                        .getBytes(StandardCharsets.UTF_8)
                : null;
        exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
                new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("API stand-in on http://localhost:" + server.getPort() + "/");
    }
}
