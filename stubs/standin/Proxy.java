/*
 * Stand-in transport of StandInServer: how the app's requests, addressed to hosts that cannot be
 * had here, reach the loopback stand-in backend. The JVM's own proxy settings do it:
 * - http: http.proxyHost/http.proxyPort point at a com.sun.net.httpserver server; clients send it
 *   absolute-form requests (POST http://host/path), so the host stays known.
 * - https: https.proxyHost/https.proxyPort point at a plain socket that answers CONNECT host:443,
 *   ends the tunnel in TLS with a self-signed certificate made by the JDK's keytool for the hosts
 *   served over https, and reads the requests inside (HTTP/1.1, bodies with Content-Length).
 *   javax.net.ssl.trustStore trusts it.
 * Both hand every request to the same handler. Binds to 127.0.0.1 only.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Unlike a real forward proxy, nothing is passed on. The plain http side and the CONNECT tunnel
 * both answer every request from the one handler, whatever the target host or port. A CONNECT to
 * any port is met with TLS.
 */
final class Proxy {

    /** One request, whichever way it came. */
    static final class Req {
        final String method, host, path;
        final byte[] body;
        /** Whether it came through the TLS tunnel. */
        boolean tls;
        /** Query and form fields (URL-decoded). */
        final Map<String, String> p = new LinkedHashMap<>();

        Req(String method, String host, String path, String query, byte[] body, String contentType) {
            this.method = method;
            this.host = host == null ? "" : host.toLowerCase(Locale.ROOT);
            this.path = path == null || path.isEmpty() ? "/" : path;
            this.body = body;
            parseForm(query);
            if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("application/json")) {
                if (!"PUT".equals(method)) parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
                p.put(decode(k), decode(v));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s; // a raw value that is not URL-encoded (HttpPostUtil sends them so)
            }
        }

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] data;

        Reply(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }
    }

    static final String PASS = "standin";
    final Path keyStore;
    private final Function<Req, Reply> handler;
    private final HttpServer http;
    private final ServerSocket tunnel;
    private SSLContext tls;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin");
        t.setDaemon(true);
        return t;
    });
    /** While set, every connection is dropped unanswered, as by a server that is down. */
    volatile boolean down;

    Proxy(Function<Req, Reply> handler, String... httpsHosts) throws Exception {
        this.handler = handler;
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(lo, 0), 50);
        http.createContext("/", ex -> {
            try {
                if (down) throw new IOException("down");
                URI u = ex.getRequestURI();
                String host = u.getHost() != null ? u.getHost() : stripPort(ex.getRequestHeaders().getFirst("Host"));
                Reply r = handle(new Req(ex.getRequestMethod(), host, u.getRawPath(), u.getRawQuery(),
                        readAll(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Content-Type")));
                ex.getResponseHeaders().set("Content-Type", r.type);
                ex.sendResponseHeaders(r.status, r.data.length == 0 ? -1 : r.data.length);
                ex.getResponseBody().write(r.data);
            } finally {
                ex.close();
            }
        });
        http.setExecutor(pool);
        Thread starter = new Thread(http::start); // its dispatcher thread inherits daemon, so no JVM waits on it
        starter.setDaemon(true);
        starter.start();
        starter.join();

        // in the build folder when run from the project (a test run may end without removing it)
        Path target = Paths.get("target");
        keyStore = (Files.isDirectory(target) ? Files.createTempDirectory(target, "standin") : Files.createTempDirectory("standin"))
                .resolve("standin.p12");
        keyStore.getParent().toFile().deleteOnExit();
        keyStore.toFile().deleteOnExit();
        StringBuilder san = new StringBuilder();
        for (String h : httpsHosts) san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(h);
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "standin", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "3650",
                "-dname", "CN=" + httpsHosts[0], "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", keyStore.toString(), "-storepass", PASS, "-keypass", PASS)
                .redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool: " + out);

        tunnel = new ServerSocket(0, 50, lo);
        Thread acceptor = new Thread(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket s = tunnel.accept();
                    pool.execute(() -> serveTunnel(s));
                } catch (IOException e) {
                    // closed
                }
            }
        }, "standin-connect");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * TLS of the first security provider, made at the first tunnel: under Robolectric that is
     * Conscrypt, installed after the server starts; the JDK's own cannot start once it is first.
     */
    private synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keyStore)) {
                ks.load(in, PASS.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX");
            kmf.init(ks, PASS.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        }
        return tls;
    }

    int httpPort() {
        return http.getAddress().getPort();
    }

    int tunnelPort() {
        return tunnel.getLocalPort();
    }

    private Reply handle(Req r) {
        try {
            return handler.apply(r);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** CONNECT host:port, then TLS, then HTTP/1.1 requests until the client closes. */
    private void serveTunnel(Socket raw) {
        try (Socket s = raw) {
            if (down) return;
            InputStream in = raw.getInputStream();
            List<String> head = readHead(in);
            if (head == null) return;
            String[] line = head.get(0).split(" ");
            OutputStream out = raw.getOutputStream();
            if (line.length < 2 || !"CONNECT".equals(line[0])) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            String host = stripPort(line[1]);
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(raw, host, raw.getPort(), true);
            ssl.setUseClientMode(false);
            InputStream sin = new BufferedInputStream(ssl.getInputStream());
            OutputStream sout = ssl.getOutputStream();
            List<String> req;
            while ((req = readHead(sin)) != null && !down) {
                String[] rl = req.get(0).split(" ");
                Map<String, String> h = new HashMap<>();
                for (String l : req.subList(1, req.size())) {
                    int i = l.indexOf(':');
                    if (i > 0) h.put(l.substring(0, i).trim().toLowerCase(Locale.ROOT), l.substring(i + 1).trim());
                }
                // Only Content-Length bodies are read here, although an HTTP/1.1 server must also
                // accept chunked ones. A chunked request body is taken as empty, and its bytes are
                // then parsed as the next request head. For example, a head of "5", "hello", "0"
                // has no second word, so the request fails and the connection closes.
                byte[] body = readN(sin, h.containsKey("content-length") ? Integer.parseInt(h.get("content-length")) : 0);
                URI target = URI.create(rl[1]);
                Req q = new Req(rl[0], h.containsKey("host") ? stripPort(h.get("host")) : host,
                        target.getRawPath(), target.getRawQuery(), body, h.get("content-type"));
                q.tls = true;
                Reply r = handle(q);
                // Every status other than 200 goes out with the reason phrase Error rather than
                // the standard one, such as Not Found for 404. No Date or Connection header is
                // sent.
                sout.write(("HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + r.type
                        + "\r\nContent-Length: " + r.data.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                sout.write(r.data);
                sout.flush();
                if ("close".equalsIgnoreCase(h.get("connection"))) break;
            }
        } catch (IOException e) {
            // the client went away or spoke no TLS; nothing to answer
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String stripPort(String hostPort) {
        if (hostPort == null) return "";
        int i = hostPort.lastIndexOf(':');
        return i > 0 && hostPort.indexOf(']') < i ? hostPort.substring(0, i) : hostPort;
    }

    /** Request line and header lines up to the empty line; null at end of stream. */
    private static List<String> readHead(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        List<String> lines = new ArrayList<>();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                String l = new String(line.toByteArray(), StandardCharsets.ISO_8859_1).trim();
                line.reset();
                if (l.isEmpty()) {
                    if (lines.isEmpty()) continue;
                    return lines;
                }
                lines.add(l);
            } else {
                line.write(c);
            }
        }
        if (lines.isEmpty() && line.size() == 0) return null;
        throw new EOFException("incomplete request head");
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int off = 0, k; off < n; off += k) {
            if ((k = in.read(b, off, n - off)) < 0) throw new EOFException();
        }
        return b;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
