// Stand-in for the config server behind YSLZMediaChannel.SDK_EXTRA_URL, which can't be had: a
// loopback HTTP server that answers the config path with the JSON of the file that it is given.
// Start: java -cp target/classes configserver.ConfigServer CONFIG.json PORT
package configserver;

import com.eltator.logreport.sdk.YSLZMediaChannel;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class ConfigServer {

    public static HttpServer start(Path config, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(URI.create(YSLZMediaChannel.SDK_EXTRA_URL).getPath(), exchange -> {
            byte[] body = Files.readAllBytes(config);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("config server: http://127.0.0.1:" + server.getAddress().getPort());
    }
}
