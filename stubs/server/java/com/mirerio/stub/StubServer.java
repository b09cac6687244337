// Stand-in for the app's back end (the service behind WebServiceCaller.WebServiceURL, its files and web pages):
// a small JDK HTTP server holding its state in memory. /api/<method> answers the calls WebserviceMethodFactory
// builds, /files/<name> serves stubs/server/files, /page/<name> the web pages ConfigUtil names.
// In answers, "{base}" stands for this server's address as the client reached it (http://host:port/).
package com.mirerio.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	public final Store store;
	private final HttpServer http;
	private final Map<String, Api> routes = new ConcurrentHashMap<>();
	boolean verbose;

	private StubServer(int port) throws IOException {
		store = new Store();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		LoginApi.register(this);
		MainApi.register(this);
		CourseApi.register(this);
		FavouriteApi.register(this);
		StudyApi.register(this);
		LiveApi.register(this);
		ForumApi.register(this);
	}

	/** Starts on the given port (0 = a free one). */
	public static StubServer start(int port) {
		try {
			StubServer s = new StubServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://localhost:" + port() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public void route(String method, Api api) {
		routes.put(method, api);
	}

	public static void main(String[] a) {
		StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8088);
		s.verbose = true;
		System.out.println("stand-in back end at " + s.baseUrl() + "  (service: " + s.baseUrl() + "api/)");
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), params);
			if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
				parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
			if (verbose)
				System.out.println(ex.getRequestMethod() + " " + path);
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host == null ? "localhost:" + port() : host) + "/";
			Req req = new Req(store, params, ex.getRequestHeaders());
			if (path.startsWith("/api/")) {
				Api api = routes.get(path.substring(5));
				Object out;
				if (api == null)
					out = Reply.error(404, "no such method: " + path.substring(5));
				else
					synchronized (store) {
						out = api.handle(req);
					}
				String text = out instanceof String ? (String) out : GSON.toJson(out);
				send(ex, 200, "application/json; charset=utf-8", text.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/files/")) {
				File f = new File(new File(store.dir, "files"), path.substring(7).replace("/", ""));
				if (f.isFile())
					send(ex, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
				else
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/page/")) {
				String html;
				synchronized (store) {
					html = Pages.page(path.substring(6), req, ex.getRequestMethod());
				}
				send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
						(html == null ? "not found" : html.replace("{base}", base)).getBytes(StandardCharsets.UTF_8));
			} else
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8",
					GSON.toJson(Reply.error(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static String type(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".mp4")) return "video/mp4";
		if (n.endsWith(".pdf")) return "application/pdf";
		if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
