package com.me.opstor.modelling;

import java.util.Properties;

/**
 * Keeps the Fibre Channel nodes (HBAs) seen on the fabric, by the IP address
 * of the host they belong to: for each IP address a table of
 * {@link NodeInfoProperties} keyed by node WWN, each with its ports. Host
 * modelling ({@link com.me.opstor.modelling.raid.HostDataModeller}) creates
 * the HBA and HBA port managed objects from it and marks them committed.
 */
public class NodeModeller {

	/** IP address -> (node WWN -> {@link NodeInfoProperties}) */
	private static final Properties nodePropertiesTable = new Properties();

	public static Properties getNodePropertiesTable() {
		return nodePropertiesTable;
	}
}
