/* Stand-in for the SBLIM CIM client library's datetime value (org.sblim.wbem.cim): a CIM timestamp
   (yyyymmddhhmmss.mmmmmm+utc) or interval (ddddddddhhmmss.mmmmmm:000), found in the text it is made from. */
package org.sblim.wbem.cim;

import stubs.cim.CimTypes;

public class CIMDateTime extends CimTypes.DateTime {
	/** IllegalArgumentException if the text holds no CIM datetime. */
	public CIMDateTime(String text) {
		super(text);
	}
}
