// Stand-in for the app's servers (ad config server, file CDN, report collector) in tests; not a real server.
package stubserver;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.*;

/** A tiny test proxy: plain requests arrive in absolute form, HTTPS ones via CONNECT + a TLS tunnel ended here. */
public final class StubServer {
    private static final String PASSWORD = "changeit";
    private static StubServer instance;

    private final ServerSocket serverSocket;
    private final KeyManager[] keyManagers;
    private final List<Path> fileDirs = new ArrayList<>();
    private final Path configDir;
    private final List<Request> requests = new ArrayList<>();
    private final Object lock = new Object();

    private StubServer() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(required("stub.keystore"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        keyManagers = kmf.getKeyManagers();
        for (String dir : required("stub.files").split(":")) {
            if (!dir.isEmpty()) {
                fileDirs.add(Paths.get(dir).toAbsolutePath().normalize());
            }
        }
        configDir = Paths.get(required("stub.config"));
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static synchronized StubServer start() {
        if (instance != null) {
            return instance;
        }
        try {
            StubServer server = new StubServer();
            Thread acceptor = new Thread(server::acceptLoop, "stub-server-accept");
            acceptor.setDaemon(true);
            acceptor.start();
            String port = String.valueOf(server.serverSocket.getLocalPort());
            // Points this JVM's HTTP and HTTPS proxy properties at the stub, so connections that
            // honour them reach the stub instead of the real hosts.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
            instance = server;
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    public List<Request> requests() {
        synchronized (lock) {
            return new ArrayList<>(requests);
        }
    }

    public void clear() {
        synchronized (lock) {
            requests.clear();
        }
    }

    private static String required(String property) {
        String value = System.getProperty(property);
        if (value == null || value.isEmpty()) {
            throw new IllegalStateException("system property " + property + " is not set");
        }
        return value;
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> handle(socket), "stub-server-connection");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                System.err.println("[stub-server] accept failed: " + e);
                return;
            }
        }
    }

    private void handle(Socket socket) {
        Socket conn = socket;
        try {
            String[] head = readHead(socket.getInputStream());
            if (head == null) {
                return;
            }
            String url = head[1];
            InputStream in = socket.getInputStream();
            // Unlike a real proxy, a CONNECT is not forwarded to the named host: TLS is ended here
            // with the stub keystore, so the client must trust that key for the request to be
            // seen.
            if (head[0].equals("CONNECT")) {
                int colon = head[1].lastIndexOf(':');
                String host = colon < 0 ? head[1] : head[1].substring(0, colon);
                int port = colon < 0 ? 443 : Integer.parseInt(head[1].substring(colon + 1));
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                // Made per tunnel: under Robolectric the TLS provider is installed after start().
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(keyManagers, null, null);
                SSLSocket ssl = (SSLSocket) context.getSocketFactory().createSocket(socket, host, port, true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                conn = ssl;
                in = new BufferedInputStream(ssl.getInputStream());
                head = readHead(in);
                if (head == null) {
                    return;
                }
                url = "https://" + host + head[1];
            }
            int length = head[2] == null ? 0 : Integer.parseInt(head[2].trim());
            String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            Request request = new Request(head[0], url, body);
            synchronized (lock) {
                requests.add(request);
            }
            respond(conn.getOutputStream(), request);
        } catch (Exception e) {
            System.err.println("[stub-server] connection failed: " + e);
        } finally {
            try {
                conn.close();
            } catch (IOException ignored) {
                // nothing left to do with this connection
            }
        }
    }

    /** Reads the request line and headers; returns {method, target, content-length or null}. */
    private static String[] readHead(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) {
            return null;
        }
        int first = line.indexOf(' ');
        int last = line.lastIndexOf(' ');
        if (first < 0 || last <= first) {
            throw new IOException("bad request line: " + line);
        }
        String contentLength = null;
        for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
            if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                contentLength = header.substring("content-length:".length());
            }
        }
        return new String[] {line.substring(0, first), line.substring(first + 1, last).trim(), contentLength};
    }

    /** Reads one CRLF-terminated line byte by byte, so nothing past the headers is consumed. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
    }

    private void respond(OutputStream out, Request request) throws IOException {
        String path = request.path();
        // For a path ending in /gameads on any host, the reply is the file named after the game
        // parameter in the config directory (game=foo gives foo.json there), or 404 when that file
        // is absent or the name has characters outside letters, digits, underscore, dot and
        // hyphen; no real config server is consulted.
        if (path.endsWith("/gameads")) {
            String game = request.param("game");
            Path file = game != null && game.matches("[\\w.-]+") ? configDir.resolve(game + ".json") : null;
            if (file != null && Files.isRegularFile(file)) {
                send(out, 200, "application/json", Files.readAllBytes(file));
            } else {
                send(out, 404, "text/plain", "no config".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        for (Path dir : fileDirs) {
            Path file = dir.resolve(path.replaceFirst("^/+", "")).normalize();
            if (file.startsWith(dir) && Files.isRegularFile(file)) {
                send(out, 200, contentType(path), Files.readAllBytes(file));
                return;
            }
        }
        if (request.host().equals("cdn.example")) {
            send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Every other request, to any host but cdn.example, gets 200 with the body ok and is not
        // forwarded anywhere.
        System.out.println("[stub-server] " + request);
        send(out, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }

    private static String contentType(String path) {
        switch (path.substring(path.lastIndexOf('.') + 1)) {
            case "png": return "image/png";
            case "apk": return "application/vnd.android.package-archive";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }

    private static void send(OutputStream out, int code, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** One request as the stub saw it. */
    public static final class Request {
        public final String method;
        public final String url;
        public final String body;

        Request(String method, String url, String body) {
            this.method = method;
            this.url = url;
            this.body = body;
        }

        /** A query parameter, or a form field of the body; null when absent. */
        public String param(String name) {
            int q = url.indexOf('?');
            String value = q < 0 ? null : parse(url.substring(q + 1)).get(name);
            boolean form = body.indexOf('=') > 0 && "{[<".indexOf(body.charAt(0)) < 0;
            return value == null && form ? parse(body).get(name) : value;
        }

        String host() {
            return url.contains("://") ? url.split("://", 2)[1].split("[/?:#]", 2)[0] : "";
        }

        String path() {
            String rest = url.contains("://") ? url.split("://", 2)[1] : url;
            int slash = rest.indexOf('/');
            return slash < 0 ? "/" : rest.substring(slash).split("[?#]", 2)[0];
        }

        private static Map<String, String> parse(String form) {
            Map<String, String> values = new HashMap<>();
            for (String pair : form.split("#", 2)[0].split("&")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                values.putIfAbsent(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            return values;
        }

        private static String decode(String raw) {
            try {
                return URLDecoder.decode(raw, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return raw;
            }
        }

        @Override
        public String toString() {
            return method + " " + url + (body.isEmpty() ? "" : " " + body);
        }
    }
}
