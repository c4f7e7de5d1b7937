/* Stand-in for the CIM client library's namespace (javax.wbem.cim): where a CIM server is and which namespace of
   it is meant, from a URI "scheme://host:port/namespace" (scheme http if absent; port 5988 for http, 5989 for https
   if absent; namespace root/cimv2 if absent), optionally with the namespace given apart. */
package javax.wbem.cim;

public class CIMNameSpace {
	private String scheme = "http";
	private String host = "";
	private int port = -1;
	private String nameSpace = "root/cimv2";

	public CIMNameSpace(String uri) {
		this(uri, null);
	}

	public CIMNameSpace(String uri, String nameSpace) {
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
