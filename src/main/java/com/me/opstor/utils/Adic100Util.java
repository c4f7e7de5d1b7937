package com.me.opstor.utils;

/**
 * ADIC Scalar 100 tape library (SNMP, enterprise 3764) constants.
 */
public class Adic100Util {

	/**
	 * The product name objects tried one after the other to recognise a
	 * Scalar 100: the product display name and the product name of the ADIC
	 * Intelligent Storage MIB (productAgentInfo, .1.3.6.1.4.1.3764.1.1.10).
	 * The index of the one that answered is kept as the device's
	 * "scalarModelIndex".
	 */
	public static final String[] ADIC_S100_DISC_OID = { ".1.3.6.1.4.1.3764.1.1.10.4.0", ".1.3.6.1.4.1.3764.1.1.10.3.0" };
}
