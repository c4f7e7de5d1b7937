/* Stand-in for the SBLIM CIM client library's uint64 value (org.sblim.wbem.cim): a number 0..2^64-1. */
package org.sblim.wbem.cim;

import java.math.BigInteger;

import stubs.cim.CimTypes;

public class UnsignedInt64 extends CimTypes.Unsigned {
	public UnsignedInt64(BigInteger value) {
		super(value, 64);
	}

	public UnsignedInt64(String value) {
		this(new BigInteger(value.trim()));
	}

	public UnsignedInt64(long value) {
		this(BigInteger.valueOf(value));
	}

	public BigInteger bigIntValue() {
		return big();
	}
}
