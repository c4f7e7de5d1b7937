/* Stand-in for the SBLIM CIM client library's object path (org.sblim.wbem.cim): class name, namespace, host and key values.
   Made from text "[//host/][namespace:]Class[.Key="value",...]" (quotes optional; key values are then strings) or
   from parts; toString gives that text with the host and namespace if known. */
package org.sblim.wbem.cim;

import stubs.cim.CimTypes;

public class CIMObjectPath extends CimTypes.ObjectPath<CIMProperty, CIMValue> {
	public CIMObjectPath(String text) {
		super(text);
	}

	public CIMObjectPath(String objectName, String nameSpace) {
		super(objectName, nameSpace);
	}

	protected CIMProperty newKey(String name, CIMValue value) {
		return new CIMProperty(name, value);
	}

	protected CIMValue newValue(Object raw) {
		return new CIMValue(raw);
	}
}
