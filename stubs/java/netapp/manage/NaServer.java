/* Stand-in for the ONTAPI SDK's server connection (netapp.manage.NaServer): invokeElem posts the API call as
 * ONTAPI XML (<netapp version="major.minor" xmlns="http://www.netapp.com/filer/admin">call</netapp>) to
 * /servlets/netapp.servlets.admin.XMLrequest_filer on the filer's host and port (HTTP on 80 unless
 * setTransportType/setPort say otherwise; HTTPS accepts the filer's self-signed certificate), with basic
 * authentication for the user of setAdminUser, through the JDK's HttpURLConnection. It reads back
 * <netapp><results status="passed|failed" reason=".." errno="..">..</results></netapp> and returns the results
 * element; HTTP 401 raises NaAuthenticationException, status="failed" NaAPIFailedException. */
package netapp.manage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NaServer {
	public static final String TRANSPORT_TYPE_HTTP = "HTTP";
	public static final String TRANSPORT_TYPE_HTTPS = "HTTPS";
	static final String PATH = "/servlets/netapp.servlets.admin.XMLrequest_filer";
	static final String NAMESPACE = "http://www.netapp.com/filer/admin";

	private final String host;
	private final int majorVersion;
	private final int minorVersion;
	private String user;
	private String password;
	private String transport = TRANSPORT_TYPE_HTTP;
	private int port = -1;
	/** Seconds to wait for the connection and for the answer. */
	private final int timeout = 60;

	public NaServer(String host, int majorVersion, int minorVersion) {
		this.host = host;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
	}

	/** The authentication style: this replacement has one, user and password sent as HTTP basic auth. */
	public void setStyle(int style) {
	}

	public void setAdminUser(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/** TRANSPORT_TYPE_HTTP or TRANSPORT_TYPE_HTTPS. */
	public void setTransportType(String transport) {
		this.transport = TRANSPORT_TYPE_HTTPS.equalsIgnoreCase(transport) ? TRANSPORT_TYPE_HTTPS : TRANSPORT_TYPE_HTTP;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/** The port used: the one set, else 80 for HTTP and 443 for HTTPS. */
	public int getPort() {
		if (port > 0) {
			return port;
		}
		return TRANSPORT_TYPE_HTTPS.equals(transport) ? 443 : 80;
	}

	/** Sends the API call and returns the results element of the answer. */
	public NaElement invokeElem(NaElement request) throws NaException {
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<netapp version=\"" + majorVersion + "." + minorVersion
				+ "\" xmlns=\"" + NAMESPACE + "\">" + request + "</netapp>";
		HttpURLConnection conn = null;
		try {
			URL url = new URL(transport.toLowerCase(), host, getPort(), PATH);
			conn = (HttpURLConnection) url.openConnection();
			if (conn instanceof HttpsURLConnection) {
				trustFilerCertificate((HttpsURLConnection) conn);
			}
			conn.setConnectTimeout(timeout * 1000);
			conn.setReadTimeout(timeout * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=\"UTF-8\"");
			if (user != null) {
				String token = user + ":" + (password == null ? "" : password);
				conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)));
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			conn.setFixedLengthStreamingMode(bytes.length);
			try (OutputStream os = conn.getOutputStream()) {
				os.write(bytes);
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
				throw new NaAuthenticationException("Authorization failed for user " + user + " on " + host + ":" + getPort());
			}
			if (code != HttpURLConnection.HTTP_OK) {
				throw new NaException("HTTP " + code + " " + conn.getResponseMessage() + " from " + host + ":" + getPort());
			}
			byte[] reply;
			try (InputStream in = conn.getInputStream()) {
				reply = in.readAllBytes();
			}
			return results(reply);
		} catch (IOException e) {
			throw new NaException("can't call " + request.getName() + " on " + host + ":" + getPort() + ": " + e.getMessage(), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Nothing stays open between calls; kept so callers can end their use of the server. */
	public void close() {
	}

	private static NaElement results(byte[] reply) throws NaException {
		Document doc;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(false);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			f.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			f.setExpandEntityReferences(false);
			doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
		} catch (Exception e) {
			throw new NaException("unreadable answer from filer: " + e.getMessage(), e);
		}
		Element root = doc.getDocumentElement();
		Element results = null;
		NodeList nl = root.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().replaceFirst("^.*:", "").equals("results")) {
				results = (Element) n;
				break;
			}
		}
		if (results == null) {
			throw new NaException("no results element in the answer from filer");
		}
		NaElement el = NaElement.fromDom(results);
		String status = el.getAttr("status");
		if (!"passed".equals(status)) {
			int errno = -1;
			try {
				errno = Integer.parseInt(el.getAttr("errno"));
			} catch (NumberFormatException e) {
				// no number given
			}
			String reason = el.getAttr("reason");
			throw new NaAPIFailedException(errno, reason != null ? reason : "status " + status);
		}
		return el;
	}

	/** Filers serve HTTPS with their own self-signed certificate: accept it for this connection. */
	private static void trustFilerCertificate(HttpsURLConnection conn) throws IOException {
		TrustManager trustAll = new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, new TrustManager[] { trustAll }, null);
			conn.setSSLSocketFactory(ctx.getSocketFactory());
			conn.setHostnameVerifier((h, s) -> true);
		} catch (GeneralSecurityException e) {
			throw new IOException("TLS set-up failed: " + e.getMessage(), e);
		}
	}
}
