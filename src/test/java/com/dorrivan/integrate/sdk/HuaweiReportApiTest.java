/*
 * Checks that HuaweiReportApi posts signed form reports over HTTPS by catching them on a local
 * HttpsServer. setUp makes a new key pair with keytool and uses it both as the server key and as
 * the only trusted certificate. It also points the https proxy settings at a CONNECT tunnel, so
 * connections made for the report host reach the local server. next() takes the recorded requests
 * in order and splits each body into fields; signOf works out the sign those fields should carry.
 */
package com.dorrivan.integrate.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The reports reach a local HTTPS server standing for the report host, through a local proxy given in the
 * https.proxy settings; the server's certificate, made here for the report host's name, is the one trusted.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiReportApiTest {

	/**
	 * The signing key the test expects the reports to use; signOf adds it last, as key= and the
	 * key.
	 */
	private static final String KEY = "change-me-report-key";
	/**
	 * Filled on the server's handler thread and drained by next(); each entry holds the request
	 * line, then the body.
	 */
	private final BlockingQueue<String[]> received = new LinkedBlockingQueue<>();
	private HttpsServer server;
	private ServerSocket proxy;
	private HuaweiReportApi api;

	@Before
	public void setUp() throws Exception {
		File store = new File("target/report-host.p12");
		// keytool refuses to add a pair under an alias the store already holds, so a store left
		// from an earlier run would keep its old key. waitFor makes sure the new store exists
		// before it is read.
		store.delete();
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "EC",
				"-dname", "CN=api.report-host.example", "-ext", "SAN=dns:api.report-host.example",
				"-keystore", store.getPath(), "-storepass", "test-pass").inheritIO().start().waitFor();
		KeyStore keys = KeyStore.getInstance(store, "test-pass".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "test-pass".toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same store is the trust store, so the self-signed server certificate is the only one
		// trusted.
		trustManagers.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		// This replaces the default for every HttpsURLConnection in the JVM; tearDown restores the
		// platform default.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", exchange -> {
			received.add(new String[]{exchange.getRequestMethod() + " " + exchange.getRequestURI(),
					new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		server.start();
		// Port 0, here and for the server, lets the system pick free ports.
		proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(this::tunnel).start();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A known device id; the register test expects it back as ad_id.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
		api = HuaweiReportApi.getIntance(activity);
	}

	@After
	public void tearDown() throws IOException {
		server.stop(0);
		proxy.close();
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
	}

	/** Answers a CONNECT and joins the client to the local server. */
	private void tunnel() {
		try {
			Socket client = proxy.accept();
			// Starting the next acceptor first lets the proxy take another connection while this
			// one is piped. Closing the proxy in tearDown ends that chain with an ignored
			// exception.
			new Thread(this::tunnel).start();
			Socket host = new Socket("127.0.0.1", server.getAddress().getPort());
			BufferedReader head = new BufferedReader(new InputStreamReader(client.getInputStream()));
			// Drops the CONNECT request and its headers up to the blank line; the target named
			// there is never used.
			while (!head.readLine().isEmpty()) {
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
			// Two one-way copies run at once, each closing the far socket at end of stream.
			new Thread(() -> copy(host, client)).start();
			copy(client, host);
		} catch (IOException ignored) {
		}
	}

	private static void copy(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.close();
		} catch (IOException ignored) {
		}
	}

	private Map<String, String> next(String request) throws Exception {
		// On a timeout, poll gives null and the test fails at got[0].
		String[] got = received.poll(10, TimeUnit.SECONDS);
		assertEquals(request, got[0]);
		Map<String, String> fields = new TreeMap<>();
		for (String pair : got[1].split("&")) {
			// Values are kept as sent, still URL-encoded, and the TreeMap keeps the keys sorted
			// for signOf.
			fields.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		return fields;
	}

	/**
	 * Every field except sign, in sorted key order, is joined as k=v&, then key= and KEY are
	 * added, and the result is hashed to MD5 lowercase hex. For a=1 and b=2 the text hashed is
	 * a=1&b=2&key= followed by KEY.
	 */
	private static String signOf(Map<String, String> fields) throws Exception {
		StringBuilder source = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (!field.getKey().equals("sign")) {
				source.append(field.getKey()).append('=').append(field.getValue()).append('&');
			}
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest((source + "key=" + KEY).getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	@Test
	public void registerReportIsPostedSigned() throws Exception {
		api.regiestReport("u1", "勇者 1", "1700000000000", "huawei");
		Map<String, String> fields = next("POST /adchannel/service/registeredrole");
		assertEquals(URLEncoder.encode("勇者 1", "utf-8"), fields.get("role_name"));
		// The sign is made over the decoded name, so the field is decoded before signOf.
		fields.put("role_name", URLDecoder.decode(fields.get("role_name"), "utf-8"));
		assertEquals("10001 u1 u1 dev1 huawei 勇者 1", String.join(" ", fields.get("app_id"), fields.get("user_account"),
				fields.get("user_id"), fields.get("ad_id"), fields.get("ad_channel"), fields.get("role_name")));
		// register_time is sent as 14 digits, not as the 13-digit millisecond value that was
		// passed in.
		assertTrue(fields.get("register_time").matches("\\d{14}"));
		assertEquals(signOf(fields), fields.get("sign"));
	}

	@Test
	public void paymentIsReportedInCentsAndANonNumericAmountIsNotSent() throws Exception {
		// An amount that is not a whole number, such as 6.5, is expected to send nothing. So the
		// first request is o2, whose 6 goes out as 600.
		api.paymentReport("u1", "o1", "6.5", "huawei");
		api.paymentReport("u1", "o2", "6", "huawei");
		Map<String, String> fields = next("POST /adchannel/service/recharge");
		assertEquals("o2 600", fields.get("orderno") + " " + fields.get("amount"));
		assertEquals(signOf(fields), fields.get("sign"));
	}
}
