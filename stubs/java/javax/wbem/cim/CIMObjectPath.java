/* Stand-in for the CIM client library's object path (javax.wbem.cim): class name, namespace, host and key values.
   Made from text "[//host/][namespace:]Class[.Key="value",...]" (quotes optional; key values are then strings) or
   from parts; toString gives that text with the host and namespace if known. */
package javax.wbem.cim;

import java.util.Map;
import java.util.Vector;

import stubs.cim.CimStore;

public class CIMObjectPath {
	private String objectName;
	private String nameSpace;
	private String host;
	private final Vector<CIMProperty> keys = new Vector<CIMProperty>();

	public CIMObjectPath(String text) {
		CimStore.Path p = CimStore.parsePath(text);
		this.objectName = p.className;
		this.nameSpace = p.namespace;
		String s = text == null ? "" : text.trim();
		if (s.startsWith("//")) {
			int slash = s.indexOf('/', 2);
			host = slash < 0 ? s.substring(2) : s.substring(2, slash);
		}
		for (Map.Entry<String, CimStore.Value> e : p.keys.entrySet()) {
			keys.add(new CIMProperty(e.getKey(), new CIMValue(e.getValue().raw)));
		}
	}

	public CIMObjectPath(String objectName, String nameSpace) {
		this.objectName = objectName;
		this.nameSpace = nameSpace;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void addKey(String name, CIMValue value) {
		keys.add(new CIMProperty(name, value));
	}

	/** The key of that name (case ignored), or null. */
	public CIMProperty getKey(String name) {
		for (CIMProperty k : keys) {
			if (k.getName().equalsIgnoreCase(name)) {
				return k;
			}
		}
		return null;
	}

	public Vector<CIMProperty> getKeys() {
		return new Vector<CIMProperty>(keys);
	}

	public boolean equals(Object o) {
		return o instanceof CIMObjectPath && canonical().equals(((CIMObjectPath) o).canonical());
	}

	public int hashCode() {
		return canonical().hashCode();
	}

	private String canonical() {
		StringBuilder sb = new StringBuilder(CimStore.normNs(nameSpace)).append(':').append(String.valueOf(objectName).toLowerCase());
		for (CIMProperty k : keys) {
			sb.append(',').append(k.getName().toLowerCase()).append('=').append(k.getValue());
		}
		return sb.toString();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (host != null && !host.isEmpty()) {
			sb.append("//").append(host).append('/');
		}
		if (nameSpace != null && !nameSpace.isEmpty()) {
			sb.append(nameSpace).append(':');
		}
		sb.append(objectName);
		for (int i = 0; i < keys.size(); i++) {
			CIMProperty k = keys.get(i);
			CIMValue v = k.getValue();
			Object raw = v == null ? null : v.getValue();
			sb.append(i == 0 ? '.' : ',').append(k.getName()).append('=');
			sb.append(raw instanceof CIMObjectPath ? CimStore.quote(raw.toString()) : String.valueOf(v));
		}
		return sb.toString();
	}
}
