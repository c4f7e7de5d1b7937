/*
 * Shared logic of the CIM client library stand-ins (javax.wbem.cim/javax.wbem.client and
 * org.sblim.wbem.cim/org.sblim.wbem.client): the two libraries have the same classes but for their package, so each
 * of their classes extends the base here of the same role and adds only its constructors (and, where the base makes
 * objects of the library, the makers of its sibling types). Each library's objects equal only objects of the same class.
 */
package stubs.cim;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

public final class CimTypes {
	private CimTypes() {
	}

	/** CIMValue: holds a String, Boolean, Character, Short, Integer, Long, Float, Double, UnsignedInt16/32/64,
	 *  CIMDateTime, CIMObjectPath, a Vector of those (array), or null (NULL). toString: strings in double quotes,
	 *  array elements joined by ",", others as their own text. */
	public abstract static class Value {
		private final Object value;

		protected Value(Object value) {
			this.value = value;
		}

		public Object getValue() {
			return value;
		}

		public boolean isNull() {
			return value == null;
		}

		public boolean equals(Object o) {
			return getClass().isInstance(o) && Objects.equals(((Value) o).value, value);
		}

		public int hashCode() {
			return Objects.hashCode(value);
		}

		public String toString() {
			if (value instanceof Vector) {
				StringBuilder sb = new StringBuilder();
				for (Object o : (Vector<?>) value) {
					if (sb.length() > 0) {
						sb.append(',');
					}
					sb.append(text(o));
				}
				return sb.toString();
			}
			return text(value);
		}

		private static String text(Object o) {
			return o instanceof String ? CimStore.quote((String) o) : String.valueOf(o);
		}
	}

	/** CIMArgument (and base of CIMProperty): name and value; text "name = value". */
	public abstract static class Named<V> {
		private final String name;
		private V value;

		protected Named(String name, V value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public V getValue() {
			return value;
		}

		public void setValue(V value) {
			this.value = value;
		}

		public String toString() {
			return name + " = " + value;
		}
	}

	/** CIMProperty: name and value of an instance property or of a key of an object path; text "name = value;". */
	public abstract static class Property<V> extends Named<V> {
		protected Property(String name, V value) {
			super(name, value);
		}

		public String toString() {
			return super.toString() + ";";
		}
	}

	/** CIMInstance: class name, object path and properties. */
	public abstract static class Instance<OP, P extends Named<?>> {
		private final String className;
		private final OP objectPath;
		private final Vector<P> properties = new Vector<P>();

		protected Instance(OP objectPath, String className, List<P> properties) {
			this.objectPath = objectPath;
			this.className = className;
			this.properties.addAll(properties);
		}

		public String getClassName() {
			return className;
		}

		public OP getObjectPath() {
			return objectPath;
		}

		/** The property of that name (case ignored), or null. */
		public P getProperty(String name) {
			for (P p : properties) {
				if (p.getName().equalsIgnoreCase(name)) {
					return p;
				}
			}
			return null;
		}

		public Vector<P> getProperties() {
			return new Vector<P>(properties);
		}

		public String toString() {
			StringBuilder sb = new StringBuilder("instance of ").append(className).append(" {\n");
			for (P p : properties) {
				sb.append("   ").append(p).append('\n');
			}
			return sb.append("};").toString();
		}
	}

	/** CIMObjectPath: class name, namespace, host and key values. Made from text
	 *  "[//host/][namespace:]Class[.Key="value",...]" (quotes optional; key values are then strings) or from parts;
	 *  toString gives that text with the host and namespace if known. newKey/newValue make the library's own key
	 *  property and value. */
	public abstract static class ObjectPath<P extends Named<V>, V extends Value> {
		private String objectName;
		private String nameSpace;
		private String host;
		private final Vector<P> keys = new Vector<P>();

		protected ObjectPath(String text) {
			CimStore.Path p = CimStore.parsePath(text);
			this.objectName = p.className;
			this.nameSpace = p.namespace;
			String s = text == null ? "" : text.trim();
			if (s.startsWith("//")) {
				int slash = s.indexOf('/', 2);
				host = slash < 0 ? s.substring(2) : s.substring(2, slash);
			}
			for (Map.Entry<String, CimStore.Value> e : p.keys.entrySet()) {
				keys.add(newKey(e.getKey(), newValue(e.getValue().raw)));
			}
		}

		protected ObjectPath(String objectName, String nameSpace) {
			this.objectName = objectName;
			this.nameSpace = nameSpace;
		}

		protected abstract P newKey(String name, V value);

		protected abstract V newValue(Object raw);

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

		public void addKey(String name, V value) {
			keys.add(newKey(name, value));
		}

		/** The key of that name (case ignored), or null. */
		public P getKey(String name) {
			for (P k : keys) {
				if (k.getName().equalsIgnoreCase(name)) {
					return k;
				}
			}
			return null;
		}

		public Vector<P> getKeys() {
			return new Vector<P>(keys);
		}

		public boolean equals(Object o) {
			return getClass().isInstance(o) && canonical().equals(((ObjectPath<?, ?>) o).canonical());
		}

		public int hashCode() {
			return canonical().hashCode();
		}

		private String canonical() {
			StringBuilder sb = new StringBuilder(CimStore.normNs(nameSpace)).append(':').append(String.valueOf(objectName).toLowerCase());
			for (P k : keys) {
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
				P k = keys.get(i);
				V v = k.getValue();
				Object raw = v == null ? null : v.getValue();
				sb.append(i == 0 ? '.' : ',').append(k.getName()).append('=');
				sb.append(getClass().isInstance(raw) ? CimStore.quote(raw.toString()) : String.valueOf(v));
			}
			return sb.toString();
		}
	}

	/** CIMNameSpace: where a CIM server is and which namespace of it is meant, from a URI
	 *  "scheme://host:port/namespace" (scheme http if absent; port 5988 for http, 5989 for https if absent; namespace
	 *  root/cimv2 if absent), the namespace given apart if not null. */
	public abstract static class NameSpace {
		private String scheme = "http";
		private String host = "";
		private int port = -1;
		private String nameSpace = "root/cimv2";

		protected NameSpace(String uri, String nameSpace) {
			String s = uri == null ? "" : uri.trim();
			int sep = s.indexOf("://");
			if (sep >= 0) {
				scheme = s.substring(0, sep).toLowerCase();
				s = s.substring(sep + 3);
			}
			int slash = s.indexOf('/');
			String path = slash < 0 ? "" : s.substring(slash + 1);
			String hostPort = slash < 0 ? s : s.substring(0, slash);
			int colon = hostPort.lastIndexOf(':');
			if (colon > 0 && hostPort.indexOf(']') < colon) {
				port = Integer.parseInt(hostPort.substring(colon + 1).trim());
				hostPort = hostPort.substring(0, colon);
			}
			host = hostPort.trim();
			if (port < 0) {
				port = scheme.equals("https") ? 5989 : 5988;
			}
			String ns = nameSpace != null ? nameSpace : path;
			ns = ns.trim();
			while (ns.startsWith("/")) {
				ns = ns.substring(1);
			}
			while (ns.endsWith("/")) {
				ns = ns.substring(0, ns.length() - 1);
			}
			if (!ns.isEmpty()) {
				this.nameSpace = ns;
			}
		}

		public String getScheme() {
			return scheme;
		}

		public String getHost() {
			return host;
		}

		public int getPort() {
			return port;
		}

		public String getNameSpace() {
			return nameSpace;
		}

		public void setNameSpace(String nameSpace) {
			this.nameSpace = nameSpace;
		}

		public String toString() {
			return scheme + "://" + host + ":" + port + "/" + nameSpace;
		}
	}

	/** CIMDateTime: a CIM timestamp or interval found in the text it is made from (IllegalArgumentException if none). */
	public abstract static class DateTime {
		private final String text;
		private final Calendar calendar;

		protected DateTime(String text) {
			Object[] parsed = CimStore.parseDate(text);
			this.text = (String) parsed[0];
			this.calendar = (Calendar) parsed[1];
		}

		public Calendar getCalendar() {
			return (Calendar) calendar.clone();
		}

		public boolean equals(Object o) {
			return getClass().isInstance(o) && ((DateTime) o).text.equals(text);
		}

		public int hashCode() {
			return text.hashCode();
		}

		public String toString() {
			return text;
		}
	}

	/** UnsignedInt16/32/64: a number 0..2^bits-1 (NumberFormatException "uintN out of range: v" outside). */
	public abstract static class Unsigned extends Number {
		private final BigInteger value;

		protected Unsigned(BigInteger value, int bits) {
			if (value.signum() < 0 || value.bitLength() > bits) {
				throw new NumberFormatException("uint" + bits + " out of range: " + value);
			}
			this.value = value;
		}

		protected BigInteger big() {
			return value;
		}

		public int intValue() {
			return value.intValue();
		}

		public long longValue() {
			return value.longValue();
		}

		public float floatValue() {
			return value.floatValue();
		}

		public double doubleValue() {
			return value.doubleValue();
		}

		public boolean equals(Object o) {
			return getClass().isInstance(o) && ((Unsigned) o).value.equals(value);
		}

		public int hashCode() {
			return value.hashCode();
		}

		public String toString() {
			return value.toString();
		}
	}

	/** CIMException: a CIM error id (e.g. CIM_ERR_ACCESS_DENIED, CIMCLIENT_ERR_CONNECTION_FAILED) that the message
	 *  starts with, and a detail. */
	public abstract static class Failure extends Exception {
		private final String id;

		protected Failure(String id, String detail) {
			super(detail == null ? id : (detail.startsWith(id) ? detail : id + ": " + detail));
			this.id = id;
		}

		public String getID() {
			return id;
		}
	}

	/** UserPrincipal: a user name. */
	public abstract static class User {
		private final String userName;

		protected User(String userName) {
			this.userName = userName;
		}

		public String getUserName() {
			return userName;
		}

		public String getName() {
			return userName;
		}

		public String toString() {
			return userName;
		}
	}

	/** PasswordCredential: a password. */
	public abstract static class Password {
		private final char[] password;

		protected Password(String password) {
			this.password = password == null ? null : password.toCharArray();
		}

		protected Password(char[] password) {
			this.password = password == null ? null : password.clone();
		}

		public char[] getUserPassword() {
			return password == null ? null : password.clone();
		}
	}
}
