/* Stand-in for the CIM client library's instance (javax.wbem.cim): class name, object path and properties. */
package javax.wbem.cim;

import java.util.List;

import stubs.cim.CimTypes;

public class CIMInstance extends CimTypes.Instance<CIMObjectPath, CIMProperty> {
	public CIMInstance(CIMObjectPath objectPath, List<CIMProperty> properties) {
		super(objectPath, objectPath.getObjectName(), properties);
	}
}
