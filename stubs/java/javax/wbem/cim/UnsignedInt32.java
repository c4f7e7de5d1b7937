/* Stand-in for the CIM client library's uint32 value (javax.wbem.cim): a number 0..4294967295. */
package javax.wbem.cim;

import java.math.BigInteger;

import stubs.cim.CimTypes;

public class UnsignedInt32 extends CimTypes.Unsigned {
	public UnsignedInt32(long value) {
		super(BigInteger.valueOf(value), 32);
	}

	public UnsignedInt32(String value) {
		this(Long.parseLong(value.trim()));
	}
}
