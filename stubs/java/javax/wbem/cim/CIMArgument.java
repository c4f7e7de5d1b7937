/* Stand-in for the CIM client library's method argument (javax.wbem.cim): name and value. */
package javax.wbem.cim;

import stubs.cim.CimTypes;

public class CIMArgument extends CimTypes.Named<CIMValue> {
	public CIMArgument(String name, CIMValue value) {
		super(name, value);
	}
}
