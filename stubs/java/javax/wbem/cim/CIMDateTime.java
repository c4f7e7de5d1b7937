/* Stand-in for the CIM client library's datetime value (javax.wbem.cim): a CIM timestamp
   (yyyymmddhhmmss.mmmmmm+utc) or interval (ddddddddhhmmss.mmmmmm:000), found in the text it is made from. */
package javax.wbem.cim;

import stubs.cim.CimTypes;

public class CIMDateTime extends CimTypes.DateTime {
	/** IllegalArgumentException if the text holds no CIM datetime. */
	public CIMDateTime(String text) {
		super(text);
	}
}
