/*
 * Models a storage device through EMCVNXe3Util over one DataObject. Only when getCluster returns
 * an id other than -1 are seven component sections modelled, from storage processors to disks.
 * Each section has its own try, so a failing section is logged and the rest continue. The
 * DataObject is then added through DataAccess and sent via MonitorNotifier, even when the cluster
 * was not found.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.cli.EMCVNXe3Util;

import java.util.Properties;

public class EMCVNXe3Modeller implements SANDeviceModeller {
            /**
             * Starts empty. A license failure stores a message key; any other exception stores
             * descriptive text that includes the exception message.
             */
            String errorMessage = "";
            private static SANLogger out = new SANLogger(EMCVNXe3Modeller.class.getName());

    @Override
    public boolean modelData(Properties deviceProps, TopoAPI topoApi) {

        try {
            DataObject dataObject = DataAccess.constructDataObject();
            EMCVNXe3Util util = EMCVNXe3Util.getInstance(deviceProps, dataObject, true);
            // The cluster call has no local catch, so its failure skips every section and the
            // store, and the result is false.
            long clusterid = util.getCluster();
            if (clusterid != -1) {
                 try{
                    util.getStorageProcessor();
                 }catch(Exception e){
                     out.throwing(e);
                 }
                  try{
                    util.getPort();
                 }catch(Exception e){
                     out.throwing(e);
                 }
                   try{
                    util.getStoragePool();
                 }catch(Exception e){
                     out.throwing(e);
                 }
                  try{
                    util.getIscsiStorage();
                }catch(Exception e){
                     out.throwing(e);
                 }
                  try{
                 util.getVDisk();
                 }catch(Exception e){
                     out.throwing(e);
                 }
                  try{
                  util.getNFS();
                 }catch(Exception e){
                     out.throwing(e);
                 }
                 try{
                 util.getDisk();
                 }catch(Exception e){
                     out.throwing(e);
                 }
            }
            // The util's own dataObject is stored, not the local variable, so everything the util
            // gathered goes out in one add and one send.
            DataAccess.add(util.dataObject);
            MonitorNotifier.sendData(util.dataObject, 318, 0, 2);
        } catch (SANLicenseException e) {
            out.warning("License limit exceeded exception. Message = " + e.getMessage());
            errorMessage = "opstor.admin.license.disk.limit.exceeded";
            return false;
        } 
        
        catch (Exception e) {
            out.warning("Exception while storing EMC VNXe Information. Message = " + e.getMessage());
            out.throwing(e);
            errorMessage = "Exception while storing EMC VNXe Information. Message = " + e.getMessage();
            return false;
        }
        return true;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
