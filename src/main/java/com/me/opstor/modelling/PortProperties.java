package com.me.opstor.modelling;

import java.util.Properties;

/**
 * A port of a Fibre Channel node: its properties ({@code WWN},
 * {@code symbName}, {@code portFcId}, {@code portType}), its port number
 * (-1 when unknown) and whether its managed object has been created.
 */
public class PortProperties extends Properties {

	private static final long serialVersionUID = 1L;

	public int portNumber = -1;

	/** true once the port's managed object and rows have been added */
	public boolean commitStatus = false;
}
