/*
 * Declares five lookups, with no implementation here, that return string maps, a
 * ManagedObjectView, a single string or a list of names.
 */
package com.me.opstor.integration.helper;

import com.me.opstor.integration.bean.ManagedObjectView;

import java.util.List;
import java.util.Map;

public interface ManagedObjectHelper {
	
	public  List<Map<String,String>> getManagedObjectInfo(String moName);
	
	public ManagedObjectView getMoByType(String type);
	
	public String getRootDeviceName(String vaultName);
	
	public List<String> getMoNameByModelId(String modelId);
	
	public String getSANSeedXMLAsString();

}
