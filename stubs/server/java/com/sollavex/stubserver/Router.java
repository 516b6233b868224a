// Stand-in for the app's API server (test/dev only): the routing table. Each area class registers its paths here.
package com.sollavex.stubserver;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Router {

	/** One endpoint. */
	public interface Handler {
		Answer handle(Req req) throws Exception;
	}

	enum Kind {
		/** .NET API under v2/ (Apihandshake required). */
		NET,
		/** .NET API with a varth-encrypted body and answer (Apihandshake required). */
		NET_ENCRYPTED,
		/** Java search API (Apihandshake required). */
		JAVA,
		/** PHP API (ApiGeeHeader; an Apihandshake, when sent, must be valid). */
		PHP,
		/** Plain resource: no header checks. */
		PLAIN
	}

	static final class Route {
		final Kind kind;
		final Handler handler;

		Route(Kind kind, Handler handler) {
			this.kind = kind;
			this.handler = handler;
		}
	}

	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();

	/** .NET endpoint, path "Controller/Action" as passed to UrlConfig.get_net_url. */
	public void net(String path, Handler h) {
		put("v2/" + path, Kind.NET, h);
	}

	/** Encrypted .NET endpoint ("…S" calls of the app). */
	public void netEncrypted(String path, Handler h) {
		put("v2/" + path, Kind.NET_ENCRYPTED, h);
	}

	/** Java endpoint, path as passed to UrlConfig.get_j_url. */
	public void java(String path, Handler h) {
		put(path, Kind.JAVA, h);
	}

	/** PHP endpoint, path as passed to UrlConfig.get_php_api_url. */
	public void php(String path, Handler h) {
		put(path, Kind.PHP, h);
	}

	/** Plain resource (downloads, pings). */
	public void plain(String path, Handler h) {
		put(path, Kind.PLAIN, h);
	}

	private void put(String path, Kind kind, Handler h) {
		String key = path.toLowerCase(Locale.ROOT);
		if (routes.containsKey(key)) {
			throw new IllegalStateException("route registered twice: " + path);
		}
		routes.put(key, new Route(kind, h));
	}

	Route find(String path) {
		return routes.get(path.toLowerCase(Locale.ROOT));
	}
}
