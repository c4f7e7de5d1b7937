/*
 * Stand-in for the CIM client library's client (javax.wbem.client.CIMClient). It does not speak CIM-XML: it answers
 * from the CIM instances of the device stand-in for the host and port of the CIMNameSpace it is opened on.
 * Which device a host:port is: the hosts file named by the system property "opstor.cim.hosts" (default
 * stubs/devices/cim-hosts.properties under the working directory) maps "host:port" or "*:port" to a family folder
 * under stubs/devices/, whose cim.json holds users, classes and, per namespace, instances, associations and method
 * answers (format: stubs.cim.CimStore). The connection and the user/password are checked on the first call; errors
 * are CIMExceptions whose message starts with the CIM error id (CIMCLIENT_ERR_CONNECTION_FAILED, CIM_ERR_ACCESS_DENIED,
 * CIM_ERR_INVALID_NAMESPACE, CIM_ERR_INVALID_CLASS, CIM_ERR_NOT_FOUND, CIM_ERR_METHOD_NOT_FOUND).
 * The operations use the path's namespace if it has one, else the client's. An enumeration of a class returns the
 * instances of its subclasses too, with all their properties (deep/localOnly/qualifier flags change nothing);
 * a property list keeps only those properties.
 */
package javax.wbem.client;

import java.math.BigInteger;
import java.util.List;

import javax.wbem.cim.CIMArgument;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.cim.UnsignedInt64;

import stubs.cim.CimClientBase;

public class CIMClient extends CimClientBase<CIMInstance, CIMObjectPath, CIMProperty, CIMValue, CIMArgument, CIMException> {
	public CIMClient(CIMNameSpace nameSpace, UserPrincipal principal, PasswordCredential credential) throws CIMException {
		this(nameSpace, principal, credential, "cim-xml");
	}

	/** protocol: only "cim-xml" is known. */
	public CIMClient(CIMNameSpace nameSpace, UserPrincipal principal, PasswordCredential credential, String protocol) throws CIMException {
		super(nameSpace, principal, credential, protocol);
	}

	protected CIMException fail(String id, String detail) {
		return new CIMException(id, detail);
	}

	protected CIMValue newValue(Object value) {
		return new CIMValue(value);
	}

	protected CIMObjectPath newPath(String className, String nameSpace) {
		return new CIMObjectPath(className, nameSpace);
	}

	protected CIMProperty newProperty(String name, CIMValue value) {
		return new CIMProperty(name, value);
	}

	protected CIMInstance newInstance(CIMObjectPath path, List<CIMProperty> properties) {
		return new CIMInstance(path, properties);
	}

	protected CIMArgument newArgument(String name, CIMValue value) {
		return new CIMArgument(name, value);
	}

	protected Object newUint16(int value) {
		return new UnsignedInt16(value);
	}

	protected Object newUint32(long value) {
		return new UnsignedInt32(value);
	}

	protected Object newUint64(BigInteger value) {
		return new UnsignedInt64(value);
	}

	protected Object newDateTime(String text) {
		return new CIMDateTime(text);
	}
}
