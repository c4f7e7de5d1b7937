package com.me.opstor.integration.helper;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.SANSeedAPI;
import com.me.opstor.integration.bean.ManagedObjectView;
import com.me.opstor.integration.dao.ManagedObjectDao;
import com.me.opstor.integration.dao.ManagedObjectDaoImpl;
import com.me.opstor.utils.SANUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Reads managed objects through the DAO and the topology API, turns numeric status into text for
 * display, and reads SANSeed.xml from the conf directory.
 */
public class ManagedObjectHelperImpl implements ManagedObjectHelper{
	
	private TopoAPI topoApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
	private ManagedObjectDao moDao = new ManagedObjectDaoImpl();
	private CommonServiceHelper commonServiceHelper=new CommonServiceHelperImpl();
	SANLogger out = new SANLogger(ManagedObjectHelperImpl.class.getName());
	
	@Override
	public List<Map<String, String>> getManagedObjectInfo(String type) {
		out.info("ManagedObjectHelperImpl.getManagedObjectInfo] Type :"+ type);
		List<Map<String, String>> modelInfoList = new ArrayList<Map<String, String>>();
		
		//get the list of ManagedObjects by type
		ManagedObjectView raidMos = moDao.getManagedObjectInfo(type);

		//Set to store the model information in order to get the unique list of models
		Set<String> uniqueModelSet = new HashSet<String>();
		// Each object is handled on its own. An exception for one object is logged, and the loop
		// goes on, so only that object's model is left out of the list.
		for (ManagedObjectView.ManagedObject managedObjects : raidMos.getManagedObject()) {
			//Get the Model id corresponding to the Managed Object name
			String modelId = commonServiceHelper.getModelIdFromMoName(managedObjects.getName());
			out.info("ManagedObjectHelperImpl.getManagedObjectInfo] MO Name :"+ managedObjects.getName() + " || Model Id :" + modelId);
			try {
				//Get the property details using SANSeedAPI for the model Id
				Properties properties = null;
				Map<String, String> modelInfoMap= null;
				// The type is matched by case-insensitive substring, in this order, and the first
				// match wins. "host" and "hba" share the host properties. A type that matches none
				// leaves properties null, so the object adds nothing.
				if(type.toLowerCase().indexOf("raid") != -1){
					properties = SANSeedAPI.getRAIDProperty(modelId);
					
				}else if(type.toLowerCase().indexOf("fcswitch") != -1){
					properties = SANSeedAPI.getFCSwitchProperty(modelId);
					
				}else if(type.toLowerCase().indexOf("tapelibrary") != -1){
					properties = SANSeedAPI.getTapeLibraryProperty(modelId);
					
				}else if(type.toLowerCase().indexOf("host") != -1|| type.toLowerCase().indexOf("hba") != -1){
					properties = SANSeedAPI.getHostProperty(modelId);
					
				}else if(type.toLowerCase().indexOf("backupserver") != -1){
					properties = SANSeedAPI.getBackupServerProperty(modelId);
				}
				
				//If the properties returned by the api is not null, then place the model information into a map and add it to the list
				if(properties != null){
					//Apply the vendor, Model and Provide name to get the model information
					String modelInfo = properties.getProperty("vendor","") + " "+properties.getProperty("modelName","") +" "+properties.getProperty("provider","");
					
					//Check if the created modelInfo is unique if so add it to list
					if(uniqueModelSet.add(modelInfo)){
						Set<Object> keySet = properties.keySet();
						modelInfoMap = new HashMap<String, String>();
						for (Object key : keySet) {
							// Every property is copied as a string, not only the three fields in
							// the key.
							modelInfoMap.put(key.toString(),properties.get(key).toString());
						}
						//add the model information map to list
						modelInfoList.add(modelInfoMap);
					}
				}
				
			} catch (Exception e) {
				out.warning("ManagedObjectHelperImpl.getManagedObjectInfo] Exception while geting the Device information from SANSeedAPI , Message :"+ e.getMessage());
				out.throwing(e);
			}	
		}

		out.info("ManagedObjectHelperImpl.getManagedObjectInfo] Model Info List ::"+ modelInfoList);
		return modelInfoList;
	}

	@Override
	public ManagedObjectView getMoByType(String type) {	
		out.info("ManagedObjectHelperImpl.getMoByType]Type :"+type);
		ManagedObjectView managedObjectView = moDao.getManagedObjectInfo(type);

			for(ManagedObjectView.ManagedObject mo : managedObjectView.getManagedObject()){
				String  statusStr = "Clear";
				try{
					// A null or blank status stays "Clear". A status that is not a number is
					// logged and also shown as "Clear".
					if(mo.getStatus() != null && mo.getStatus().trim().length() > 0){
						int severityInt = Integer.parseInt(mo.getStatus());
						// Severities from 4 upwards are shown as Clear
						if (severityInt < 4) { 
							statusStr = SANUtil.getSeverityText(severityInt);
						}						
					}
				}catch(NumberFormatException e){
		out.warning("ManagedObjectHelperImpl.getMoByType] Exception while converting the integer to string for status :"+ mo.getStatus());
				} 
				
				// This overwrites the status inside the view from the DAO, so the caller gets text
				// instead of the number.
				mo.setStatus(statusStr);
				Map<String, String> detailsMap = new HashMap<String, String>();
				detailsMap.put("moName", mo.getName());
			}
		return managedObjectView;
	}
	
	/**
	 * API to get the root device for the given MO Name.
	 * @param : moName : Managed Object Name
	 * @return : String
	 */
	@Override
	public String getRootDeviceName(String moName){
		out.info("ManagedObjectHelperImpl.getRootDeviceName] Mo Name :"+ moName);
		// The input name is the default result. It is returned as is when the name is blank or
		// when a lookup throws one of the caught exceptions.
		String rootMoName = moName;
		if(moName != null && moName.trim().length() > 0){
			ManagedObject tempMo;
			try{
				tempMo = topoApi.getByName(moName);
				// Follows parent keys up to the first object with no parent, so the result is the
				// topmost ancestor.
				while(tempMo.getParentKey()!=null){
					tempMo=topoApi.getByName(tempMo.getParentKey());
				}
				rootMoName=tempMo.getName();
			}catch(RemoteException e){
				out.warning("ManagedObjectHelperImpl.getRootDeviceName] Remote Exception ::" + e.getMessage());
				out.throwing(e);
			}catch(NmsStorageException e){
				out.warning("ManagedObjectHelperImpl.getRootDeviceName] Nms Storage  Exception ::" + e.getMessage());
				out.throwing(e);
			}catch(UserTransactionException e){
				out.warning("ManagedObjectHelperImpl.getRootDeviceName] User Transaction Exception ::" + e.getMessage() );
				out.throwing(e);
			}
		}
		return rootMoName;
	}

	@Override
	public List<String> getMoNameByModelId(String modelId) {
		return moDao.getMoNameByModelId(modelId);
	}
	
	
	/**
	 * API to read the san seed xml from conf and return that as a string
	 * @return XML string
	 */
	@Override
	public String getSANSeedXMLAsString() {
		// The file is resolved under the product root, as <root>conf/SANSeed.xml.
		String fileName = PureUtils.rootDir + "conf" + File.separator + "SANSeed.xml";
		String xmlString = "";
		try{
			BufferedReader in = new BufferedReader(new FileReader( fileName ));
			StringBuffer output = new StringBuffer();
			// readLine drops line terminators, so the XML comes back as one line. If the file
			// cannot be opened, the result is "".
			while((xmlString=in.readLine())!=null){
			 output.append(xmlString);
			}
			xmlString = output.toString();
			in.close();
		}catch(Exception e){
			out.warning("[ManagedObjectHelperImpl.getSANSeedXMLAsString] Exception while reading the san seed xml ");
			out.throwing(e);
		}
		
		return xmlString;

	}
	
	/**
	 * Function to convert a given info string to map , for eg if error message is "DeviceName=ComputUWP,ResourceName=Pool0"
	 * then map prepared will contain the key as DeviceName and value as ComputUWP and the 
	 * key ResourceName will have the given value Pool0
	 * @param errorMessage
	 * @return map of the keys and values in the message
	 */
	private Map<String, String> getInfoMapFromMessage(String errorMessage) {
		out.info("ManagedObjectHelperImpl.getInfoMapFromMessage] Error message :" + errorMessage );
		Map<String, String> infoMap = new HashMap<String, String>();
		if( errorMessage != null && errorMessage.trim().length() > 0){
			if( errorMessage.indexOf(",") != -1){
				String[] infoStrArr = errorMessage.split(",");
				for(String infoStr : infoStrArr ){
					out.info("ManagedObjectHelperImpl.getInfoMapFromMessage] Info string :" +infoStr );
					String[] messageStrArr = infoStr.split("=");
					if( messageStrArr.length == 2){
						infoMap.put(messageStrArr[0], messageStrArr[1]);
					}
				}
			}else{
				infoMap.put("errorMessage",errorMessage );
			}
		}
		
		return infoMap;
	}
}
