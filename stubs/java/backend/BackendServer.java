/*
 * Stand-in for the app's server (which cannot be had here): serves the configuration
 * GET /<controller>/<appli_id>.json from stubs/backend/<appli_id>.json, every /images/... from one
 * placeholder picture, and records each POST it gets (form, CRM and push registration posts):
 * printed, appended to target/backend-posts.log and kept in memory, answered with 200. The paths
 * of the GET requests are kept in memory too.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackendServer implements HttpHandler {

	public static final int PORT = 8990;
	/** "<host> <path> <body>" of each POST, in the order they came. */
	public static final List<String> POSTS = Collections.synchronizedList(new ArrayList<String>());
	/** The path of each GET, in the order they came. */
	public static final List<String> GETS = Collections.synchronizedList(new ArrayList<String>());

	private static HttpServer server;
	private final File dataDir;
	private final File postLog;

	private BackendServer(File dataDir, File postLog) {
		this.dataDir = dataDir;
		this.postLog = postLog;
	}

	/** Starts the server once, from the project's directory, and returns it. */
	public static synchronized HttpServer start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			server.createContext("/", new BackendServer(new File("stubs/backend"), new File("target/backend-posts.log")));
			server.start();
		}
		return server;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Backend stand-in on http://localhost:" + PORT);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (exchange.getRequestMethod().equals("POST")) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String post = exchange.getRequestHeaders().getFirst("Host") + " " + path + " " + body;
			System.out.println("POST " + post);
			POSTS.add(post);
			postLog.getParentFile().mkdirs();
			Files.write(postLog.toPath(), (post + "\n").getBytes(StandardCharsets.ISO_8859_1),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			answer(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
			return;
		}
		GETS.add(path);
		if (path.startsWith("/images/")) {
			answer(exchange, 200, "image/png", Files.readAllBytes(new File(dataDir, "image.png").toPath()));
		} else if (path.matches("/[^/]+/[^/]+\\.json") && new File(dataDir, new File(path).getName()).isFile()) {
			answer(exchange, 200, "application/json; charset=utf-8",
					Files.readAllBytes(new File(dataDir, new File(path).getName()).toPath()));
		} else {
			answer(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
