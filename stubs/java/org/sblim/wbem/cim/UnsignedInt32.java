/* Stand-in for the SBLIM CIM client library's uint32 value (org.sblim.wbem.cim): a number 0..4294967295. */
package org.sblim.wbem.cim;

public class UnsignedInt32 extends Number {
	private final long value;

	public UnsignedInt32(long value) {
		if (value < 0 || value > 0xFFFFFFFFL) {
			throw new NumberFormatException("uint32 out of range: " + value);
		}
		this.value = value;
	}

	public UnsignedInt32(String value) {
		this(Long.parseLong(value.trim()));
	}

	public int intValue() {
		return (int) value;
	}

	public long longValue() {
		return value;
	}

	public float floatValue() {
		return value;
	}

	public double doubleValue() {
		return value;
	}

	public boolean equals(Object o) {
		return o instanceof UnsignedInt32 && ((UnsignedInt32) o).value == value;
	}

	public int hashCode() {
		return Long.hashCode(value);
	}

	public String toString() {
		return String.valueOf(value);
	}
}
