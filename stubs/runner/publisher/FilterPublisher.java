// Stand-in for the signed filter-list publisher, the server behind update-config.json's
// manifestUrl. It is an HTTPS server on loopback with a self-signed certificate made at start.
// It serves the manifest envelope {format: 1, payload, signature}, signed SHA256withECDSA with
// the P-256 key whose public half ships in src/main/assets/praxis-filter/update-config.json, and
// the lists the payload names. It signs what it is given and holds no manifest of its own.
package publisher;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class FilterPublisher {
  /** The port of update-config.json's manifestUrl. */
  public static final int PORT = 47443;
  public static final String MANIFEST_PATH = "/manifest.json";
  /** The signing key, PKCS#8; its SPKI is update-config.json's publicKeySpkiBase64. */
  private static final String SIGNING_KEY_PKCS8 = "MIGHAgEAMBMGByqGSM49AgEGCCqGSM49AwEHBG0wawIBAQQg"
      + "9XWIDHwNHnWhhqw3lggDHrDX79RXE7aF+4lt5lrxg7GhRANCAAQ+r1J3fkRLcZKsIihuxmPt2Eh9SgYGKKbRbyeBxfqz"
      + "ZPJ9otKuQ+8GzCbc9PCf1mXyIcdmtaxOkdM8hRlRmSKj";
  private static SSLContext tls;

  public final String origin;
  private final HttpsServer server;
  private final Map<String, byte[]> files = new ConcurrentHashMap<>();

  private FilterPublisher(HttpsServer server) {
    this.server = server;
    this.origin = "https://localhost:" + server.getAddress().getPort();
  }

  /** Listens on loopback at port, waiting up to 30 s for another run to free it. */
  public static FilterPublisher start(int port) throws Exception {
    HttpsServer server = null;
    for (int tries = 0; server == null; tries++) {
      try {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      } catch (BindException e) {
        if (tries == 30) throw e;
        Thread.sleep(1000);
      }
    }
    server.setHttpsConfigurator(new HttpsConfigurator(tls()));
    FilterPublisher publisher = new FilterPublisher(server);
    server.createContext("/", exchange -> {
      byte[] body = publisher.files.get(exchange.getRequestURI().getPath());
      exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
      if (body != null) exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    return publisher;
  }

  /** Trusts this publisher's certificate: for HttpsURLConnection.setDefaultSSLSocketFactory. */
  public static SSLSocketFactory socketFactory() throws Exception {
    return tls().getSocketFactory();
  }

  /** One self-signed certificate for localhost a JVM, made by keytool. */
  private static synchronized SSLContext tls() throws Exception {
    if (tls != null) return tls;
    File store = new File(Files.createTempDirectory("publisher-tls").toFile(), "publisher.p12");
    store.deleteOnExit();
    char[] pass = "publisher".toCharArray();
    Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
        "-genkeypair", "-alias", "publisher", "-keyalg", "EC", "-dname", "CN=localhost",
        "-ext", "SAN=dns:localhost", "-validity", "2", "-storetype", "PKCS12",
        "-keystore", store.getPath(), "-storepass", "publisher", "-keypass", "publisher")
        .redirectErrorStream(true).start();
    keytool.getInputStream().readAllBytes();
    if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(store)) {
      keys.load(in, pass);
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keys, pass);
    KeyStore trusted = KeyStore.getInstance("PKCS12");
    trusted.load(null, null);
    trusted.setCertificateEntry("publisher", keys.getCertificate("publisher"));
    TrustManagerFactory tmf =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(trusted);
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
    return tls = context;
  }

  /**
   * Serves each list (name to bytes) at ORIGIN/lists/VERSION/NAME.txt and returns the payload
   * that names them with their bytes and sha256.
   */
  public String payload(long version, long createdAt, long expiresAt, Map<String, byte[]> lists)
      throws Exception {
    StringBuilder entries = new StringBuilder();
    for (Map.Entry<String, byte[]> list : lists.entrySet()) {
      String path = "/lists/" + version + "/" + list.getKey() + ".txt";
      serve(path, list.getValue());
      entries.append(entries.length() == 0 ? "" : ",").append(String.format(
          "{\"name\":\"%s\",\"url\":\"%s\",\"bytes\":%d,\"sha256\":\"%s\"}", list.getKey(),
          origin + path, list.getValue().length,
          HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(list.getValue()))));
    }
    return String.format("{\"version\":%d,\"createdAt\":%d,\"expiresAt\":%d,\"lists\":[%s]}",
        version, createdAt, expiresAt, entries);
  }

  /** Publishes these lists under a manifest signed for version, createdAt and expiresAt. */
  public void publish(long version, long createdAt, long expiresAt, Map<String, byte[]> lists)
      throws Exception {
    publish(payload(version, createdAt, expiresAt, lists));
  }

  /** Signs payload and serves it as the manifest. */
  public void publish(String payload) throws Exception {
    serve(MANIFEST_PATH, envelope(payload, sign(payload)));
  }

  public byte[] sign(String payload) throws Exception {
    Signature signer = Signature.getInstance("SHA256withECDSA");
    signer.initSign(KeyFactory.getInstance("EC").generatePrivate(
        new PKCS8EncodedKeySpec(Base64.getDecoder().decode(SIGNING_KEY_PKCS8))));
    signer.update(payload.getBytes(StandardCharsets.UTF_8));
    return signer.sign();
  }

  public byte[] envelope(String payload, byte[] signature) {
    Base64.Encoder base64 = Base64.getEncoder();
    return String.format("{\"format\":1,\"payload\":\"%s\",\"signature\":\"%s\"}",
        base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8)),
        base64.encodeToString(signature)).getBytes(StandardCharsets.UTF_8);
  }

  /** Serves body at path, replacing what was there. */
  public void serve(String path, byte[] body) {
    files.put(path, body);
  }

  public void stop() {
    server.stop(0);
  }
}
