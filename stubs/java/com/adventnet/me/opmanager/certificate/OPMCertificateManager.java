/* Stand-in for the host's certificate manager (com.adventnet.me.opmanager.certificate.OPMCertificateManager):
 * trustCertificateFromURL fetches the certificate chain that the HTTPS server of a URL presents and adds it
 * to the trust store that the JVM's default SSL context reads (javax.net.ssl.trustStore). When no trust store
 * is set, a file is made from the JDK's own cacerts (system property opstor.truststore, default
 * temp/opstor-truststore.jks, password "changeit") and set as javax.net.ssl.trustStore. */
package com.adventnet.me.opmanager.certificate;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class OPMCertificateManager {
	private static final Logger LOG = Logger.getLogger(OPMCertificateManager.class.getName());
	private static final OPMCertificateManager INSTANCE = new OPMCertificateManager();

	public static OPMCertificateManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Adds the certificates presented by the server of url (https) to the trust store. replace: an entry already
	 * kept for that server is overwritten; otherwise a server whose certificates are kept is left as it is.
	 */
	public synchronized void trustCertificateFromURL(String url, boolean replace) throws Exception {
		URL u = new URL(url);
		if (!"https".equalsIgnoreCase(u.getProtocol())) {
			return;
		}
		String host = u.getHost();
		int port = u.getPort() == -1 ? u.getDefaultPort() : u.getPort();
		X509Certificate[] chain = fetchChain(host, port);

		String storeFile = System.getProperty("javax.net.ssl.trustStore");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		if (storeFile == null) {
			storeFile = System.getProperty("opstor.truststore", "temp/opstor-truststore.jks");
			if (!Files.isRegularFile(Paths.get(storeFile))) {
				Path cacerts = Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts");
				try (InputStream in = Files.newInputStream(cacerts)) {
					store.load(in, "changeit".toCharArray());
				}
				save(store, storeFile, password);
			}
		}
		try (InputStream in = Files.newInputStream(Paths.get(storeFile))) {
			store.load(in, password);
		}
		boolean changed = false;
		for (int i = 0; i < chain.length; i++) {
			String alias = host + ":" + port + "-" + i;
			if (replace || !store.containsAlias(alias)) {
				store.setCertificateEntry(alias, chain[i]);
				changed = true;
			}
		}
		if (changed) {
			save(store, storeFile, password);
		}
		System.setProperty("javax.net.ssl.trustStore", storeFile);
		LOG.info("trusted " + chain.length + " certificate(s) of " + host + ":" + port + " in " + storeFile);
	}

	private static void save(KeyStore store, String file, char[] password) throws Exception {
		Path path = Paths.get(file);
		if (path.getParent() != null) {
			Files.createDirectories(path.getParent());
		}
		try (OutputStream out = Files.newOutputStream(path)) {
			store.store(out, password);
		}
	}

	/** The certificate chain that the TLS server at host:port presents (read without judging it). */
	private static X509Certificate[] fetchChain(String host, int port) throws Exception {
		final X509Certificate[][] seen = new X509Certificate[1][];
		TrustManager recorder = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
				seen[0] = chain;
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, new TrustManager[] { recorder }, null);
		try (SSLSocket socket = (SSLSocket) ctx.getSocketFactory().createSocket(host, port)) {
			socket.setSoTimeout(15000);
			socket.startHandshake();
		}
		if (seen[0] == null || seen[0].length == 0) {
			throw new Exception("no certificate from " + host + ":" + port);
		}
		return seen[0];
	}
}
