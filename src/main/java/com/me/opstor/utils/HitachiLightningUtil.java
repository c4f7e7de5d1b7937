package com.me.opstor.utils;

/**
 * Hitachi Lightning (SVP SNMP agent, enterprise 116) constants.
 */
public class HitachiLightningUtil {

	/**
	 * Scalars of the service processor agent's RAID MIB root
	 * (raidExMibRoot, .1.3.6.1.4.1.116.5.11.4.1.1): the MIB name, the MIB
	 * version and the agent version. A device that answers any of them is a
	 * Lightning array.
	 */
	public static final String[] SVP_ATTRIBUTES = { ".1.3.6.1.4.1.116.5.11.4.1.1.1.0", ".1.3.6.1.4.1.116.5.11.4.1.1.2.0",
			".1.3.6.1.4.1.116.5.11.4.1.1.3.0" };
}
