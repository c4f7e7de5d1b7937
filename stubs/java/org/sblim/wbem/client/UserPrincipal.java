/* Stand-in for the SBLIM CIM client library's user name (org.sblim.wbem.client). */
package org.sblim.wbem.client;

import stubs.cim.CimTypes;

public class UserPrincipal extends CimTypes.User {
	public UserPrincipal(String userName) {
		super(userName);
	}
}
