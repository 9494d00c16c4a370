/*
 * Stand-in servers for the services the app calls, which these machines cannot reach. One program on
 * 127.0.0.1, ports 80 and 443 (HTTPS, with a key pair made at start by the JDK's keytool and trusted
 * through -Djavax.net.ssl.trustStore), told apart by host name:
 * - www.publisher.example: the publisher's feed (the one it is handed) and its images;
 * - ads.publisher.example: the ad server's banner and splash answers (contenturl, clickurl), or an
 *   error or a text that is not XML, as it is told;
 * - service.example: the tracking service's SOAP answer (a status and the partners it is told; on
 *   /cut, one whose connection drops halfway) and a partner URL, recording what reaches them, and how;
 * - web.example, deals.example: the tracking page and the deals list;
 * - api.twitter.com (443): request token, authorize page with a PIN, access token, status update, each
 *   refused with 401 unless its OAuth HMAC-SHA1 signature holds.
 * Started once per JVM; tests hand it its data through its fields.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServers {
	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	private static StandInServers instance;

	/** The publisher's feed; null answers 500. */
	public volatile String feed = "";
	/** The ad server's answer: "xml" (adImage, adClick), "error" (500) or "text" (not XML). */
	public volatile String adMode = "xml";
	public volatile String adImage = "http://www.publisher.example/images/ad.png";
	public volatile String adClick = "http://www.publisher.example/offre";
	/** The tracking service's status and partners (name -> fields). */
	public volatile String trackingStatus = "ok";
	public final Map<String, Map<String, String>> partners = new LinkedHashMap<>();
	public final List<String> trackingMessages = Collections.synchronizedList(new ArrayList<>());
	public final List<String> partnerCalls = Collections.synchronizedList(new ArrayList<>());
	public final List<String> statuses = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, String> tokenSecrets = new ConcurrentHashMap<>();
	private final Map<String, String> pins = new ConcurrentHashMap<>();
	private final Random random = new Random();

	private StandInServers() {
	}

	/** The servers, started on the first call. */
	public static synchronized StandInServers start() throws Exception {
		if (instance == null) {
			StandInServers servers = new StandInServers();
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", servers::handle);
			http.start();
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(servers.tls()));
			https.createContext("/", servers::handle);
			https.start();
			instance = servers;
		}
		return instance;
	}

	/** Makes the key pair with keytool and writes its certificate to the trust store the JVM was given. */
	private SSLContext tls() throws Exception {
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		File dir = Files.createTempDirectory("stubs-tls").toFile();
		String keys = new File(dir, "server.p12").getPath(), cert = new File(dir, "server.cer").getPath();
		String trust = System.getProperty("javax.net.ssl.trustStore");
		new File(trust).delete();
		run(keytool, "-genkeypair", "-keystore", keys, "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "api",
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=api.twitter.com", "-ext",
				"SAN=dns:api.twitter.com,dns:service.example,dns:web.example");
		run(keytool, "-exportcert", "-keystore", keys, "-storepass", "changeit", "-alias", "api", "-file", cert);
		run(keytool, "-importcert", "-noprompt", "-keystore", trust, "-storepass", "changeit", "-alias", "api", "-file", cert);
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keys)) {
			store.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(store, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	private static void run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (process.waitFor() != 0) {
			throw new IOException(String.join(" ", command) + ": " + output);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		try {
			switch (host) {
				case "www.publisher.example":
					if (path.startsWith("/images/")) {
						send(exchange, 200, "image/png", Files.readAllBytes(Paths.get("src/main/assets/Resources/images/logo_med.png")));
					} else {
						send(exchange, feed == null ? 500 : 200, "application/rss+xml", feed == null ? "down" : feed);
					}
					break;
				case "ads.publisher.example":
					if (adMode.equals("xml")) {
						send(exchange, 200, "text/xml", "<?xml version=\"1.0\"?><ad><contenturl>" + adImage
								+ "</contenturl><clickurl>" + adClick + "</clickurl></ad>");
					} else {
						send(exchange, adMode.equals("error") ? 500 : 200, "text/plain", "no ad today");
					}
					break;
				case "service.example":
					if (path.equals("/partner")) {
						partnerCalls.add(exchange.getRequestURI().toString());
						send(exchange, 200, "text/plain", "ok");
					} else if (path.equals("/cut")) { // the answer's connection drops halfway
						byte[] answer = trackingAnswer().getBytes(StandardCharsets.UTF_8);
						exchange.sendResponseHeaders(200, answer.length);
						exchange.getResponseBody().write(answer, 0, answer.length / 2);
						exchange.getResponseBody().flush();
						exchange.close();
					} else {
						trackingMessages.add((exchange instanceof HttpsExchange ? "https " : "http ") + body);
						send(exchange, 200, "text/xml; charset=utf-8", trackingAnswer());
					}
					break;
				case "api.twitter.com":
					twitter(exchange, path, body);
					break;
				default:
					send(exchange, 200, "text/html", "<html><body><a href=\"market://details?id=deal\">Deal</a>"
							+ "<a href=\"http://deals.example/apps/deal.php\">More</a></body></html>");
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", e.toString());
		}
	}

	private String trackingAnswer() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope"
				+ " xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://service.example/wsapptrk\">"
				+ "<SOAP-ENV:Body><tns:sendMessageApptrkResponse><status>" + trackingStatus + "</status>"
				+ "<listpartner nbpartner=\"" + partners.size() + "\">");
		for (Map.Entry<String, Map<String, String>> partner : partners.entrySet()) {
			xml.append("<partner name=\"").append(partner.getKey()).append("\">");
			for (Map.Entry<String, String> field : partner.getValue().entrySet()) {
				xml.append("<field name=\"").append(field.getKey()).append("\" value=\"")
						.append(field.getValue().replace("&", "&amp;")).append("\"/>");
			}
			xml.append("</partner>");
		}
		return xml.append("</listpartner></tns:sendMessageApptrkResponse></SOAP-ENV:Body></SOAP-ENV:Envelope>").toString();
	}

	private void twitter(HttpExchange exchange, String path, String body) throws Exception {
		Map<String, String> params = new TreeMap<>();
		for (String query : new String[] { exchange.getRequestURI().getRawQuery(), body }) {
			if (query != null && !query.isEmpty()) {
				for (String pair : query.split("&")) {
					String[] kv = pair.split("=", 2);
					params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				}
			}
		}
		// Unlike Twitter, whose authorize page makes the user sign in and approve the app before
		// it shows a PIN, this stub shows the PIN of any request token it issued at once, and
		// answers 404 for any other token.
		if (path.equals("/oauth/authorize")) {
			String pin = pins.get(params.getOrDefault("oauth_token", ""));
			send(exchange, pin == null ? 404 : 200, "text/html",
					"<html><body><p>Autoriser Geeko</p><p>PIN: <code id=\"pin\">" + pin + "</code></p></body></html>");
			return;
		}
		String token = params.get("oauth_token");
		String tokenSecret = token == null ? "" : tokenSecrets.get(token);
		// Twitter also refuses a request whose oauth_timestamp is too far from its own clock; this
		// stub checks only the consumer key, that it knows the token, and the signature. It
		// computes that signature with HMAC-SHA1 whatever oauth_signature_method says.
		if (!CONSUMER_KEY.equals(params.get("oauth_consumer_key")) || tokenSecret == null
				|| !signature(exchange.getRequestMethod(), "https://api.twitter.com" + path, params, tokenSecret)
						.equals(params.get("oauth_signature"))) {
			send(exchange, 401, "text/plain", "Invalid signature");
			return;
		}
		switch (path) {
			case "/oauth/request_token": {
				// Every request token gets a seven-digit PIN, whatever oauth_callback the request
				// carried. Twitter gives a PIN only for the out-of-band callback and otherwise
				// redirects to the callback.
				String requestToken = "rt" + random.nextInt(1_000_000);
				tokenSecrets.put(requestToken, "rts" + random.nextInt(1_000_000));
				pins.put(requestToken, String.valueOf(1_000_000 + random.nextInt(9_000_000)));
				send(exchange, 200, "text/plain", "oauth_token=" + requestToken + "&oauth_token_secret="
						+ tokenSecrets.get(requestToken) + "&oauth_callback_confirmed=true");
				break;
			}
			case "/oauth/access_token": {
				if (!params.getOrDefault("oauth_verifier", "").equals(pins.remove(token))) {
					send(exchange, 401, "text/plain", "Invalid PIN");
					return;
				}
				String accessToken = "at" + random.nextInt(1_000_000);
				tokenSecrets.put(accessToken, "ats" + random.nextInt(1_000_000));
				// Twitter's access token answer also carries a user_id, and its screen_name is the
				// authorizing user's. This stub gives no user_id and always gives the screen name
				// geeko_reader.
				send(exchange, 200, "text/plain", "oauth_token=" + accessToken + "&oauth_token_secret="
						+ tokenSecrets.get(accessToken) + "&screen_name=geeko_reader");
				break;
			}
			// Twitter answers a status update with the full status object and refuses a text that
			// is too long or repeats the last one. This stub stores any text, even a missing one
			// as null, and answers only an id, which is the count of statuses so far.
			case "/1/statuses/update.json":
				statuses.add(params.get("status"));
				send(exchange, 200, "application/json", "{\"id\":" + statuses.size() + "}");
				break;
			default:
				send(exchange, 404, "text/plain", "no such call");
		}
	}

	private static String encode(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	/** The OAuth 1.0 HMAC-SHA1 signature of a request, from the consumer secret and the token's secret. */
	private static String signature(String method, String url, Map<String, String> params, String tokenSecret)
			throws Exception {
		List<String> pairs = new ArrayList<>();
		for (Map.Entry<String, String> p : params.entrySet()) {
			if (!p.getKey().equals("oauth_signature")) {
				pairs.add(encode(p.getKey()) + "=" + encode(p.getValue()));
			}
		}
		Collections.sort(pairs);
		String base = method + "&" + encode(url) + "&" + encode(String.join("&", pairs));
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec((encode(CONSUMER_SECRET) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8),
				"HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
		exchange.close();
	}
}
