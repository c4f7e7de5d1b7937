/* Stand-in for the SBLIM CIM client library's user name (org.sblim.wbem.client). */
package org.sblim.wbem.client;

public class UserPrincipal {
	private final String userName;

	public UserPrincipal(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public String getName() {
		return userName;
	}

	public String toString() {
		return userName;
	}
}
