/* Stand-in for the SBLIM CIM client library's method argument (org.sblim.wbem.cim): name and value. */
package org.sblim.wbem.cim;

public class CIMArgument {
	private final String name;
	private CIMValue value;

	public CIMArgument(String name, CIMValue value) {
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
		return name + " = " + value;
	}
}
