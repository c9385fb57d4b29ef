/*
 * A website on loopback for family mode: kids.example.org (mapped to 127.0.0.1 by the hosts file in
 * surefire's argLine) over HTTPS, its self-signed certificate trusted for the run. Serves a page at
 * any path, /r/N: N redirects then the page, /away: a redirect to another host, /big and
 * /big-declared: a body over 8 MiB without and with its length.
 */
package runner;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class FamilySite {
    static final int MIB8 = 8 * 1024 * 1024;
    static String base; // https://kids.example.org:PORT

    /** A loopback HTTPS server for kids.example.org (hosts file), its self-signed cert trusted. */
    public static String serve() throws Exception {
        if (base != null) return base;
        File dir = Files.createTempDirectory("family-tls").toFile();
        File store = new File(dir, "kids.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "kids", "-keyalg", "EC", "-dname", "CN=kids.example.org",
                "-ext", "SAN=dns:kids.example.org", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret").start();
        if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(store), "secret".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret".toCharArray());
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("kids", keys.getCertificate("kids"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = "<html><head lang=\"en\"><title>t</title></head><body>hi</body></html>".getBytes();
            long length = body.length;
            if (path.startsWith("/r/") && !path.equals("/r/0")) { // /r/N: N redirects, then the page
                exchange.getResponseHeaders().add("Location", "/r/" + (Integer.parseInt(path.substring(3)) - 1));
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
                return;
            } else if (path.equals("/away")) {
                exchange.getResponseHeaders().add("Location", "https://ads.example.net/");
                exchange.sendResponseHeaders(301, -1);
                exchange.close();
                return;
            } else if (path.startsWith("/big")) {
                body = new byte[MIB8 + 1];
                length = path.equals("/big-declared") ? body.length : 0; // 0: chunked, no length
            }
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=\"UTF-8\"");
            try {
                exchange.sendResponseHeaders(200, length);
                exchange.getResponseBody().write(body);
            } catch (java.io.IOException refused) { // the client stopped reading a body over 8 MiB
            }
            exchange.close();
        });
        server.start();
        base = "https://kids.example.org:" + server.getAddress().getPort();
        return base;
    }
}
