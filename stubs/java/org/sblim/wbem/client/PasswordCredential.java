/* Stand-in for the SBLIM CIM client library's password (org.sblim.wbem.client). */
package org.sblim.wbem.client;

public class PasswordCredential {
	private final char[] password;

	public PasswordCredential(String password) {
		this.password = password == null ? null : password.toCharArray();
	}

	public PasswordCredential(char[] password) {
		this.password = password == null ? null : password.clone();
	}

	public char[] getUserPassword() {
		return password == null ? null : password.clone();
	}
}
