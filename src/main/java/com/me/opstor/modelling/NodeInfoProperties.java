package com.me.opstor.modelling;

import java.util.Properties;

/**
 * A Fibre Channel node (HBA) of a host: its properties ({@code WWN},
 * {@code symbName}, and {@code hbaName} once modelled), its ports by port WWN,
 * and whether its managed object has been created.
 */
public class NodeInfoProperties extends Properties {

	private static final long serialVersionUID = 1L;

	/** port WWN -> {@link PortProperties} */
	public Properties portPropertiesTable = new Properties();

	/** true once the node's managed object and rows have been added */
	public boolean commitStatus = false;
}
