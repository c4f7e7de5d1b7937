package com.me.opstor.utils;

/**
 * Infortrend RAID (SNMP, enterprise 1714) constants.
 */
public class InfortrendUtil {

	/**
	 * The subtrees of the Infortrend RAID MIB revisions, in the order they
	 * are tried. The first four hold the RAID objects directly; the later ones
	 * hold them one level deeper (the discovery then keeps the subtree with
	 * ".1" appended as the device's enterprise OID).
	 */
	public static final String[] ENTERPRISE_OID = { ".1.3.6.1.4.1.1714.1.1", ".1.3.6.1.4.1.1714.1.2", ".1.3.6.1.4.1.1714.1.3",
			".1.3.6.1.4.1.1714.1.4", ".1.3.6.1.4.1.1714.2" };

	/**
	 * One object to GET under each subtree of {@link #ENTERPRISE_OID} (same
	 * index): the first object of the system group (RAID subtree + .1.1.0),
	 * the controller's firmware major version.
	 */
	public static final String[] INFORTREND_DISC_OID = { ".1.3.6.1.4.1.1714.1.1.1.1.0", ".1.3.6.1.4.1.1714.1.2.1.1.0",
			".1.3.6.1.4.1.1714.1.3.1.1.0", ".1.3.6.1.4.1.1714.1.4.1.1.0", ".1.3.6.1.4.1.1714.2.1.1.1.0" };
}
