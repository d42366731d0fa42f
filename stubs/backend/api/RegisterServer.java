/*
 * Keeps each register.asp query as a map of decoded parameters in the static registrations list
 * and echoes the map as the body. start returns the running server, which callers stop themselves;
 * RegistrationTest reads the last entry.
 */
package api;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the news backend, which cannot be had here: it serves GET
 * /website/android/register.asp over HTTPS on loopback, keeps each registration from its
 * parameters, prints it, and answers with what it kept. Its key is the JVM's default key store
 * (javax.net.ssl.keyStore; the build makes target/backend.p12 for api.example). Run it with:
 * java -Djavax.net.ssl.keyStore=target/backend.p12 -Djavax.net.ssl.keyStorePassword=backend
 * stubs/backend/api/RegisterServer.java [port] (port 443 by default).
 */
public class RegisterServer {
	public static final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();

	public static HttpServer start(int port) throws IOException, GeneralSecurityException {
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/website/android/register.asp", exchange -> {
			Map<String, String> registration = new LinkedHashMap<>();
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				String[] kv = pair.split("=", 2);
				registration.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			registrations.add(registration);
			System.out.println("registered " + registration);
			byte[] body = registration.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
	}
}
