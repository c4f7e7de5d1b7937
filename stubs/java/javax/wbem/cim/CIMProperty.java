/* Stand-in for the CIM client library's property (javax.wbem.cim): name and value of an instance property or of a
   key of an object path. */
package javax.wbem.cim;

import stubs.cim.CimTypes;

public class CIMProperty extends CimTypes.Property<CIMValue> {
	public CIMProperty(String name, CIMValue value) {
		super(name, value);
	}
}
