/*
 * Stand-in for the app's own servers (Discover banners, update check, feedback upload), which can't be had.
 * A small HTTP server that does the work from one folder it is given:
 *   live/      videos listed as live banners (cType 1), played from the URL this server gives
 *   videos/    videos listed as downloadable banners, with download URLs this server serves
 *   versions/  app versions, named <name>_<versionCode>_<versionName>[_force].apk; <same name>.txt is the description
 *   feedback/  received feedback, one folder per post (feedback.txt with the fields, and the pictures)
 * A picture (.jpg/.png) with a video's base name is its banner image.
 * Paths: GET /banner, GET /update?versionCode=N, POST /feedback (multipart), GET /files/<path> (Range supported).
 */
package com.snail.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer implements HttpHandler {

    private static final Pattern APK = Pattern.compile("(.+)_(\\d+)_([^_]+?)(_force)?\\.apk");
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "mkv", "avi", "mov", "flv", "3gp", "webm", "ts", "m3u8");

    private final File folder;
    private final HttpServer server;
    private final ExecutorService executor;

    private AppServer(File folder, int port) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "app-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
    }

    /**
     * Starts serving folder on 127.0.0.1:port (0 picks a free port); the app's base URL is getBaseUrl().
     */
    public static AppServer start(File folder, int port) throws IOException {
        AppServer appServer = new AppServer(folder, port);
        appServer.server.start();
        return appServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) && path.equals("/banner")) {
                sendJson(exchange, banners(base(exchange)));
            } else if ("GET".equals(method) && path.equals("/update")) {
                sendJson(exchange, update(base(exchange), exchange.getRequestURI().getRawQuery()));
            } else if ("POST".equals(method) && path.equals("/feedback")) {
                sendJson(exchange, feedback(exchange));
            } else if (("GET".equals(method) || "HEAD".equals(method)) && path.startsWith("/files/")) {
                sendFile(exchange, path.substring("/files/".length()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private String base(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/files/";
    }

    private JSONObject banners(String base) {
        JSONArray list = new JSONArray();
        addVideos(list, "live", 1, base);
        addVideos(list, "videos", 2, base);
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("list", list);
        return answer;
    }

    private void addVideos(JSONArray list, String dirName, int type, String base) {
        File[] files = new File(folder, dirName).listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (!file.isFile() || dot < 0 || !VIDEO_TYPES.contains(name.substring(dot + 1).toLowerCase(Locale.US))) {
                continue;
            }
            String baseName = name.substring(0, dot);
            String relative = dirName + "/" + name;
            String url = base + encode(dirName) + "/" + encode(name);
            JSONObject video = new JSONObject();
            video.put("IBannerId", Math.max(1, relative.hashCode() & 0x7fffffff));
            video.put("cType", type);
            video.put("SName", baseName);
            video.put("CVideoUrl", url);
            video.put("ISortValue", list.size());
            for (String picture : new String[]{".jpg", ".png"}) {
                if (new File(file.getParentFile(), baseName + picture).isFile()) {
                    video.put("CPicUrl", base + encode(dirName) + "/" + encode(baseName + picture));
                }
            }
            if (type != 1) {
                video.put("CDownloadUrl", url);
                video.put("CFileSize", String.format(Locale.US, "%.1fM", file.length() / 1048576f));
                video.put("SDate", date.format(new Date(file.lastModified())));
            }
            list.add(video);
        }
    }

    /**
     * Answers from the newest version found; without versions or a version code the answer has no itemModel.
     */
    private JSONObject update(String base, String query) {
        JSONObject answer = new JSONObject();
        long clientCode = -1;
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("versionCode=")) {
                    try {
                        clientCode = Long.parseLong(pair.substring("versionCode=".length()));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        File[] files = new File(folder, "versions").listFiles();
        Matcher latest = null;
        File latestFile = null;
        boolean forced = false;
        for (File file : files == null ? new File[0] : files) {
            Matcher matcher = APK.matcher(file.getName());
            if (!matcher.matches()) {
                continue;
            }
            long code = Long.parseLong(matcher.group(2));
            forced |= code > clientCode && matcher.group(4) != null;
            if (latest == null || code > Long.parseLong(latest.group(2))) {
                latest = matcher;
                latestFile = file;
            }
        }
        if (latest == null || clientCode < 0) {
            answer.put("code", 1);
            answer.put("msg", latest == null ? "no versions" : "no versionCode");
            return answer;
        }
        File description = new File(latestFile.getParentFile(), latestFile.getName().replaceAll("\\.apk$", ".txt"));
        JSONObject item = new JSONObject();
        item.put("bUpdate", Long.parseLong(latest.group(2)) > clientCode);
        item.put("cApkUrl", base + "versions/" + encode(latestFile.getName()));
        item.put("sDesc", description.isFile() ? read(description) : "");
        item.put("cForceUpdate", forced ? "1" : "0");
        item.put("cVersion", latest.group(3));
        answer.put("code", 0);
        answer.put("itemModel", item);
        return answer;
    }

    private JSONObject feedback(final HttpExchange exchange) throws Exception {
        Map<String, List<FileItem>> parts = new FileUpload(new DiskFileItemFactory()).parseParameterMap(new RequestContext() {
            @Override
            public String getCharacterEncoding() {
                return "UTF-8";
            }

            @Override
            public String getContentType() {
                return exchange.getRequestHeaders().getFirst("Content-Type");
            }

            @Override
            public int getContentLength() {
                String length = exchange.getRequestHeaders().getFirst("Content-Length");
                return length == null ? -1 : Integer.parseInt(length);
            }

            @Override
            public InputStream getInputStream() {
                return exchange.getRequestBody();
            }
        });
        File dir;
        synchronized (this) {
            String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
            dir = new File(new File(folder, "feedback"), stamp);
            for (int n = 1; dir.exists(); n++) {
                dir = new File(new File(folder, "feedback"), stamp + "-" + n);
            }
            dir.mkdirs();
        }
        StringBuilder fields = new StringBuilder();
        int pictures = 0;
        for (FileItem item : flatten(parts)) {
            if (item.isFormField()) {
                fields.append(item.getFieldName()).append('=').append(item.getString("UTF-8")).append('\n');
            } else {
                String name = new File(item.getName() == null ? "" : item.getName()).getName();
                item.write(new File(dir, (++pictures) + "_" + name));
            }
        }
        OutputStream out = new FileOutputStream(new File(dir, "feedback.txt"));
        out.write(fields.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        return answer;
    }

    private void sendFile(HttpExchange exchange, String relative) throws IOException {
        File file = new File(folder, URLDecoder.decode(relative, "UTF-8")).getCanonicalFile();
        if (!file.getPath().startsWith(folder.getPath() + File.separator) || !file.isFile()
                || file.getPath().startsWith(new File(folder, "feedback").getPath())) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = file.length();
        long from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            from = Long.parseLong(range.substring(6, range.indexOf('-')));
        }
        String name = file.getName().toLowerCase(Locale.US);
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > 0) {
            if (from >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, head ? -1 : length - from);
        if (head) {
            return;
        }
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            in.seek(from);
            OutputStream out = exchange.getResponseBody();
            byte[] buffer = new byte[16384];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
    }

    private void sendJson(HttpExchange exchange, JSONObject answer) throws IOException {
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        send(exchange, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    private static List<FileItem> flatten(Map<String, List<FileItem>> parts) {
        List<FileItem> items = new ArrayList<>();
        for (List<FileItem> part : parts.values()) {
            items.addAll(part);
        }
        return items;
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        }
    }

    private static String encode(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
