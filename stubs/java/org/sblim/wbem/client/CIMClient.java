/*
 * Stand-in for the SBLIM CIM client library's client (org.sblim.wbem.client.CIMClient). It does not speak CIM-XML: it answers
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
package org.sblim.wbem.client;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.sblim.wbem.cim.CIMArgument;
import org.sblim.wbem.cim.CIMDateTime;
import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMNameSpace;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.cim.UnsignedInt16;
import org.sblim.wbem.cim.UnsignedInt32;
import org.sblim.wbem.cim.UnsignedInt64;

import stubs.cim.CimStore;

public class CIMClient {
	private final CIMNameSpace nameSpace;
	private final String user;
	private final String password;
	private CimStore store;

	public CIMClient(CIMNameSpace nameSpace, UserPrincipal principal, PasswordCredential credential) throws CIMException {
		this(nameSpace, principal, credential, "cim-xml");
	}

	/** protocol: only "cim-xml" is known. */
	public CIMClient(CIMNameSpace nameSpace, UserPrincipal principal, PasswordCredential credential, String protocol) throws CIMException {
		if (protocol != null && !protocol.equalsIgnoreCase("cim-xml")) {
			throw new CIMException("CIM_ERR_NOT_SUPPORTED", "protocol " + protocol);
		}
		this.nameSpace = nameSpace;
		this.user = principal == null ? null : principal.getUserName();
		char[] pw = credential == null ? null : credential.getUserPassword();
		this.password = pw == null ? null : new String(pw);
	}

	public Enumeration<CIMInstance> enumerateInstances(CIMObjectPath path, boolean deep, boolean localOnly) throws CIMException {
		return enumerateInstances(path, deep, localOnly, false, false, null);
	}

	public Enumeration<CIMInstance> enumerateInstances(CIMObjectPath path, boolean deep, boolean localOnly, boolean includeQualifiers,
			boolean includeClassOrigin, String[] propertyList) throws CIMException {
		try {
			Vector<CIMInstance> res = new Vector<CIMInstance>();
			for (CimStore.Inst i : store().enumerate(ns(path), path.getObjectName())) {
				res.add(instance(i, propertyList));
			}
			return res.elements();
		} catch (CimStore.Fault f) {
			throw new CIMException(f.id, f.getMessage());
		}
	}

	public Enumeration<CIMObjectPath> enumerateInstanceNames(CIMObjectPath path) throws CIMException {
		try {
			Vector<CIMObjectPath> res = new Vector<CIMObjectPath>();
			for (CimStore.Inst i : store().enumerate(ns(path), path.getObjectName())) {
				res.add(path(i.path));
			}
			return res.elements();
		} catch (CimStore.Fault f) {
			throw new CIMException(f.id, f.getMessage());
		}
	}

	/** The names of the subclasses of the path's class (all if deep, else the direct ones). */
	public Enumeration<CIMObjectPath> enumerateClassNames(CIMObjectPath path, boolean deep) throws CIMException {
		try {
			Vector<CIMObjectPath> res = new Vector<CIMObjectPath>();
			String ns = ns(path);
			for (String c : store().classNames(ns, path.getObjectName(), deep)) {
				CIMObjectPath p = new CIMObjectPath(c, ns);
				p.setHost(nameSpace.getHost());
				res.add(p);
			}
			return res.elements();
		} catch (CimStore.Fault f) {
			throw new CIMException(f.id, f.getMessage());
		}
	}

	public CIMInstance getInstance(CIMObjectPath path, boolean localOnly, boolean includeQualifiers) throws CIMException {
		return getInstance(path, localOnly, includeQualifiers, false, null);
	}

	public CIMInstance getInstance(CIMObjectPath path, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
			String[] propertyList) throws CIMException {
		try {
			return instance(store().get(ns(path), path.getObjectName(), keys(path)), propertyList);
		} catch (CimStore.Fault f) {
			throw new CIMException(f.id, f.getMessage());
		}
	}

	public Enumeration<CIMInstance> associators(CIMObjectPath path, String assocClass, String resultClass, String role, String resultRole,
			boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException {
		try {
			Vector<CIMInstance> res = new Vector<CIMInstance>();
			for (CimStore.Inst i : store().associators(ns(path), path.getObjectName(), keys(path), assocClass, resultClass, role, resultRole)) {
				res.add(instance(i, propertyList));
			}
			return res.elements();
		} catch (CimStore.Fault f) {
			throw new CIMException(f.id, f.getMessage());
		}
	}

	public Enumeration<CIMObjectPath> associatorNames(CIMObjectPath path, String assocClass, String resultClass, String role, String resultRole)
			throws CIMException {
		try {
			Vector<CIMObjectPath> res = new Vector<CIMObjectPath>();
			for (CimStore.Inst i : store().associators(ns(path), path.getObjectName(), keys(path), assocClass, resultClass, role, resultRole)) {
				res.add(path(i.path));
			}
			return res.elements();
		} catch (CimStore.Fault f) {
			throw new CIMException(f.id, f.getMessage());
		}
	}

	public Enumeration<CIMInstance> references(CIMObjectPath path, String resultClass, String role, boolean includeQualifiers,
			boolean includeClassOrigin, String[] propertyList) throws CIMException {
		try {
			Vector<CIMInstance> res = new Vector<CIMInstance>();
			for (CimStore.Inst i : store().references(ns(path), path.getObjectName(), keys(path), resultClass, role)) {
				res.add(instance(i, propertyList));
			}
			return res.elements();
		} catch (CimStore.Fault f) {
			throw new CIMException(f.id, f.getMessage());
		}
	}

	public Enumeration<CIMObjectPath> referenceNames(CIMObjectPath path, String resultClass, String role) throws CIMException {
		try {
			Vector<CIMObjectPath> res = new Vector<CIMObjectPath>();
			for (CimStore.Inst i : store().references(ns(path), path.getObjectName(), keys(path), resultClass, role)) {
				res.add(path(i.path));
			}
			return res.elements();
		} catch (CimStore.Fault f) {
			throw new CIMException(f.id, f.getMessage());
		}
	}

	/** Answers the method from the device data: returns its return value and puts its output arguments, in order,
	 *  into outArgs (as many as fit). The input arguments are not looked at. */
	public CIMValue invokeMethod(CIMObjectPath path, String methodName, CIMArgument[] inArgs, CIMArgument[] outArgs) throws CIMException {
		try {
			CimStore.Answer a = store().invoke(ns(path), path.getObjectName(), keys(path), methodName);
			int n = 0;
			for (Map.Entry<String, CimStore.Value> e : a.out.entrySet()) {
				if (outArgs == null || n >= outArgs.length) {
					break;
				}
				outArgs[n++] = new CIMArgument(e.getKey(), value(e.getValue()));
			}
			return value(a.result);
		} catch (CimStore.Fault f) {
			throw new CIMException(f.id, f.getMessage());
		}
	}

	public void close() throws CIMException {
		store = null;
	}

	// ---- from the store's plain values to this library's classes ----

	private CimStore store() {
		if (store == null) {
			store = CimStore.connect(nameSpace.getHost(), nameSpace.getPort(), user, password);
		}
		return store;
	}

	private String ns(CIMObjectPath path) {
		String ns = path.getNameSpace();
		return ns != null && !ns.trim().isEmpty() ? ns : nameSpace.getNameSpace();
	}

	private static Map<String, Object> keys(CIMObjectPath path) {
		Map<String, Object> keys = new LinkedHashMap<String, Object>();
		for (CIMProperty k : path.getKeys()) {
			Object raw = k.getValue() == null ? null : k.getValue().getValue();
			keys.put(k.getName(), raw == null ? null : raw.toString());
		}
		return keys;
	}

	private CIMInstance instance(CimStore.Inst i, String[] propertyList) {
		List<CIMProperty> props = new ArrayList<CIMProperty>();
		for (Map.Entry<String, CimStore.Value> e : i.props.entrySet()) {
			if (propertyList != null && !listed(propertyList, e.getKey())) {
				continue;
			}
			props.add(new CIMProperty(e.getKey(), value(e.getValue())));
		}
		return new CIMInstance(path(i.path), props);
	}

	private static boolean listed(String[] list, String name) {
		for (String s : list) {
			if (name.equalsIgnoreCase(s)) {
				return true;
			}
		}
		return false;
	}

	private CIMObjectPath path(CimStore.Path p) {
		CIMObjectPath cop = new CIMObjectPath(p.className, p.namespace != null ? p.namespace : nameSpace.getNameSpace());
		cop.setHost(nameSpace.getHost());
		for (Map.Entry<String, CimStore.Value> e : p.keys.entrySet()) {
			cop.addKey(e.getKey(), value(e.getValue()));
		}
		return cop;
	}

	private CIMValue value(CimStore.Value v) {
		if (v.raw == null) {
			return new CIMValue(null);
		}
		if (!v.array) {
			return new CIMValue(element(v.type, v.raw));
		}
		Vector<Object> vec = new Vector<Object>();
		for (Object o : (List<?>) v.raw) {
			vec.add(element(v.type, o));
		}
		return new CIMValue(vec);
	}

	private Object element(String type, Object raw) {
		if (raw == null) {
			return null;
		}
		switch (type) {
		case "uint16":
			return new UnsignedInt16(((Long) raw).intValue());
		case "uint32":
			return new UnsignedInt32((Long) raw);
		case "uint64":
			return new UnsignedInt64((BigInteger) raw);
		case "sint16":
			return Short.valueOf(((Long) raw).shortValue());
		case "sint32":
			return Integer.valueOf(((Long) raw).intValue());
		case "sint64":
			return raw;
		case "real32":
			return Float.valueOf(((Double) raw).floatValue());
		case "real64":
			return raw;
		case "char16":
			return Character.valueOf(((String) raw).charAt(0));
		case "datetime":
			return new CIMDateTime(CimStore.dateText(raw));
		case "ref":
			return path((CimStore.Path) raw);
		default:
			return raw;
		}
	}
}
