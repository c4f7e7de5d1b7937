package com.me.opstor.common.mo.helper;

import com.adventnet.persistence.DataObject;
import com.me.opstor.common.components.ComponentModel;
import com.me.opstor.common.metadata.mo.ManagedObject;
import com.me.opstor.license.SANLicenseException;

import java.util.List;
import java.util.Map;

/**
 * Creates the managed objects of a modelled device from the managed object
 * metadata of its model ({@code conf/metadata/mo/<modelId>_mo_metadata.xml})
 * and the components the data collector read.
 */
public interface ManagedObjectHelper {

	/**
	 * Creates the managed objects of all the components, parents first, and
	 * adds their SanManagedObject rows to the data object.
	 * @return true when all were created
	 * @throws SANLicenseException when the licence allows no more disks than the device has
	 */
	public boolean createAllManagedObject(DataObject dataObject) throws SANLicenseException;

	/**
	 * Creates the managed objects of the given components as configured by
	 * the managed object metadata entry, and their children.
	 */
	public void createMOByConfig(DataObject dataObject, ManagedObject managedObject,
			List<ComponentModel> componentModelList, Map<String, Object> parentChildMap);
}
