/* Stand-in for the SBLIM CIM client library's instance (org.sblim.wbem.cim): class name, object path and properties. */
package org.sblim.wbem.cim;

import java.util.List;
import java.util.Vector;

public class CIMInstance {
	private final String className;
	private final CIMObjectPath objectPath;
	private final Vector<CIMProperty> properties = new Vector<CIMProperty>();

	public CIMInstance(CIMObjectPath objectPath, List<CIMProperty> properties) {
		this.objectPath = objectPath;
		this.className = objectPath.getObjectName();
		this.properties.addAll(properties);
	}

	public String getClassName() {
		return className;
	}

	public CIMObjectPath getObjectPath() {
		return objectPath;
	}

	/** The property of that name (case ignored), or null. */
	public CIMProperty getProperty(String name) {
		for (CIMProperty p : properties) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	public Vector<CIMProperty> getProperties() {
		return new Vector<CIMProperty>(properties);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("instance of ").append(className).append(" {\n");
		for (CIMProperty p : properties) {
			sb.append("   ").append(p).append('\n');
		}
		return sb.append("};").toString();
	}
}
