/*
 * Models an IBM V3X00 system through an IBMV3X00Util built on a fresh DataObject. The cluster is
 * read first; only when getCluster returns an id other than -1 are the other parts fetched in
 * turn. Most of those steps sit in their own try, so a failure adds a line to errorMsg and the
 * rest still run. The util's dataObject is then stored as a clone and, on server role 2, also sent
 * through MonitorNotifier.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.cli.IBMV3X00Util;

import java.util.Properties;

public class IBMV3X00Modeller implements SANDeviceModeller{

	private SANLogger out = new SANLogger(IBMV3X00Modeller.class.getName());

	/**
	 * Collects one message plus a newline per failed guarded step. It is never cleared, so it
	 * keeps growing across calls on the same instance.
	 */
	private String errorMsg="";
	@Override
	public boolean modelData(Properties deviceProps,TopoAPI topoApi) {
		boolean isModelled = false;
		try{
			DataObject dataObject = DataAccess.constructDataObject();
			IBMV3X00Util util = IBMV3X00Util.getInstance(deviceProps,dataObject,true);
			long clusterId = util.getCluster();
			if(clusterId != -1){
				
				try{
					util.getController();               // Modelling Controller Info
				}
				catch(Exception e){
					errorMsg+=e.getMessage()+"\n";
					out.throwing(e);  
				}

				try{
					util.getPort();										 //Modelling Port Info
				}
				catch(Exception e){
					errorMsg+=e.getMessage()+"\n";
					out.throwing(e);
				}

				try{
					util.getMdisk();                     //Modelling  Mdisk info
				}
				catch(Exception e){
					errorMsg+=e.getMessage()+"\n";
					out.throwing(e);
				}
			                          
				// Disk modelling has no try of its own. An exception here skips every later step,
				// the store and the send, and ends in the outer catch with isModelled false and
				// nothing added to errorMsg.
				util.getDisk();                      //Modelling Disk info
	
				try{
					util.getNode();                      //Modelling Node Info
				}
				catch(Exception e){
					errorMsg+=e.getMessage()+"\n";
					out.throwing(e);
				}

				try{
					util.getStorageVolume();             //Modelling Storage Volume Info
				}
				catch(Exception e){
					errorMsg+=e.getMessage()+"\n";
					out.throwing(e);
				}
	
				try{
					util.getStoragePool();               // Modelling Storage Pool Info
				}
				catch(Exception e){
					errorMsg+=e.getMessage()+"\n";
					out.throwing(e);
				}

				try{
					util.getHost();                      // Modelling Host Info
				}
				catch(Exception e){
					errorMsg+=e.getMessage()+"\n";
					out.throwing(e);
				}

				try{
					util.getIoGroup();                   //  Modelling IO Group Info
				}
				catch(Exception e){
					errorMsg+=e.getMessage()+"\n";
					out.throwing(e);
				}
        
				try{
        	util.getEnclosure();                 // Modelling Enclosure Info
				}
				catch(Exception e){  
					errorMsg+=e.getMessage()+"\n";
					out.throwing(e);
				}

				try{
					util.getEventLog();                  //Modelling Eventlog Info
				}
				catch(Exception e){
					errorMsg+=e.getMessage()+"\n";
					out.throwing(e);
				}
				// Mapping failures are only logged; unlike the steps above, they add nothing to
				// errorMsg.
				try {
					util.getHostVdiskMap();
				} catch (Exception e) {
					out.info("Exception while fetching HostVdiskMapping ,Message :"+e.getMessage());
					out.throwing(e);
				}
				try {
					util.getHostPortMapping();
				} catch(Exception e){
					out.info("Exception while fetching HostPortMapping ,Message :"+e.getMessage());
					out.throwing(e);
				}
				
				// Persistence is given a clone, while the notifier below is handed util.dataObject
				// itself.
				DataAccess.add((DataObject)util.dataObject.clone());
				
				
				// The data is sent only when the server role is 2; on any other role it is stored
				// but not sent.
				if (NmsUtil.getServerRole() == 2) {
					MonitorNotifier.sendData(util.dataObject, 318, 0, 2);
				}
				
				// True once the cluster was found and the disk step, the store and the send
				// succeeded, even if some guarded steps failed.
				isModelled = true;
			}
		}
		catch(Exception e){
			out.throwing(e);
		}
		return isModelled;
	}

	@Override
	public String getErrorMessage(){
		return errorMsg;
	}

}
