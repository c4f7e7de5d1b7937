/* Stand-in for the CIM client library's error (javax.wbem.cim): a CIM error id (e.g. CIM_ERR_ACCESS_DENIED,
   CIMCLIENT_ERR_CONNECTION_FAILED) that the message starts with, and a detail. */
package javax.wbem.cim;

public class CIMException extends Exception {
	private final String id;

	public CIMException(String id) {
		this(id, null);
	}

	public CIMException(String id, String detail) {
		super(detail == null ? id : (detail.startsWith(id) ? detail : id + ": " + detail));
		this.id = id;
	}

	public String getID() {
		return id;
	}
}
