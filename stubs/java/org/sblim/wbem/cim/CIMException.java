/* Stand-in for the SBLIM CIM client library's error (org.sblim.wbem.cim): a CIM error id (e.g. CIM_ERR_ACCESS_DENIED,
   CIMCLIENT_ERR_CONNECTION_FAILED) that the message starts with, and a detail. */
package org.sblim.wbem.cim;

import stubs.cim.CimTypes;

public class CIMException extends CimTypes.Failure {
	public CIMException(String id) {
		this(id, null);
	}

	public CIMException(String id, String detail) {
		super(id, detail);
	}
}
