/* Stand-in for the host's proxy authenticator (com.me.opmanager.extranet.remote.communication.fw.ProxyServerAuthenticator):
 * getAuthenticator gives a java.net.Authenticator that answers proxy servers (and only them) with the proxy
 * user and password of the JVM's proxy settings (system properties http.proxyUser / http.proxyPassword, or
 * https.proxyUser / https.proxyPassword). Without those settings it answers nothing. */
package com.me.opmanager.extranet.remote.communication.fw;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class ProxyServerAuthenticator extends Authenticator {

	public static Authenticator getAuthenticator() {
		return new ProxyServerAuthenticator();
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		if (getRequestorType() != RequestorType.PROXY) {
			return null;
		}
		String scheme = "https".equalsIgnoreCase(getRequestingProtocol()) ? "https" : "http";
		String user = System.getProperty(scheme + ".proxyUser", System.getProperty("http.proxyUser"));
		String password = System.getProperty(scheme + ".proxyPassword", System.getProperty("http.proxyPassword"));
		if (user == null || password == null) {
			return null;
		}
		return new PasswordAuthentication(user, password.toCharArray());
	}
}
