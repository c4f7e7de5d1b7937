/*
 * Models an IBM SVC cluster through an IBMSVCHelperImpl that writes into one shared DataObject.
 * The cluster is modelled first, and only when it yields an id other than -1 are controllers,
 * nodes, ports, storage pools, MDisks, VDisks and hosts modelled under that id. The DataObject is
 * then added to persistence and sent through MonitorNotifier in either case. Each step catches its
 * own IBMSVCModellerException, so a failing step does not stop the later ones.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.ibm.svc.IBMSVCException;
import com.me.opstor.utils.ibm.svc.IBMSVCHelper;
import com.me.opstor.utils.ibm.svc.IBMSVCHelperImpl;

import java.util.Properties;

public class IBMSVCModeller implements SANDeviceModeller{
    private String errorMessage = "";
    /**
     * Reassigned on each modelData call. The private model steps read it, so they must only run
     * after modelData has set it.
     */
    private IBMSVCHelper helper;
    private static SANLogger out = new SANLogger(IBMTSSVCModeller.class.getName());
    
    public boolean modelData(Properties moProps,TopoAPI topoApi){
    	boolean isDeviceModelled = false;
    	
    	   try{
	    	   DataObject dataObject = DataAccess.constructDataObject();
	    	   helper = new IBMSVCHelperImpl(moProps, topoApi,dataObject);
	    	  
	    	   long clusterId = modelCluster();
	    	   
	    	   // -1 is modelCluster's starting value and is returned when the helper throws, so
	    	   // the dependent steps are skipped.
	    	   if(clusterId != -1){   		   
	    	        modelController(clusterId);
	    			modelNode(clusterId);
	    			modelPort(clusterId);
	    			modelStoragePool(clusterId);
	    			modelMDiskInfo(clusterId);
	    			modelVDiskInfo(clusterId);
	    			modelHostInfo(clusterId);
	    	        
	    			// On success this replaces whatever a step stored earlier with
	    			// "moName=<name>,", where the name is looked up from the cluster id.
	    			errorMessage="moName="+MODBUtil.getInstance().getMONameForId(clusterId)+",";
	    			isDeviceModelled = true;
	    	   }
	    	   else{
	    	        out.info("IBMSVCModeller.modelData] Cluster is not modelled so skipping the modelling process");
	    	   }
	    	   // Runs after both branches, so the DataObject is stored and sent even when the
	    	   // cluster was not modelled.
	    	   DataAccess.add(dataObject);
    	   		MonitorNotifier.sendData(dataObject, 318, 0, 2);
    	   }
    	   catch(IBMSVCException.IBMSVCConnectionException e){
    		   out.throwing(e);
    		   isDeviceModelled = false;
    	   }
    	   catch(Exception e){
    		   out.throwing(e);
    		   isDeviceModelled = false;
    	   }
    	   out.info("[ IBMSVCModeller.modelData] Modelling completed ");
    	   return isDeviceModelled;
    }
    
    /**
     * Returns the helper's cluster id, or -1 if the helper throws, in which case the exception
     * message is put in errorMessage.
     */
    private long modelCluster(){
	long clusterId = -1;
    	   try{
	    	   clusterId = helper.modelCluster();
    	   }
    	   catch(IBMSVCException.IBMSVCModellerException e){
    		out.throwing(e);
    		errorMessage = e.getMessage();
    	   }
    	   return clusterId;
       }
    
    /**
     * Wraps the helper call so that an IBMSVCModellerException is logged and its message is stored
     * in errorMessage. The node, port and storage pool steps follow the same pattern.
     */
    private boolean modelController(long raidId){
    	 //Model the controller info of the device
    	boolean isControllerModelled = false;
	try{
	    	 isControllerModelled = helper.modelController(raidId);
	    }
	    catch(IBMSVCException.IBMSVCModellerException e){
		out.throwing(e);
		errorMessage = e.getMessage();
	    }   
	    return isControllerModelled;
    }
    
    private boolean modelNode(long raidId){
	boolean isNodeModelled = false;
	try{
	    isNodeModelled = helper.modelNode(raidId);
	}
	catch(IBMSVCException.IBMSVCModellerException e){
	    out.throwing(e);
	    errorMessage = e.getMessage();
	}
	return isNodeModelled;
    }
    
    private boolean modelPort(long raidId){
	boolean isPortModelled = false;
	try{
	    isPortModelled = helper.modelPort(raidId);
	}
	catch(IBMSVCException.IBMSVCModellerException e){
	    out.throwing(e);
	    errorMessage = e.getMessage();
	}
	return isPortModelled;
    }
    
    private boolean modelStoragePool(long raidId){
	boolean isSPModelled = false;
	try{
	    isSPModelled = helper.modelStoragePool(raidId);
	}
	catch(IBMSVCException.IBMSVCModellerException e){
	    out.throwing(e);
	    errorMessage = e.getMessage();
	}
	return isSPModelled;
    }
    
    /**
     * This step and the two after it log a helper failure but leave errorMessage as it was.
     */
    private boolean modelMDiskInfo(long raidId){
	boolean isMDiskModelled = false;
	try{
	    isMDiskModelled = helper.modelMDisk(raidId);
	}
	catch(IBMSVCException.IBMSVCModellerException e){
	    out.throwing(e);
	    e.getMessage(); 
	}
	return isMDiskModelled;
    }
    
    private boolean modelVDiskInfo(long raidId){
	boolean isVDiskModelled = false;
	try{
	    isVDiskModelled = helper.modelVDisk(raidId);
	}
	catch(IBMSVCException.IBMSVCModellerException e){
	    out.throwing(e);
	    e.getMessage(); 
	}
	return isVDiskModelled;
    }
    
    private boolean modelHostInfo(long raidId){
	boolean isHostModelled = false;
	try{
	    isHostModelled = helper.modelHost(raidId);
	}
	catch(IBMSVCException.IBMSVCModellerException e){
	    out.throwing(e);
	    e.getMessage(); 
	}
	return isHostModelled;
    }
    
    public String getErrorMessage() {
    	return errorMessage;
    }
}
