/* Stand-in for the SBLIM CIM client library's value (org.sblim.wbem.cim): holds a String, Boolean, Character, Short, Integer,
   Long, Float, Double, UnsignedInt16/32/64, CIMDateTime, CIMObjectPath, a Vector of those (array), or null (NULL).
   toString: strings in double quotes, array elements joined by ",", others as their own text. */
package org.sblim.wbem.cim;

import java.util.Objects;
import java.util.Vector;

import stubs.cim.CimStore;

public class CIMValue {
	private final Object value;

	public CIMValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public boolean isNull() {
		return value == null;
	}

	public boolean equals(Object o) {
		return o instanceof CIMValue && Objects.equals(((CIMValue) o).value, value);
	}

	public int hashCode() {
		return Objects.hashCode(value);
	}

	public String toString() {
		if (value instanceof Vector) {
			StringBuilder sb = new StringBuilder();
			for (Object o : (Vector<?>) value) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(text(o));
			}
			return sb.toString();
		}
		return text(value);
	}

	private static String text(Object o) {
		return o instanceof String ? CimStore.quote((String) o) : String.valueOf(o);
	}
}
