/* Stand-in for the CIM client library's password (javax.wbem.client). */
package javax.wbem.client;

import stubs.cim.CimTypes;

public class PasswordCredential extends CimTypes.Password {
	public PasswordCredential(String password) {
		super(password);
	}

	public PasswordCredential(char[] password) {
		super(password);
	}
}
