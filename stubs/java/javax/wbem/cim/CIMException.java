/* Stand-in for the CIM client library's error (javax.wbem.cim): a CIM error id (e.g. CIM_ERR_ACCESS_DENIED,
   CIMCLIENT_ERR_CONNECTION_FAILED) that the message starts with, and a detail. */
package javax.wbem.cim;

import stubs.cim.CimTypes;

public class CIMException extends CimTypes.Failure {
	public CIMException(String id) {
		this(id, null);
	}

	public CIMException(String id, String detail) {
		super(id, detail);
	}
}
