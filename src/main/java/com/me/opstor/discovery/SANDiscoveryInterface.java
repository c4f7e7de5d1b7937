package com.me.opstor.discovery;

import java.util.Properties;

/**
 * Discovery (test connection) of a storage device. The seed file's
 * {@code discoveryAlgo} names the implementation for a model; the add-device
 * API loads it by name and calls {@link #discover(Properties)} with the
 * device's properties (ip address, credentials, port, ...).
 */
public interface SANDiscoveryInterface {

	/**
	 * Tests the connection to the device with the given properties; the
	 * implementation may add what it learnt (model name, system name, ...) to them.
	 * @return true when the device answered as a device of this model
	 */
	public boolean discover(Properties deviceProps);

	/** @return the reason of the last failed discovery, or null */
	public String getErrorMsg();
}
