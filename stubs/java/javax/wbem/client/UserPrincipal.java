/* Stand-in for the CIM client library's user name (javax.wbem.client). */
package javax.wbem.client;

import stubs.cim.CimTypes;

public class UserPrincipal extends CimTypes.User {
	public UserPrincipal(String userName) {
		super(userName);
	}
}
