package com.me.opstor.datacollector;

/**
 * Reads a storage array through its SMI-S provider: the connection test of the discovery and the components
 * of the modelling.
 */
public interface SMISDataCollector
{
	/**
	 * Checks that the provider answers with the array's class.
	 * @return true if the provider has an instance of the array's class
	 * @throws Exception the provider's error (its message starts with the CIM error id, e.g.
	 *             CIMCLIENT_ERR_CONNECTION_FAILED, CIM_ERR_ACCESS_DENIED, CIM_ERR_INVALID_NAMESPACE)
	 */
	boolean pingDevice() throws Exception;

	/** Reads the array's components into the component map the collector was made with. */
	void modelDevice() throws Exception;
}
