/* Stand-in for the CIM client library's value (javax.wbem.cim): holds a String, Boolean, Character, Short, Integer,
   Long, Float, Double, UnsignedInt16/32/64, CIMDateTime, CIMObjectPath, a Vector of those (array), or null (NULL).
   toString: strings in double quotes, array elements joined by ",", others as their own text. */
package javax.wbem.cim;

import stubs.cim.CimTypes;

public class CIMValue extends CimTypes.Value {
	public CIMValue(Object value) {
		super(value);
	}
}
