/* Stand-in for the SBLIM CIM client library's namespace (org.sblim.wbem.cim): where a CIM server is and which namespace of
   it is meant, from a URI "scheme://host:port/namespace" (scheme http if absent; port 5988 for http, 5989 for https
   if absent; namespace root/cimv2 if absent), optionally with the namespace given apart. */
package org.sblim.wbem.cim;

import stubs.cim.CimTypes;

public class CIMNameSpace extends CimTypes.NameSpace {
	public CIMNameSpace(String uri) {
		super(uri, null);
	}

	public CIMNameSpace(String uri, String nameSpace) {
		super(uri, nameSpace);
	}
}
