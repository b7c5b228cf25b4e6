// Stand-in for the app's deblur and feedback server: a small HTTP server on 127.0.0.1 that takes an
// upload, sharpens it with a convolution, serves the result, and appends feedback to a file.
package photoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class PhotoServer {
    private static final float[] SHARPEN = {0, -1, 0, -1, 5, -1, 0, -1, 0};

    private final HttpServer server;
    private final File feedbackLog;
    private final Map<String, byte[]> results = new ConcurrentHashMap<>();
    private final String baseUrl;

    /** Starts the server on port, or a free one for 0; each feedback body is appended to feedbackLog as a line. */
    public PhotoServer(File feedbackLog, int port) throws IOException {
        this.feedbackLog = feedbackLog;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL for privofen.baseUrl, ending with "/". */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (method.equals("POST") && path.equals("/prod/requestUploadUrl")) {
                String key = UUID.randomUUID().toString();
                results.put(key, new byte[0]);
                reply(exchange, 200, "{\"key\":\"" + key + "\",\"uploadURL\":\"" + baseUrl + "upload/" + key + "\"}");
            } else if (method.equals("PUT") && path.startsWith("/upload/") && results.containsKey(key(path))) {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(body));
                if (image == null) {
                    reply(exchange, 415, "not an image");
                    return;
                }
                results.put(key(path), sharpen(image));
                reply(exchange, 200, "");
            } else if (method.equals("GET") && path.startsWith("/prod/result/") && ready(key(path))) {
                reply(exchange, 200, "{\"downloadURL\":\"" + baseUrl + "download/" + key(path) + "\"}");
            } else if (method.equals("GET") && path.startsWith("/download/") && ready(key(path))) {
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                reply(exchange, 200, results.get(key(path)));
            } else if (method.equals("POST") && path.equals("/prod/feedback")) {
                try (OutputStream out = new FileOutputStream(feedbackLog, true)) {
                    out.write(body);
                    out.write('\n');
                }
                reply(exchange, 200, "");
            } else {
                reply(exchange, 404, "not found");
            }
        } catch (IOException e) {
            reply(exchange, 500, e.toString());
        }
    }

    private static String key(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private boolean ready(String key) {
        byte[] result = results.get(key);
        return result != null && result.length > 0;
    }

    private static byte[] sharpen(BufferedImage image) throws IOException {
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(image, 0, 0, null);
        BufferedImage sharpened = new ConvolveOp(new Kernel(3, 3, SHARPEN), ConvolveOp.EDGE_NO_OP, null).filter(rgb, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(sharpened, "jpg", out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        reply(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
