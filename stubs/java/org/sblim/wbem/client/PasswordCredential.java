/* Stand-in for the SBLIM CIM client library's password (org.sblim.wbem.client). */
package org.sblim.wbem.client;

import stubs.cim.CimTypes;

public class PasswordCredential extends CimTypes.Password {
	public PasswordCredential(String password) {
		super(password);
	}

	public PasswordCredential(char[] password) {
		super(password);
	}
}
