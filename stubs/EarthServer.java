/*
 * A stand-in for the app's server, which can't be had here. It serves what RetrofitApi asks for,
 * from the data files beside it:
 *   updateversion/    {"version":N}, N from version.txt
 *   earths/           {"results":[{"type":..,"name":..,"time":..},..]}, from earths.txt
 *                     (one earth a line: type, name, base minutes, tab-separated)
 *   service/?type=T   {"code":200,"url":"http://<host>/pictures/T.png"} when T is listed,
 *                     else {"code":404}
 *   pictures/T.png?x-oss-process=image/format,webp/resize,h_N
 *                     pictures/T.png scaled to height N, aspect kept. It is sent as PNG, not WebP:
 *                     the JDK writes no WebP, and the app's BitmapFactory reads both.
 * Anything else, or a missing picture, is 404.
 *
 * Run from the project's folder with the JDK alone: java stubs/EarthServer.java [port [data folder]]
 * The port defaults to 18080, the one that the app's base_url string resource names.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class EarthServer {
    private static final Pattern HEIGHT = Pattern.compile("resize,h_(\\d+)");

    private final Path dir;

    EarthServer(Path dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        EarthServer earthServer = new EarthServer(Paths.get(args.length > 1 ? args[1] : "stubs"));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", earthServer::handle);
        server.start();
        System.out.println("EarthServer on http://localhost:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        try {
            if (path.equals("/updateversion/")) {
                json(exchange, "{\"version\":" + read("version.txt").trim() + "}");
            } else if (path.equals("/earths/")) {
                StringBuilder body = new StringBuilder();
                for (String[] earth : earths()) {
                    body.append(body.length() == 0 ? "" : ",").append("{\"type\":").append(quote(earth[0]))
                            .append(",\"name\":").append(quote(earth[1])).append(",\"time\":").append(Integer.parseInt(earth[2].trim())).append('}');
                }
                json(exchange, "{\"results\":[" + body + "]}");
            } else if (path.equals("/service/")) {
                String type = parameter(query, "type");
                boolean listed = earths().stream().anyMatch(earth -> earth[0].equals(type));
                json(exchange, listed
                        ? "{\"code\":200,\"url\":" + quote("http://" + exchange.getRequestHeaders().getFirst("Host") + "/pictures/" + type + ".png") + "}"
                        : "{\"code\":404}");
            } else if (path.startsWith("/pictures/") && path.indexOf('/', 10) < 0 && Files.isRegularFile(dir.resolve(path.substring(1)))) {
                picture(exchange, dir.resolve(path.substring(1)), parameter(query, "x-oss-process"));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void picture(HttpExchange exchange, Path file, String process) throws IOException {
        BufferedImage image = ImageIO.read(file.toFile());
        // Only the h_ height in the processing string is acted on. Any other operation in it, such
        // as a width or a crop, is ignored here, while the image service whose query format this
        // copies applies them.
        Matcher height = HEIGHT.matcher(process == null ? "" : process);
        if (height.find()) {
            int h = Integer.parseInt(height.group(1));
            int w = Math.max(1, Math.round((float) image.getWidth() * h / image.getHeight()));
            BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = scaled.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, w, h, null);
            g.dispose();
            image = scaled;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private List<String[]> earths() throws IOException {
        return read("earths.txt").lines().filter(line -> !line.isBlank()).map(line -> line.split("\t")).toList();
    }

    private String read(String name) throws IOException {
        return Files.readString(dir.resolve(name));
    }

    private static String parameter(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (URLDecoder.decode(parts[0], StandardCharsets.UTF_8).equals(name))
                return parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "";
        }
        return null;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
