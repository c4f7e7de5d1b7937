/* Stand-in for the SBLIM CIM client library's instance (org.sblim.wbem.cim): class name, object path and properties. */
package org.sblim.wbem.cim;

import java.util.List;

import stubs.cim.CimTypes;

public class CIMInstance extends CimTypes.Instance<CIMObjectPath, CIMProperty> {
	public CIMInstance(CIMObjectPath objectPath, List<CIMProperty> properties) {
		super(objectPath, objectPath.getObjectName(), properties);
	}
}
