package com.me.opstor.modelling;

import com.adventnet.nms.topodb.TopoAPI;

import java.util.Properties;

/**
 * Modeller (inventory) of a storage device. The seed file's
 * {@code dataModeller} names the implementation for a model; after a
 * successful discovery the add-device API loads it by name and calls
 * {@link #modelData(Properties, TopoAPI)}, which creates the device's managed
 * objects and writes its inventory tables.
 */
public interface SANDeviceModeller {

	/**
	 * Models the device with the given properties into the topology and the database.
	 * @return true when the device was modelled
	 */
	public boolean modelData(Properties deviceProps, TopoAPI topoApi);

	/** @return the reason of the last failed modelling, or null */
	public String getErrorMessage();
}
