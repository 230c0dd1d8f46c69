/*
 * Stand-in for the web pages of the services with a web sign-in, which the app shows in a WebView, served over http
 * on loopback at a free port (the speaker gives the address with that port; stubs/web/hosts, -Djdk.net.hosts.file,
 * points the host names at loopback):
 * - a service's sign-in page (the "signin" address of the service in stubs/services.json, with the query the speaker
 *   adds): it shows its form; once a person has signed in, it redirects to the query's redirect_uri with the
 *   account's code ("web"), as "?code=" (response_type=code, after the scope when one is asked) or
 *   "#access_token=...&expires_in=" (response_type=token); a "device" in the query is the speaker's registration,
 *   which the service then completes (WebSignInCommands.registered);
 * - Milk's captcha server: the app POSTs the speaker's captcha data to it and gets the page with the words to type
 *   and the form that checks them; a right answer solves the challenge of that uuid and gives the page's token.
 */
package com.samsung.roomspeaker.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class WebSignInPages {
    /** The captcha server's host name, as the speaker gives it. */
    static final String CAPTCHA_HOST = "captcha.milk.example";
    /** The words each open challenge (by uuid) asks for; the uuids solved. */
    private static final Map<String, String> CHALLENGES = new HashMap<>();
    private static final Set<String> SOLVED = new HashSet<>();
    private static HttpServer server;

    /** Forgets every challenge (a test's set-up). */
    public static synchronized void reset() {
        CHALLENGES.clear();
        SOLVED.clear();
    }

    /** The address of a service's page as the speaker gives it: with the port the pages are served on. */
    static synchronized String address(String page) {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", WebSignInPages::page);
            server.createContext("/verify", WebSignInPages::verify);
            server.createContext("/answer", WebSignInPages::answer);
            server.start();
        }
        return page.replaceFirst("^(\\w+://[^/:]+)", "$1:" + server.getAddress().getPort());
    }

    /** Where the sign-in page at pageUrl sends the browser once a person has signed in, null if no service's. */
    public static String redirect(String pageUrl) {
        int q = pageUrl.indexOf('?');
        String page = (q < 0 ? pageUrl : pageUrl.substring(0, q)).replaceFirst(":\\d+/", "/");
        Map<String, String> query = form(q < 0 ? "" : pageUrl.substring(q + 1));
        for (Map.Entry<String, JsonElement> e : ServiceCommands.data().getAsJsonObject("services").entrySet()) {
            JsonObject service = e.getValue().getAsJsonObject();
            String signin = ServiceCommands.str(service, "signin");
            if (signin == null || !signin.split("\\?")[0].equals(page) || !query.containsKey("redirect_uri")) {
                continue;
            }
            if (query.containsKey("device")) {
                WebSignInCommands.registered(e.getKey(), query.get("device"));
            }
            String code = ServiceCommands.str(service, "web");
            return "token".equals(query.get("response_type"))
                    ? query.get("redirect_uri") + "#access_token=" + code + "&expires_in=3600"
                    : query.get("redirect_uri") + "?" + (query.containsKey("scope") ? "scope=" + query.get("scope")
                    + "&" : "") + "code=" + code;
        }
        return null;
    }

    /** Opens a challenge for uuid; returns the address ("host:port/path", as the speaker gives it) to POST to. */
    static synchronized String challenge(String uuid) {
        String at = address("http://" + CAPTCHA_HOST + "/verify").substring("http://".length());
        CHALLENGES.put(uuid, "harbour " + (100 + Math.abs(uuid.hashCode() % 900)));
        return at;
    }

    /** A sign-in page: its form (what a person fills in before the page redirects). */
    private static void page(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        reply(exchange, 200, "<html><body><h1>Sign in</h1><p>" + (host == null ? "" : host.split(":")[0])
                + "</p><form method=\"post\"><input type=\"email\" name=\"user\"/>"
                + "<input type=\"password\" name=\"password\"/><input type=\"submit\" value=\"Sign in\"/></form>"
                + "</body></html>");
    }

    static synchronized boolean solved(String uuid) {
        return SOLVED.contains(uuid);
    }

    /** The app's POST of the speaker's captcha data: the page of that challenge. */
    private static void verify(HttpExchange exchange) throws IOException {
        Map<String, String> f = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String words;
        synchronized (WebSignInPages.class) {
            words = CHALLENGES.get(f.get("uuid"));
        }
        if (!"POST".equals(exchange.getRequestMethod()) || words == null || !"android".equals(f.get("os"))) {
            reply(exchange, 400, "no such challenge");
            return;
        }
        String base = address("http://" + CAPTCHA_HOST);
        reply(exchange, 200, "<html><body><p>Type the words you see:</p><p id=\"words\">" + words + "</p>"
                + "<form method=\"post\" action=\"" + base + "/answer\">"
                + "<input type=\"hidden\" name=\"uuid\" value=\"" + f.get("uuid") + "\"/>"
                + "<input type=\"text\" name=\"answer\"/><input type=\"submit\" value=\"Verify\"/></form>"
                + "<script>/* the form's reply: ok TOKEN -> AndroidCaptcha.onVerificationSuccess(TOKEN), else"
                + " AndroidCaptcha.onVerificationFailure(reply) */</script></body></html>");
    }

    /** The page's form: the typed words checked against the challenge. */
    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> f = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        boolean right;
        synchronized (WebSignInPages.class) {
            right = f.get("answer") != null && f.get("answer").equals(CHALLENGES.get(f.get("uuid")));
            if (right) {
                SOLVED.add(f.get("uuid"));
                CHALLENGES.remove(f.get("uuid"));
            }
        }
        reply(exchange, 200, right ? "ok " + UUID.nameUUIDFromBytes(f.get("uuid").getBytes(StandardCharsets.UTF_8))
                : "wrong words");
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        System.out.println("== " + exchange.getRequestHeaders().getFirst("Host") + " " + exchange.getRequestURI().getPath() + ": " + status);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String text) {
        Map<String, String> f = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return f;
    }
}
