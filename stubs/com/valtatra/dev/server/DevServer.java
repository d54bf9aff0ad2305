// The replacement server for the app's own HTTP endpoints (development and tests only; not part of
// the app). It answers from the data files in data/ beside this file, computed from each request.
package com.valtatra.dev.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Points the code's hosts at this machine: start() listens on a free loopback port and makes the
 * JVM's default ProxySelector send every http and https URL whose host is not loopback to it, as
 * the URLs are written. An https URL arrives as CONNECT and is served over TLS with a certificate
 * made here for the routes' hosts, which start() makes the JVM trust (javax.net.ssl.trustStore).
 * Clients must be built after start(). The system property valtatra.server holds host:port while
 * the server runs.
 */
public final class DevServer {
    private static final String PASSWORD = "valtatra-dev";
    private static final String ADDRESS = "127.0.0.1";

    /** System.getProperties() key of the listening socket, shared by Robolectric's class loaders. */
    private static final String SOCKET = "valtatra.server.socket";

    private static File keyStoreFile;
    private static SSLContext sslContext;

    private DevServer() {
    }

    /** Starts the server once per JVM (again after stop()) and returns its port. */
    public static synchronized int start() {
        String running = System.getProperty("valtatra.server");
        if (running != null) {
            return Integer.parseInt(running.substring(running.indexOf(':') + 1));
        }
        final ServerSocket socket;
        try {
            keyStoreFile = makeKeyStore();
            socket = new ServerSocket(0, 50, InetAddress.getByName(ADDRESS));
        } catch (Exception e) {
            throw new IllegalStateException("dev server cannot start", e);
        }
        System.getProperties().put(SOCKET, socket);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "dev-server");
            t.setDaemon(true);
            return t;
        });
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    final Socket client = socket.accept();
                    pool.execute(() -> serve(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        System.setProperty("valtatra.server", ADDRESS + ":" + socket.getLocalPort());
        ProxySelector.setDefault(new ToServer());
        return socket.getLocalPort();
    }

    /** Stops listening: calls fail to connect (as with no network) until start() runs again. */
    public static synchronized void stop() {
        Object socket = System.getProperties().remove(SOCKET);
        if (socket instanceof ServerSocket) {
            try {
                ((ServerSocket) socket).close();
            } catch (IOException ignored) {
            }
        }
        // The proxy setting stays on the closed port, so nothing goes past this machine.
        String running = System.getProperty("valtatra.server");
        if (running != null) {
            System.setProperty("valtatra.server.closed", running);
            System.clearProperty("valtatra.server");
        }
    }

    /** Sends every non-loopback host to the server's port (or the last one, when stopped). */
    private static final class ToServer extends ProxySelector {
        @Override
        public List<Proxy> select(URI uri) {
            String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
            String target = System.getProperty("valtatra.server", System.getProperty("valtatra.server.closed"));
            if (target == null || host.equals("localhost") || host.startsWith("127.") || host.equals("[::1]")) {
                return Collections.singletonList(Proxy.NO_PROXY);
            }
            int colon = target.indexOf(':');
            return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1)))));
        }

        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        }
    }

    private static void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            String[] head = readHeaders(in);
            if (requestLine.startsWith("CONNECT ")) {
                String authority = requestLine.split(" ")[1];
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket tls = (SSLSocket) sslContext().getSocketFactory()
                        .createSocket(socket, authority, socket.getPort(), true);
                tls.setUseClientMode(false);
                InputStream tlsIn = tls.getInputStream();
                String line = readLine(tlsIn);
                if (line != null) {
                    handle(line, readHeaders(tlsIn), tlsIn, tls.getOutputStream());
                }
                tls.close();
            } else {
                handle(requestLine, head, in, socket.getOutputStream());
            }
        } catch (Exception e) {
            // the client went away or spoke something else
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void handle(String requestLine, String[] headerLines, InputStream in, OutputStream out)
            throws IOException {
        String[] parts = requestLine.split(" ");
        String target = parts[1];
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int q = target.indexOf('?');
        Map<String, String> headers = new LinkedHashMap<>();
        for (String line : headerLines) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        String host = headers.containsKey("host") ? headers.get("host") : "";
        if (host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        DevRequest req = new DevRequest(parts[0], host.toLowerCase(Locale.ROOT), q < 0 ? target : target.substring(0, q));
        req.headers.putAll(headers);
        if (q >= 0) {
            req.addParams(target.substring(q + 1));
        }
        req.body = readBody(in, req.headers);
        String type = req.headers.get("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            req.addParams(req.bodyText());
        }
        DevResponse response;
        try {
            response = Routes.handle(req);
        } catch (Exception e) {
            response = DevResponse.text(500, String.valueOf(e));
        }
        System.out.println("dev-server: " + req.method + " " + req.host + req.path + " -> " + response.code);
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 ").append(response.code).append(response.code < 400 ? " OK" : " Error").append("\r\n");
        sb.append("Content-Type: ").append(response.contentType).append("\r\n");
        sb.append("Content-Length: ").append(response.body.length).append("\r\n");
        for (String[] header : response.headers) {
            sb.append(header[0]).append(": ").append(header[1]).append("\r\n");
        }
        sb.append("Connection: close\r\n\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        if (!"HEAD".equals(req.method)) {
            out.write(response.body);
        }
        out.flush();
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; ) {
                body.write(readFully(in, size));
                readLine(in);
            }
            readHeaders(in);
        } else if (headers.get("content-length") != null) {
            body.write(readFully(in, Integer.parseInt(headers.get("content-length").trim())));
        }
        return body.toByteArray();
    }

    private static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] buf = new byte[size];
        for (int off = 0; off < size; ) {
            int n = in.read(buf, off, size - off);
            if (n < 0) {
                throw new IOException("body cut short");
            }
            off += n;
        }
        return buf;
    }

    private static String[] readHeaders(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line; (line = readLine(in)) != null && !line.isEmpty(); ) {
            lines.add(line);
        }
        return lines.toArray(new String[0]);
    }

    /** Reads one CRLF-ended line byte by byte, so that nothing past it is consumed. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1; ) {
            if (c == '\n') {
                return new String(line.toByteArray(), StandardCharsets.UTF_8).replaceAll("\r$", "");
            }
            line.write(c);
        }
        return line.size() == 0 ? null : line.toString("UTF-8");
    }

    /**
     * A key and self-signed certificate for every host of the routes (and *.example), made with
     * the JDK's keytool once per host set and kept in the temp folder; the JVM is set to trust it.
     */
    private static File makeKeyStore() throws Exception {
        TreeSet<String> names = new TreeSet<>(Routes.hosts());
        names.add("*.example");
        StringBuilder san = new StringBuilder();
        for (String name : names) {
            san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(name);
        }
        File store = new File(System.getProperty("java.io.tmpdir"),
                "valtatra-dev-server-" + Integer.toHexString(san.toString().hashCode()) + ".p12");
        if (!store.isFile()) {
            File tmp = File.createTempFile("valtatra-dev-server", ".p12");
            tmp.delete();
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "dev", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=valtatra dev server",
                    "-ext", san.toString(), "-keystore", tmp.getPath(), "-storetype", "PKCS12",
                    "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
            while (p.getInputStream().read() != -1) {
                // drain keytool's messages
            }
            if (p.waitFor() != 0 || !tmp.isFile()) {
                throw new IOException("keytool failed");
            }
            try {
                // a link never replaces a store made meanwhile, so parallel runs all use the first one
                Files.createLink(store.toPath(), tmp.toPath());
            } catch (IOException madeMeanwhile) {
                // keep the existing one
            }
            tmp.delete();
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return store;
    }

    /**
     * The server side of TLS, made at the first https call; Conscrypt (which Robolectric installs
     * first) when present, since the JDK's own TLS fails to start next to it.
     */
    private static synchronized SSLContext sslContext() throws Exception {
        if (sslContext == null) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStoreFile)) {
                keyStore.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD.toCharArray());
            Provider conscrypt = Security.getProvider("Conscrypt");
            SSLContext context = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            sslContext = context;
        }
        return sslContext;
    }
}
