/* Stand-in for the CIM client library's user name (javax.wbem.client). */
package javax.wbem.client;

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
