/* Stand-in for the SBLIM CIM client library's method argument (org.sblim.wbem.cim): name and value. */
package org.sblim.wbem.cim;

import stubs.cim.CimTypes;

public class CIMArgument extends CimTypes.Named<CIMValue> {
	public CIMArgument(String name, CIMValue value) {
		super(name, value);
	}
}
