/*
 * Shared logic of the two CIM client stand-ins (javax.wbem.client.CIMClient and org.sblim.wbem.client.CIMClient):
 * the operations, answered from the device data of CimStore, and the turning of the store's plain values into the
 * library's classes. Each library's CIMClient extends this with its own types and says how to make them
 * (newValue, newPath, ...); errors become the library's CIMException (fail).
 * Type parameters: I instance, OP object path, P property, V value, A method argument, E exception.
 */
package stubs.cim;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class CimClientBase<I, OP extends CimTypes.ObjectPath<P, V>, P extends CimTypes.Named<V>, V extends CimTypes.Value, A, E extends Exception> {
	private final CimTypes.NameSpace nameSpace;
	private final String user;
	private final String password;
	private CimStore store;

	/** protocol: only "cim-xml" is known. */
	protected CimClientBase(CimTypes.NameSpace nameSpace, CimTypes.User principal, CimTypes.Password credential, String protocol) throws E {
		if (protocol != null && !protocol.equalsIgnoreCase("cim-xml")) {
			throw fail("CIM_ERR_NOT_SUPPORTED", "protocol " + protocol);
		}
		this.nameSpace = nameSpace;
		this.user = principal == null ? null : principal.getUserName();
		char[] pw = credential == null ? null : credential.getUserPassword();
		this.password = pw == null ? null : new String(pw);
	}

	// ---- the library's own classes ----

	protected abstract E fail(String id, String detail);

	protected abstract V newValue(Object value);

	protected abstract OP newPath(String className, String nameSpace);

	protected abstract P newProperty(String name, V value);

	protected abstract I newInstance(OP path, List<P> properties);

	protected abstract A newArgument(String name, V value);

	protected abstract Object newUint16(int value);

	protected abstract Object newUint32(long value);

	protected abstract Object newUint64(BigInteger value);

	protected abstract Object newDateTime(String text);

	// ---- operations ----

	public Enumeration<I> enumerateInstances(OP path, boolean deep, boolean localOnly) throws E {
		return enumerateInstances(path, deep, localOnly, false, false, null);
	}

	public Enumeration<I> enumerateInstances(OP path, boolean deep, boolean localOnly, boolean includeQualifiers,
			boolean includeClassOrigin, String[] propertyList) throws E {
		try {
			Vector<I> res = new Vector<I>();
			for (CimStore.Inst i : store().enumerate(ns(path), path.getObjectName())) {
				res.add(instance(i, propertyList));
			}
			return res.elements();
		} catch (CimStore.Fault f) {
			throw fail(f.id, f.getMessage());
		}
	}

	public Enumeration<OP> enumerateInstanceNames(OP path) throws E {
		try {
			Vector<OP> res = new Vector<OP>();
			for (CimStore.Inst i : store().enumerate(ns(path), path.getObjectName())) {
				res.add(path(i.path));
			}
			return res.elements();
		} catch (CimStore.Fault f) {
			throw fail(f.id, f.getMessage());
		}
	}

	/** The names of the subclasses of the path's class (all if deep, else the direct ones). */
	public Enumeration<OP> enumerateClassNames(OP path, boolean deep) throws E {
		try {
			Vector<OP> res = new Vector<OP>();
			String ns = ns(path);
			for (String c : store().classNames(ns, path.getObjectName(), deep)) {
				OP p = newPath(c, ns);
				p.setHost(nameSpace.getHost());
				res.add(p);
			}
			return res.elements();
		} catch (CimStore.Fault f) {
			throw fail(f.id, f.getMessage());
		}
	}

	public I getInstance(OP path, boolean localOnly, boolean includeQualifiers) throws E {
		return getInstance(path, localOnly, includeQualifiers, false, null);
	}

	public I getInstance(OP path, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
			String[] propertyList) throws E {
		try {
			return instance(store().get(ns(path), path.getObjectName(), keys(path)), propertyList);
		} catch (CimStore.Fault f) {
			throw fail(f.id, f.getMessage());
		}
	}

	public Enumeration<I> associators(OP path, String assocClass, String resultClass, String role, String resultRole,
			boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws E {
		try {
			Vector<I> res = new Vector<I>();
			for (CimStore.Inst i : store().associators(ns(path), path.getObjectName(), keys(path), assocClass, resultClass, role, resultRole)) {
				res.add(instance(i, propertyList));
			}
			return res.elements();
		} catch (CimStore.Fault f) {
			throw fail(f.id, f.getMessage());
		}
	}

	public Enumeration<OP> associatorNames(OP path, String assocClass, String resultClass, String role, String resultRole)
			throws E {
		try {
			Vector<OP> res = new Vector<OP>();
			for (CimStore.Inst i : store().associators(ns(path), path.getObjectName(), keys(path), assocClass, resultClass, role, resultRole)) {
				res.add(path(i.path));
			}
			return res.elements();
		} catch (CimStore.Fault f) {
			throw fail(f.id, f.getMessage());
		}
	}

	public Enumeration<I> references(OP path, String resultClass, String role, boolean includeQualifiers,
			boolean includeClassOrigin, String[] propertyList) throws E {
		try {
			Vector<I> res = new Vector<I>();
			for (CimStore.Inst i : store().references(ns(path), path.getObjectName(), keys(path), resultClass, role)) {
				res.add(instance(i, propertyList));
			}
			return res.elements();
		} catch (CimStore.Fault f) {
			throw fail(f.id, f.getMessage());
		}
	}

	public Enumeration<OP> referenceNames(OP path, String resultClass, String role) throws E {
		try {
			Vector<OP> res = new Vector<OP>();
			for (CimStore.Inst i : store().references(ns(path), path.getObjectName(), keys(path), resultClass, role)) {
				res.add(path(i.path));
			}
			return res.elements();
		} catch (CimStore.Fault f) {
			throw fail(f.id, f.getMessage());
		}
	}

	/** Answers the method from the device data: returns its return value and puts its output arguments, in order,
	 *  into outArgs (as many as fit). The input arguments are not looked at. */
	public V invokeMethod(OP path, String methodName, A[] inArgs, A[] outArgs) throws E {
		try {
			CimStore.Answer a = store().invoke(ns(path), path.getObjectName(), keys(path), methodName);
			int n = 0;
			for (Map.Entry<String, CimStore.Value> e : a.out.entrySet()) {
				if (outArgs == null || n >= outArgs.length) {
					break;
				}
				outArgs[n++] = newArgument(e.getKey(), value(e.getValue()));
			}
			return value(a.result);
		} catch (CimStore.Fault f) {
			throw fail(f.id, f.getMessage());
		}
	}

	public void close() throws E {
		store = null;
	}

	// ---- from the store's plain values to the library's classes ----

	private CimStore store() {
		if (store == null) {
			store = CimStore.connect(nameSpace.getHost(), nameSpace.getPort(), user, password);
		}
		return store;
	}

	private String ns(OP path) {
		String ns = path.getNameSpace();
		return ns != null && !ns.trim().isEmpty() ? ns : nameSpace.getNameSpace();
	}

	private Map<String, Object> keys(OP path) {
		Map<String, Object> keys = new LinkedHashMap<String, Object>();
		for (P k : path.getKeys()) {
			Object raw = k.getValue() == null ? null : k.getValue().getValue();
			keys.put(k.getName(), raw == null ? null : raw.toString());
		}
		return keys;
	}

	private I instance(CimStore.Inst i, String[] propertyList) {
		List<P> props = new ArrayList<P>();
		for (Map.Entry<String, CimStore.Value> e : i.props.entrySet()) {
			if (propertyList != null && !listed(propertyList, e.getKey())) {
				continue;
			}
			props.add(newProperty(e.getKey(), value(e.getValue())));
		}
		return newInstance(path(i.path), props);
	}

	private static boolean listed(String[] list, String name) {
		for (String s : list) {
			if (name.equalsIgnoreCase(s)) {
				return true;
			}
		}
		return false;
	}

	private OP path(CimStore.Path p) {
		OP cop = newPath(p.className, p.namespace != null ? p.namespace : nameSpace.getNameSpace());
		cop.setHost(nameSpace.getHost());
		for (Map.Entry<String, CimStore.Value> e : p.keys.entrySet()) {
			cop.addKey(e.getKey(), value(e.getValue()));
		}
		return cop;
	}

	private V value(CimStore.Value v) {
		if (v.raw == null) {
			return newValue(null);
		}
		if (!v.array) {
			return newValue(element(v.type, v.raw));
		}
		Vector<Object> vec = new Vector<Object>();
		for (Object o : (List<?>) v.raw) {
			vec.add(element(v.type, o));
		}
		return newValue(vec);
	}

	private Object element(String type, Object raw) {
		if (raw == null) {
			return null;
		}
		switch (type) {
		case "uint16":
			return newUint16(((Long) raw).intValue());
		case "uint32":
			return newUint32((Long) raw);
		case "uint64":
			return newUint64((BigInteger) raw);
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
			return newDateTime(CimStore.dateText(raw));
		case "ref":
			return path((CimStore.Path) raw);
		default:
			return raw;
		}
	}
}
