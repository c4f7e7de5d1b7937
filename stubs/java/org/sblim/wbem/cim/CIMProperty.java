/* Stand-in for the SBLIM CIM client library's property (org.sblim.wbem.cim): name and value of an instance property or of a
   key of an object path. */
package org.sblim.wbem.cim;

import stubs.cim.CimTypes;

public class CIMProperty extends CimTypes.Property<CIMValue> {
	public CIMProperty(String name, CIMValue value) {
		super(name, value);
	}
}
