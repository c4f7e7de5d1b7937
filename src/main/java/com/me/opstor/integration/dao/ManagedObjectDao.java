package com.me.opstor.integration.dao;

import com.me.opstor.integration.bean.ManagedObjectView;

import java.util.List;

/**
 * In ManagedObjectDaoImpl, failures are logged and not thrown. The lookups return null for blank
 * or null input or for no match. getMoNameByModelId returns null for a blank id and an empty list
 * when nothing matches. getModelNameFromProductInfo returns "--" when no row is found.
 */
public interface ManagedObjectDao {

		/**
		 * This method is used to retrieves its child device table 
		 * information based on the Type
		 * When type all , retrieves all monitored device the information
		 * 
		 * @param type 
		 * @return managedObjectView
		 * 
		 */
	public ManagedObjectView  getManagedObjectInfo(String type);

		/**
		 * This method is used to retrieves its child table
		 * information based on the Managed Object Name (Parent Table)
		 * 
		 * @param moName 
		 * @return managedObject
		 * 
		 */
	public ManagedObjectView.ManagedObject  getManagedObjectByMoName(String moName);
	
		/**
		 * This method is used to retrieves its parent table
		 * information based on the SanManagedObject Device Id
		 * 
		 * @param deviceId 
		 * @return managedObject
		 * 
		 */
	 public ManagedObjectView.ManagedObject getManagedObjectByDeviceId(Long deviceId);
		/**
		 * This method is used to get the names of the managed objects
		 * associated with the given Model Id
		 *   
		 * @param modelId
		 * @return  List of MO Names.
		 * 
		 */
	 public List<String>  getMoNameByModelId(String modelId) ;
	 
		/**
		 * This method is used to get the Model Information based on 
		 * the device id 
		 *   
		 * @param deviceId
		 * @return modelName
		 * 
		 */
	 public String getModelNameFromProductInfo(long deviceId);
	
	
}
