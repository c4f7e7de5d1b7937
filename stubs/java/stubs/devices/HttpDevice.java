/*
 * Device stand-in: the HTTP(S) server of a storage device (REST APIs, and the NetApp ONTAPI filer servlet), over the
 * JDK's com.sun.net.httpserver, bound to 127.0.0.1. It answers each request from the routes of the family's data folder
 * <family>/http/routes.json with a file of that folder; HTTPS uses one self-signed certificate (RSA 2048, CN and
 * subjectAltName 127.0.0.1/localhost) kept across starts in temp/opstor-device.p12, made once with the JDK's keytool,
 * so that a later run trusts the device as the run that added it did.
 *
 * Data format (<family>/http/routes.json; file names are relative to <family>/http/):
 * {
 *   "users": {"admin": "secret"},      user -> password that basic auth and the login routes accept
 *   "auth": "basic",                   what a route without its own "auth" needs (default "none"), see below
 *   "denyStatus": 401,                 answer to missing/wrong credentials or token (default 401) ...
 *   "denyFile": "denied.json",         ... and its body (default none)
 *   "routes": [
 *     {"method": "POST", "path": "/rest/auth", "login": {"user": "header:X-Auth-Username", "password": "header:X-Auth-Password"},
 *      "file": "auth.json"},                                   auth.json: {"token": "${token}"}
 *     {"method": "POST", "path": "/session/1/session", "login": {"user": "body:username", "password": "body:password"},
 *      "status": 201, "headers": {"Set-Cookie": ["isisessid=${token}; Path=/", "isicsrf=${token}; Path=/"]}},
 *     {"method": "GET", "path": "/api/types/loginSessionInfo/instances", "login": "basic",
 *      "headers": {"EMC-CSRF-TOKEN": "${token}"}, "file": "login.json"},
 *     {"method": "GET", "path": "/api/1.17/volume", "query": {"space": "true"}, "auth": "header:X-Auth-Token", "file": "volume-space.json"},
 *     {"method": "POST", "path": "/rest/lscontroller/{id}", "auth": "header:X-Auth-Token", "file": "lscontroller-{id}.json"},
 *     {"method": "POST", "path": "/servlets/netapp.servlets.admin.XMLrequest_filer", "auth": "basic", "file": "ontapi/{call}.xml"},
 *     {"method": "POST", "path": "/servlets/netapp.servlets.admin.XMLrequest_filer", "auth": "basic",
 *      "call": "perf-object-get-instances", "args": {"objectname": "disk"}, "file": "ontapi/perf-disk.xml"}
 *   ]
 * }
 * Route fields:
 * - method, path: the request's method and path (trailing and double slashes do not count). A path segment {name}
 *   matches any one segment; "{name}" in "file" is replaced by it.
 * - query: parameters the URL query must have, name -> value ("*" = any value); other parameters are not looked at.
 * - json: values the posted JSON body must have, dotted path -> value ("*" = any value); a path segment that is a
 *   number indexes an array, e.g. {"data.0.objectType": "212"}.
 * - call, args: for XML posts (ONTAPI): the name of the first child element of the posted document's root (the API
 *   name), and values that simple child elements of that call element must have. "{call}" in "file" is replaced
 *   by the call name.
 *   Of the routes that match, the one with the most query/json/call/args conditions wins, then the one with more literal
 *   path segments, then the first in the list. No route matches: 404. The route's file missing: 404.
 * - status (default 200), headers (name -> value, or a list of values for a header sent several times, e.g.
 *   Set-Cookie). Content-Type, unless given, follows the file's extension (.json, .xml, .html, else text/plain).
 * - file (the body; "${token}" in it and in the headers is replaced by the session token), or body (inline text,
 *   sent as JSON when it starts with { or [, as XML when it starts with <); neither: an empty body.
 * - auth: what the request must carry: "none"; "basic" (HTTP basic auth of a user in "users"; a failure is
 *   answered with WWW-Authenticate: Basic, so that clients that wait for the challenge send it); or where a token
 *   handed out by a login route of this server must be: "header:NAME", "cookie:NAME", "query:NAME".
 * - login: makes the route a login: "basic", or {"user": SRC, "password": SRC} with SRC one of "header:NAME",
 *   "query:NAME" (URL query or form body), "body:a.b" (JSON body, dotted path). Right credentials: a new token is
 *   made and the route is answered with it as ${token}; wrong ones: the deny answer.
 * - denyStatus, denyFile: the deny answer of this route (else the family's).
 * A failure inside the stand-in is answered with 500.
 */
package stubs.devices;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class HttpDevice implements DeviceStandIn {
	private static final Logger LOG = Logger.getLogger(HttpDevice.class.getName());

	private final Path dir;
	private final String realm;
	private final Map<String, String> users = new HashMap<>();
	private final String defaultAuth;
	private final int denyStatus;
	private final String denyFile;
	private final List<Route> routes = new ArrayList<>();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final HttpServer server;
	private final ExecutorService pool;
	private final X509Certificate certificate;

	private HttpDevice(Path familyDir, int port, boolean https) throws IOException {
		dir = familyDir.resolve("http").toAbsolutePath().normalize();
		realm = String.valueOf(familyDir.getFileName());
		Path routesFile = dir.resolve("routes.json");
		JSONObject conf = new JSONObject(new String(Files.readAllBytes(routesFile), StandardCharsets.UTF_8));
		JSONObject u = conf.optJSONObject("users");
		if (u != null) {
			for (String name : u.keySet()) {
				users.put(name, u.getString(name));
			}
		}
		defaultAuth = conf.optString("auth", "none");
		denyStatus = conf.optInt("denyStatus", 401);
		denyFile = conf.optString("denyFile", null);
		JSONArray list = conf.getJSONArray("routes");
		for (int i = 0; i < list.length(); i++) {
			routes.add(new Route(list.getJSONObject(i)));
		}

		InetSocketAddress addr = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
		if (https) {
			try {
				char[] pw = "stand-in".toCharArray();
				KeyStore store = keyStore(pw);
				certificate = (X509Certificate) store.getCertificate("device");
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(store, pw);
				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(kmf.getKeyManagers(), null, null);
				HttpsServer s = HttpsServer.create(addr, 0);
				s.setHttpsConfigurator(new HttpsConfigurator(ctx));
				server = s;
			} catch (GeneralSecurityException e) {
				throw new IOException("can't set up TLS for the device stand-in: " + e.getMessage(), e);
			}
		} else {
			certificate = null;
			server = HttpServer.create(addr, 0);
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "http-device-" + realm);
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
		LOG.info("device stand-in " + realm + " answers " + (https ? "https" : "http") + " on 127.0.0.1:" + getPort() + " from " + routesFile);
	}

	/** Starts the stand-in for the family folder (routes in familyDir/http/routes.json) on 127.0.0.1:port. */
	public static HttpDevice start(Path familyDir, int port, boolean https) throws IOException {
		return new HttpDevice(familyDir, port, https);
	}

	@Override
	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The self-signed certificate of an HTTPS stand-in (null for HTTP). */
	public X509Certificate getCertificate() {
		return certificate;
	}

	@Override
	public void close() {
		server.stop(0);
		pool.shutdownNow();
	}

	// ---- answering ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			Request req = new Request(ex);
			Route route = null;
			Map<String, String> vars = null;
			int best = -1;
			for (Route r : routes) {
				Map<String, String> v = r.match(req);
				if (v != null && r.score() > best) {
					route = r;
					vars = v;
					best = r.score();
				}
			}
			LOG.fine(realm + ": " + req.method + " " + ex.getRequestURI() + (req.call() != null ? " call " + req.call() : "") + " -> "
					+ (route == null ? "no route" : route.file != null ? route.file : "inline"));
			if (route == null) {
				send(ex, 404, new Headers(), new byte[0]);
				return;
			}
			String token;
			if (route.login != null) {
				if (!checkLogin(route, req)) {
					deny(ex, route, "basic".equals(route.login));
					return;
				}
				token = UUID.randomUUID().toString();
				tokens.add(token);
			} else {
				String auth = route.auth != null ? route.auth : defaultAuth;
				token = "";
				if ("basic".equals(auth)) {
					String[] up = req.basic();
					if (up == null || !checkUser(up[0], up[1])) {
						deny(ex, route, true);
						return;
					}
				} else if (!"none".equals(auth)) {
					token = req.source(auth);
					if (token == null || !tokens.contains(token)) {
						deny(ex, route, false);
						return;
					}
				}
			}
			answer(ex, route, vars, req, token);
		} catch (Exception e) {
			LOG.log(Level.WARNING, realm + ": failed to answer " + ex.getRequestMethod() + " " + ex.getRequestURI(), e);
			send(ex, 500, new Headers(), new byte[0]);
		} finally {
			ex.close();
		}
	}

	private boolean checkUser(String user, String password) {
		return user != null && password != null && password.equals(users.get(user));
	}

	private boolean checkLogin(Route r, Request req) throws IOException {
		if ("basic".equals(r.login)) {
			String[] up = req.basic();
			return up != null && checkUser(up[0], up[1]);
		}
		return checkUser(req.source(r.loginUser), req.source(r.loginPassword));
	}

	private void deny(HttpExchange ex, Route r, boolean basic) throws IOException {
		Headers h = new Headers();
		if (basic) {
			h.add("WWW-Authenticate", "Basic realm=\"" + realm + "\"");
		}
		String file = r.denyFile != null ? r.denyFile : denyFile;
		byte[] body = new byte[0];
		if (file != null) {
			body = Files.readAllBytes(dir.resolve(file));
			h.add("Content-Type", contentType(file));
		}
		send(ex, r.denyStatus != null ? r.denyStatus : denyStatus, h, body);
	}

	private void answer(HttpExchange ex, Route r, Map<String, String> vars, Request req, String token) throws IOException {
		Headers h = new Headers();
		byte[] body = new byte[0];
		if (r.file != null) {
			String name = r.file;
			for (Map.Entry<String, String> v : vars.entrySet()) {
				name = name.replace("{" + v.getKey() + "}", v.getValue());
			}
			if (req.call() != null) {
				name = name.replace("{call}", req.call());
			}
			Path file = dir.resolve(name).normalize();
			if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
				LOG.fine(realm + ": no file " + file);
				send(ex, 404, h, body);
				return;
			}
			body = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("${token}", token).getBytes(StandardCharsets.UTF_8);
			h.add("Content-Type", contentType(name));
		} else if (r.body != null) {
			String text = r.body.replace("${token}", token);
			String t = text.trim();
			h.add("Content-Type", contentType(t.startsWith("{") || t.startsWith("[") ? ".json" : t.startsWith("<") ? ".xml" : ""));
			body = text.getBytes(StandardCharsets.UTF_8);
		}
		if (r.headers != null) {
			for (String key : r.headers.keySet()) {
				if (key.equalsIgnoreCase("Content-Type")) {
					h.remove("Content-Type");
				}
				Object v = r.headers.get(key);
				if (v instanceof JSONArray) {
					JSONArray a = (JSONArray) v;
					for (int i = 0; i < a.length(); i++) {
						h.add(key, String.valueOf(a.get(i)).replace("${token}", token));
					}
				} else {
					h.add(key, String.valueOf(v).replace("${token}", token));
				}
			}
		}
		send(ex, r.status, h, body);
	}

	private static void send(HttpExchange ex, int status, Headers h, byte[] body) throws IOException {
		ex.getResponseHeaders().putAll(h);
		boolean noBody = body.length == 0 || status == 204 || status == 304 || "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(status, noBody ? -1 : body.length);
		if (!noBody) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
	}

	private static String contentType(String file) {
		String f = file.toLowerCase(Locale.ROOT);
		if (f.endsWith(".json")) {
			return "application/json; charset=UTF-8";
		}
		if (f.endsWith(".xml")) {
			return "text/xml; charset=UTF-8";
		}
		if (f.endsWith(".html") || f.endsWith(".htm")) {
			return "text/html; charset=UTF-8";
		}
		return "text/plain; charset=UTF-8";
	}

	// ---- routes and requests ----

	private static final class Route {
		final String method;
		final String[] segments;
		final Map<String, String> query;
		final Map<String, String> json;
		final String call;
		final Map<String, String> args;
		final int status;
		final JSONObject headers;
		final String file;
		final String body;
		final String auth;
		final String login;
		final String loginUser;
		final String loginPassword;
		final Integer denyStatus;
		final String denyFile;

		Route(JSONObject o) {
			method = o.optString("method", "GET").toUpperCase(Locale.ROOT);
			segments = split(o.getString("path"));
			query = strings(o.optJSONObject("query"));
			json = strings(o.optJSONObject("json"));
			call = o.optString("call", null);
			args = strings(o.optJSONObject("args"));
			status = o.optInt("status", 200);
			headers = o.optJSONObject("headers");
			file = o.optString("file", null);
			body = o.optString("body", null);
			auth = o.optString("auth", null);
			Object l = o.opt("login");
			if (l instanceof JSONObject) {
				login = "fields";
				loginUser = ((JSONObject) l).getString("user");
				loginPassword = ((JSONObject) l).getString("password");
			} else {
				login = l == null ? null : String.valueOf(l);
				loginUser = null;
				loginPassword = null;
			}
			denyStatus = o.has("denyStatus") ? o.getInt("denyStatus") : null;
			denyFile = o.optString("denyFile", null);
		}

		int score() {
			int literal = 0;
			for (String s : segments) {
				if (!isVar(s)) {
					literal++;
				}
			}
			return (query.size() + json.size() + args.size() + (call != null ? 1 : 0)) * 1000 + literal;
		}

		/** The path variables when the request matches, else null. */
		Map<String, String> match(Request req) {
			if (!method.equals(req.method) || segments.length != req.segments.length) {
				return null;
			}
			Map<String, String> vars = new HashMap<>();
			for (int i = 0; i < segments.length; i++) {
				if (isVar(segments[i])) {
					vars.put(segments[i].substring(1, segments[i].length() - 1), req.segments[i]);
				} else if (!segments[i].equals(req.segments[i])) {
					return null;
				}
			}
			for (Map.Entry<String, String> q : query.entrySet()) {
				String v = req.query.get(q.getKey());
				if (v == null || !("*".equals(q.getValue()) || q.getValue().equals(v))) {
					return null;
				}
			}
			for (Map.Entry<String, String> j : json.entrySet()) {
				String v = req.source("body:" + j.getKey());
				if (v == null || !("*".equals(j.getValue()) || j.getValue().equals(v))) {
					return null;
				}
			}
			if (call != null && !call.equals(req.call())) {
				return null;
			}
			if (!args.isEmpty()) {
				Map<String, String> a = req.callArgs();
				for (Map.Entry<String, String> e : args.entrySet()) {
					if (!e.getValue().equals(a.get(e.getKey()))) {
						return null;
					}
				}
			}
			return vars;
		}

		private static boolean isVar(String s) {
			return s.length() > 2 && s.startsWith("{") && s.endsWith("}");
		}

		private static Map<String, String> strings(JSONObject o) {
			Map<String, String> m = new LinkedHashMap<>();
			if (o != null) {
				for (String k : o.keySet()) {
					m.put(k, String.valueOf(o.get(k)));
				}
			}
			return m;
		}
	}

	static String[] split(String path) {
		List<String> out = new ArrayList<>();
		for (String s : path.split("/")) {
			if (!s.isEmpty()) {
				out.add(s);
			}
		}
		return out.toArray(new String[0]);
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) {
			return m;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			m.putIfAbsent(k, v);
		}
		return m;
	}

	private static final class Request {
		final HttpExchange ex;
		final String method;
		final String[] segments;
		final Map<String, String> query;
		final byte[] body;
		private Element callElement;
		private boolean callParsed;

		Request(HttpExchange ex) throws IOException {
			this.ex = ex;
			method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
			segments = split(ex.getRequestURI().getPath());
			query = params(ex.getRequestURI().getRawQuery());
			try (InputStream in = ex.getRequestBody()) {
				body = in.readAllBytes();
			}
		}

		/** user and password of a basic Authorization header, or null. */
		String[] basic() {
			String a = ex.getRequestHeaders().getFirst("Authorization");
			if (a == null || !a.regionMatches(true, 0, "Basic ", 0, 6)) {
				return null;
			}
			String up;
			try {
				up = new String(Base64.getDecoder().decode(a.substring(6).trim()), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				return null;
			}
			int colon = up.indexOf(':');
			return colon < 0 ? null : new String[] { up.substring(0, colon), up.substring(colon + 1) };
		}

		/** The value at "header:NAME", "cookie:NAME", "query:NAME" (URL query or form body) or "body:a.b" (JSON body). */
		String source(String spec) {
			int colon = spec.indexOf(':');
			if (colon < 0) {
				throw new IllegalArgumentException("bad credential place " + spec);
			}
			String kind = spec.substring(0, colon);
			String name = spec.substring(colon + 1);
			switch (kind) {
			case "header":
				return ex.getRequestHeaders().getFirst(name);
			case "cookie":
				List<String> cookies = ex.getRequestHeaders().get("Cookie");
				if (cookies != null) {
					for (String line : cookies) {
						for (String c : line.split(";")) {
							int eq = c.indexOf('=');
							if (eq > 0 && c.substring(0, eq).trim().equals(name)) {
								return c.substring(eq + 1).trim();
							}
						}
					}
				}
				return null;
			case "query":
				String v = query.get(name);
				if (v == null) {
					String ct = ex.getRequestHeaders().getFirst("Content-Type");
					if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
						v = params(new String(body, StandardCharsets.UTF_8)).get(name);
					}
				}
				return v;
			case "body":
				String text = new String(body, StandardCharsets.UTF_8).trim();
				if (!text.startsWith("{") && !text.startsWith("[")) {
					return null;
				}
				Object o;
				try {
					o = text.startsWith("{") ? new JSONObject(text) : new JSONArray(text);
				} catch (RuntimeException e) {
					return null;
				}
				for (String part : name.split("\\.")) {
					if (o instanceof JSONArray && part.matches("\\d+")) {
						o = ((JSONArray) o).opt(Integer.parseInt(part));
					} else if (o instanceof JSONObject) {
						o = ((JSONObject) o).opt(part);
					} else {
						return null;
					}
				}
				return o == null || o instanceof JSONObject || o instanceof JSONArray ? null : String.valueOf(o);
			default:
				throw new IllegalArgumentException("bad credential place " + spec);
			}
		}

		/** The name of the first child element of the posted XML document's root, or null. */
		String call() {
			Element e = callElement();
			return e == null ? null : localName(e);
		}

		/** The simple (text-only) child elements of the call element: name -> trimmed text. */
		Map<String, String> callArgs() {
			Map<String, String> m = new HashMap<>();
			Element e = callElement();
			if (e != null) {
				for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element && firstElement(n) == null) {
						m.put(localName((Element) n), n.getTextContent().trim());
					}
				}
			}
			return m;
		}

		private Element callElement() {
			if (!callParsed) {
				callParsed = true;
				String text = new String(body, StandardCharsets.UTF_8).trim();
				if (text.startsWith("<")) {
					try {
						DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
						f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						f.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
						f.setExpandEntityReferences(false);
						Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
						callElement = firstElement(root);
					} catch (Exception e) {
						LOG.fine("posted body is not XML: " + e.getMessage());
					}
				}
			}
			return callElement;
		}

		private static Element firstElement(Node parent) {
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					return (Element) n;
				}
			}
			return null;
		}

		private static String localName(Element e) {
			return e.getTagName().replaceFirst("^.*:", "");
		}
	}

	// ---- the key and certificate ----

	/** The stand-ins' key store (temp/opstor-device.p12, alias "device"), made by keytool when it is not there yet. */
	private static synchronized KeyStore keyStore(char[] pw) throws IOException, GeneralSecurityException {
		Path file = Paths.get("temp", "opstor-device.p12");
		if (!Files.isRegularFile(file)) {
			Files.createDirectories(file.getParent());
			Path made = file.resolveSibling("opstor-device-" + ProcessHandle.current().pid() + ".p12");
			Files.deleteIfExists(made);
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
					"-alias", "device", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1",
					"-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", made.toString(), "-storepass", new String(pw))
					.redirectErrorStream(true).start();
			String said = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			try {
				if (keytool.waitFor() != 0) {
					throw new IOException("keytool could not make " + file + ": " + said);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IOException("interrupted while keytool made " + file, e);
			}
			Files.move(made, file, StandardCopyOption.ATOMIC_MOVE);
			LOG.info("made the HTTPS stand-ins' key and certificate in " + file);
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(file)) {
			store.load(in, pw);
		}
		return store;
	}
}
