/*
 * Stand-in for the wallpaper content server. A small JDK HttpServer that computes every answer from
 * stubs/server/catalogue.txt and the request: the group list, list pages (newest, hottest, a
 * category, a search on any of the comma-joined keys, an entrance pid) by index and size, preview
 * images and wallpaper packages (plain placeholder art made here), and the app update: update.xml
 * beside the catalogue and a small apk file; an about page; it keeps the feedback posted to it.
 * Unknown lists and ids answer 404.
 * Run: java stubs/server/contentserver/ContentServer.java <port>; the app reaches it only through
 * the proxy settings http.proxyHost/http.proxyPort pointed at it.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public final class ContentServer {

    private static final String HOST = "http://203.0.113.10";

    private final List<String[]> catalogue = new ArrayList<>();

    private final HttpServer server;

    private final Path folder;

    private final List<String> feedbacks = new ArrayList<>();

    public ContentServer(Path folder, int port) throws IOException {
        this.folder = folder;
        System.setProperty("java.awt.headless", "true");
        for (String line : Files.readAllLines(folder.resolve("catalogue.txt"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.isBlank()) {
                catalogue.add(line.split("\\|", -1));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The feedback received so far. */
    public synchronized List<String> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String[] wallpaper = find(path);
        byte[] body = null;
        if (path.equals("/GetLiveWallpaperClassXml.xml")) {
            StringBuilder xml = new StringBuilder("<groups>");
            LinkedHashSet<String> groups = new LinkedHashSet<>();
            catalogue.forEach(w -> groups.add(w[2]));
            groups.forEach(g -> xml.append("<group name=\"").append(g).append("\"/>"));
            body = xml.append("</groups>").toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/GetLiveWallpaperXml.xml")) {
            body = list(query);
        } else if (path.startsWith("/preview/") && wallpaper != null) {
            body = image(wallpaper, 96, 96);
        } else if (path.startsWith("/big/") && wallpaper != null) {
            body = image(wallpaper, 240, 400);
        } else if (path.startsWith("/src/") && wallpaper != null) {
            body = wallpaperPackage(wallpaper);
        } else if (path.equals("/GetUpdateXml.xml")) {
            body = Files.readAllBytes(folder.resolve("update.xml"));
        } else if (path.equals("/PostFeedback.xml")) {
            synchronized (this) {
                feedbacks.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            body = "<ok/>".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/about.html")) {
            body = "<html><body><h1>动态壁纸</h1></body></html>".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/update/lf-wallpaper.apk")) {
            body = zip("AndroidManifest.xml", new byte[1024], "classes.dex", new byte[20000]);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** One page of a list, or null for an unknown list. */
    private byte[] list(Map<String, String> query) {
        String type = query.getOrDefault("type", "");
        List<String[]> found = new ArrayList<>(catalogue);
        String group;
        if (type.equals("new")) {
            group = "-4";
            found.sort(Comparator.comparing((String[] w) -> w[3]).reversed());
        } else if (type.equals("hot")) {
            group = "-3";
            found.sort(Comparator.comparing((String[] w) -> Integer.parseInt(w[4])).reversed());
        } else if (type.equals("category")) {
            group = query.getOrDefault("category", "");
            found.removeIf(w -> !w[2].equals(group));
            if (found.isEmpty()) {
                return null;
            }
        } else if (type.equals("search")) {
            group = "-10";
            List<String> keys = List.of(query.getOrDefault("keys", "").split(","));
            found.removeIf(w -> keys.stream().noneMatch(k -> !k.isEmpty() && (w[1].contains(k) || w[2].contains(k))));
        } else if (type.equals("entry")) {
            group = "-11";
            found.removeIf(w -> !w[6].equals(query.get("pid")));
        } else {
            return null;
        }
        int index = Integer.parseInt(query.getOrDefault("index", "0"));
        int size = Integer.parseInt(query.getOrDefault("size", "20"));
        StringBuilder xml = new StringBuilder("<wallpapers>");
        for (String[] w : found.subList(Math.min(index, found.size()), Math.min(index + size, found.size()))) {
            xml.append("<wallpaper id=\"").append(w[0]).append("\" group=\"").append(group)
                    .append("\" name=\"").append(w[1]).append("\" size=\"").append(w[5])
                    .append(w[7].isEmpty() ? "" : "\" paypoint=\"" + w[7])
                    .append("\" preview=\"").append(HOST).append("/preview/").append(w[0]).append(".jpg")
                    .append("\" bigpreview=\"").append(HOST).append("/big/").append(w[0]).append(".jpg")
                    .append("\" src=\"").append(HOST).append("/src/").append(w[0]).append(".zip\"/>");
        }
        return xml.append("</wallpapers>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The catalogue line whose id is the request's file name, or null. */
    private String[] find(String path) {
        String id = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[a-z]+$", "");
        return catalogue.stream().filter(w -> w[0].equals(id)).findFirst().orElse(null);
    }

    /** A plain placeholder picture: one colour per wallpaper. */
    private static byte[] image(String[] wallpaper, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((wallpaper[0].hashCode() % 12) / 12f, 0.6f, 0.8f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** A wallpaper package, as the animation engine reads it: modules.xml and its images. */
    private static byte[] wallpaperPackage(String[] wallpaper) throws IOException {
        String modules = "<sub standard_width=\"480\" standard_height=\"800\" acc_support=\"1\">"
                + "<module image=\"bg.jpg\" x=\"0\" y=\"0\" width=\"480\" height=\"800\"/>"
                + "<module image=\"bg.jpg\" x=\"200\" y=\"0\" width=\"64\" height=\"64\" alpha=\"128\">"
                + "<repeat change=\"1\" goal=\"736\" multiple=\"8\" repeat_times=\"-1\"/></module></sub>";
        return zip("modules.xml", modules.getBytes(StandardCharsets.UTF_8), "bg.jpg", image(wallpaper, 16, 16));
    }

    private static byte[] zip(String name, byte[] content, String name2, byte[] content2) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
            zip.putNextEntry(new ZipEntry(name2));
            zip.write(content2);
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ContentServer server = new ContentServer(Path.of("stubs/server"), port);
        System.out.println("content server on 127.0.0.1:" + server.getPort());
    }

}
