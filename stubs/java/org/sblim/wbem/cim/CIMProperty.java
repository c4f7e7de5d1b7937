/* Stand-in for the SBLIM CIM client library's property (org.sblim.wbem.cim): name and value of an instance property or of a
   key of an object path. */
package org.sblim.wbem.cim;

public class CIMProperty {
	private final String name;
	private CIMValue value;

	public CIMProperty(String name, CIMValue value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public CIMValue getValue() {
		return value;
	}

	public void setValue(CIMValue value) {
		this.value = value;
	}

	public String toString() {
		return name + " = " + value + ";";
	}
}
