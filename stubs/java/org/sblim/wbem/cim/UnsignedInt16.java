/* Stand-in for the SBLIM CIM client library's uint16 value (org.sblim.wbem.cim): a number 0..65535. */
package org.sblim.wbem.cim;

import java.math.BigInteger;

import stubs.cim.CimTypes;

public class UnsignedInt16 extends CimTypes.Unsigned {
	public UnsignedInt16(int value) {
		super(BigInteger.valueOf(value), 16);
	}

	public UnsignedInt16(String value) {
		this(Integer.parseInt(value.trim()));
	}
}
