/*
 * Stand-in for the web servers the app reads: the app store's page (https, for MainActivity's version check) and
 * the notices server (http, the notices list and the per-country pages the notice dialog shows). Each host name
 * in stubs/web/hosts (the JVM's -Djdk.net.hosts.file, set in pom.xml) that has a folder stubs/web/HOST is served on
 * its loopback address from the folder HOST of the setting web.dir (default stubs/web, read at each request): a
 * request gets the file named by the last part of its path (the query is ignored), else 404. The https key is made at run time with the JDK's keytool into target/stand-in-keys.p12, the store that
 * -Djavax.net.ssl.trustStore names.
 */
package com.samsung.roomspeaker.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebStandIns {
    private static final String KEYS = "target/stand-in-keys.p12", PASSWORD = "stand-in";
    /** Starts a server for each host of stubs/web/hosts that has a folder: https for the store, else http. Once a
     * JVM (a system property, as each Robolectric sandbox loads this class anew). */
    public static synchronized void start() {
        if (System.getProperty("web.stand-ins") != null) {
            return;
        }
        System.setProperty("web.stand-ins", "started");
        try {
            List<String> hosts = Files.readAllLines(new File("stubs/web/hosts").toPath());
            for (String line : hosts) {
                String[] h = line.trim().split("\\s+");
                File folder = new File("stubs/web", h.length > 1 ? h[1] : "");
                if (h.length < 2 || line.startsWith("#") || !folder.isDirectory()) {
                    continue;
                }
                boolean https = new File(folder, "https").exists();
                InetSocketAddress at = new InetSocketAddress(InetAddress.getByName(h[0]), https ? 443 : 80);
                HttpServer server = https ? HttpsServer.create(at, 0) : HttpServer.create(at, 0);
                if (https) {
                    ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(context(h[1])));
                }
                server.createContext("/", exchange -> serve(h[1], exchange));
                server.start();
            }
        } catch (Exception e) {
            System.err.println("== web stand-ins not started: " + e);
        }
    }

    private static void serve(String host, HttpExchange exchange) throws IOException {
        File folder = new File(System.getProperty("web.dir", "stubs/web"), host);
        String path = exchange.getRequestURI().getPath();
        File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
        byte[] body = file.isFile() && !file.getName().equals("https") ? Files.readAllBytes(file.toPath())
                : new byte[0];
        System.out.println("== " + folder.getName() + " served " + path + (body.length == 0 ? ": 404" : ""));
        exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A TLS context with a key for the host, made by keytool when the key store does not hold one yet. */
    private static SSLContext context(String host) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        File file = new File(KEYS);
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                keys.load(in, PASSWORD.toCharArray());
            }
        }
        if (!file.exists() || !keys.containsAlias(host)) {
            file.getAbsoluteFile().getParentFile().mkdirs();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", host, "-keyalg", "RSA", "-dname", "CN=" + host, "-ext", "SAN=dns:" + host,
                    "-validity", "30", "-storetype", "PKCS12", "-keystore", KEYS, "-storepass", PASSWORD)
                    .inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            try (FileInputStream in = new FileInputStream(file)) {
                keys.load(in, PASSWORD.toCharArray());
            }
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
