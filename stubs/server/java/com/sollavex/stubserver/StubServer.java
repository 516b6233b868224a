// Stand-in for the app's API server (test/dev only): a small HTTP server on 127.0.0.1 that answers the app's
// .NET, Java and PHP API calls from the data file stubserver/data.json, with the envelopes the app reads.
package com.sollavex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Usage: {@code java -cp <test-classes>:<gson.jar> com.sollavex.stubserver.StubServer [port] [data.json]}
 * (default port 18080, default data: the classpath resource stubserver/data.json).
 */
public final class StubServer {

	public static final int DEFAULT_PORT = 18080;

	private final DataStore data;
	private final Router router = new Router();
	private HttpServer server;
	private ExecutorService executor;

	public StubServer(DataStore data) {
		this.data = data;
		registerAll(router, data);
	}

	/** The routing table: one line per area. */
	static void registerAll(Router r, DataStore d) {
		StartApi.register(r, d);
		OrderApi.register(r, d);
		PanicApi.register(r, d);
		EvaluationApi.register(r, d);
		AccountApi.register(r, d);
		MemberApi.register(r, d);
		MessageApi.register(r, d);
		AroundApi.register(r, d);
		ThemeApi.register(r, d);
		SearchApi.register(r, d);
		ScenicApi.register(r, d);
		HomeApi.register(r, d);
		BookingApi.register(r, d);
		PayApi.register(r, d);
		ProductApi.register(r, d);
	}

	public DataStore getData() {
		return data;
	}

	/** Starts on 127.0.0.1:port (0 = any free port); returns the port. */
	public synchronized int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newFixedThreadPool(4);
		server.setExecutor(executor);
		server.createContext("/", this::serve);
		server.start();
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** Starts a server on the given port with the bundled data file. */
	public static StubServer start(int port, DataStore data) throws IOException {
		StubServer s = new StubServer(data);
		s.start(port);
		return s;
	}

	private void serve(HttpExchange ex) throws IOException {
		Answer answer;
		boolean encrypted = false;
		try {
			String path = ex.getRequestURI().getPath();
			while (path.startsWith("/")) {
				path = path.substring(1);
			}
			String rawBody = readAll(ex.getRequestBody());
			Router.Route route = router.find(path);
			Req req = new Req(ex, path, rawBody);
			if (route == null) {
				answer = Answer.nError(404, 404, "接口不存在: " + path);
			} else if (!handshakeOk(route.kind, req.header("Apihandshake"))) {
				answer = Answer.nError(401, 401, "非法请求：握手校验失败");
			} else if (route.kind == Router.Kind.NET_ENCRYPTED) {
				encrypted = true;
				try {
					req.setPlainBody(Lolila.bomb(rawBody));
					answer = route.handler.handle(req);
				} catch (Lolila.DecodeException e) {
					answer = Answer.n(false, "请求数据解释失败，错误码:" + e.code, null);
				}
			} else {
				answer = route.handler.handle(req);
			}
		} catch (Exception e) {
			answer = Answer.nError(500, 500, "服务器错误: " + e);
		}
		String body = answer.body;
		if (encrypted && answer.httpStatus == 200) {
			String tag = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
			body = "\"" + java.util.Base64.getEncoder().encodeToString(Lolila.encode(body, tag)) + "\"";
		}
		byte[] out = answer.bytes != null ? answer.bytes : body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", answer.bytes != null ? answer.contentType : "application/json; charset=utf-8");
		ex.sendResponseHeaders(answer.httpStatus, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static boolean handshakeOk(Router.Kind kind, String header) {
		switch (kind) {
		case NET:
		case NET_ENCRYPTED:
		case JAVA:
			return Handshake.isValid(header);
		case PHP:
			return header == null || Handshake.isValid(header);
		default:
			return true;
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		return new String(bo.toByteArray(), StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		DataStore data = args.length > 1 ? DataStore.fromFile(args[1]) : DataStore.bundled();
		StubServer s = new StubServer(data);
		int p = s.start(port);
		System.out.println("Sollavex stub API server on http://127.0.0.1:" + p + "/");
	}
}
