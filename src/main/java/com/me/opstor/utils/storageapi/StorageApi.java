/*
 * Abstract base for collectors that read a storage device through its API and save the result in
 * the database. The constructor prepares shared state from the device properties: a
 * StorageInstanceBuilder, the process-wide proxy authenticator and, except for status polls, the
 * device certificate. Subclasses implement connection testing and modelling. They pass their
 * collected StorageObject instances to handleStorageObjects, which writes one DataObject per
 * object: raid details first, then each component in the order held in orderToHandleObjects.
 * setDefaultOrder fills that order, and getOrderToProcess derives a separate order from the device
 * model.
 */
package com.me.opstor.utils.storageapi;

import com.adventnet.me.opmanager.server.api.APIUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opmanager.extranet.remote.communication.fw.ProxyServerAuthenticator;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.metadata.device.Order;
import com.me.opstor.common.metadata.device.OrderToProcess;
import com.me.opstor.constants.StorageInstanceBuilder;

import java.net.Authenticator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public abstract class StorageApi {

    private SANLogger out = new SANLogger(StorageApi.class.getName());
    protected APIUtil apiUtil = APIUtil.getInstance();
    protected StorageInstanceBuilder builder=null;
    /**
     * Component codes from StorageAPIConstants, in processing order. It is an instance field that
     * setDefaultOrder only appends to, so it grows across calls on the same object.
     */
    protected List<Integer>orderToHandleObjects = new ArrayList<Integer>();
    public abstract boolean testConnection() throws Exception;
    public abstract void establishConnection() throws Exception;
    public abstract int modelRaid() throws Exception;

    /**
     * The base version returns -1; a subclass overrides it to support status polling.
     */
    public int statusPoll() throws Exception{
        return -1;
    }
    
    protected StorageApi(Properties deviceProps) throws Exception {
    	builder = new StorageInstanceBuilder(deviceProps);
    	// Authenticator.setDefault is global to the JVM, so this sets the authenticator for every
    	// connection in the process, not only for this device.
    	Authenticator.setDefault(ProxyServerAuthenticator.getAuthenticator());
    	String isStatusPoll = deviceProps.getProperty("isStatusPoll");
    	// The certificate is fetched only when the builder has a URL and isStatusPoll is anything
    	// other than exactly "true", compared case-sensitively.
    	if ((isStatusPoll==null || !isStatusPoll.equals("true"))&&builder.url!=null) {
			StorageAPIUtil.getInstance().addCertificateFromURL(builder.url);
		}
    }

    protected int handleStorageObject(StorageObject storageObject) throws Exception {
        // Arrays.asList with a null argument gives a one-element list holding null. A null object
        // therefore fails with NullPointerException in handleStorageObjects, not with its "null or
        // Empty" exception.
        return handleStorageObjects(Arrays.asList(storageObject));
    }

	protected int handleStorageObjects(List<StorageObject> storageObjects) throws Exception {
    	// Appends the default codes after any already in the list. Codes a subclass added earlier
    	// are therefore handled first, and a second call on the same instance visits every
    	// component again.
    	setDefaultOrder();
        StorageApiDBUtil dbutil = new StorageApiDBUtil(builder);
        if (storageObjects != null && !storageObjects.isEmpty()) {
            for (StorageObject obj : storageObjects) {
                // An object without raid details aborts the whole call, but objects earlier in the
                // list have already been written.
                if (obj.raidInfoObject != null && !obj.raidInfoObject.isEmpty()) {
                	// A fresh DataObject is built for each StorageObject. Raid rows go in first,
                	// then components are added in list order; in the default order, node and
                	// chassis come before controllers and ports.
                	DataObject dataObject = DataAccess.constructDataObject();
                	dbutil.processRaidDetails(dataObject, obj.raidInfoObject);
                	for(int order : orderToHandleObjects){
                		switch (order) {
                		case StorageAPIConstants.CONTROLLER_COMPONENT:
                			dbutil.processControllerDetails(dataObject, obj.raidControllerObject);
                			break;
                		case StorageAPIConstants.PORT_COMPONENT:
                			dbutil.processPortDetails(dataObject, obj.portObject);
                			break;
                		case StorageAPIConstants.NODE_COMPONENT:
                			dbutil.processNodeDetails(dataObject, obj.nodeObject);
                			break;
                		case StorageAPIConstants.CHASSIS_COMPONENT:
                			dbutil.processChassisDetails(dataObject, obj.chassisDetailsObject);
                			break;
                		case StorageAPIConstants.HARDWARE_COMPONENT:
                			dbutil.processHardwareDetails(dataObject, obj.hardwareObject);
                			break;
                		case StorageAPIConstants.HOST_COMPONENT:
                			dbutil.processHostDetails(dataObject, obj.hostDetailsObject);
                			break;
                		case StorageAPIConstants.DISK_COMPONENT:
                			dbutil.processDiskDetails(dataObject, obj.diskObject);
                			break;
                		case StorageAPIConstants.STORAGEPOOL_COMPONENT:
                			dbutil.processStoragePoolDetails(dataObject, obj.storagePoolObject);
                			break;
                		case StorageAPIConstants.VOLUME_COMPONENT:
                			dbutil.processVolumeDetails(dataObject,obj.volumeObject);
                			break;
                		case StorageAPIConstants.FOLDER_COMPONENT:
                			dbutil.processFolderDetails(dataObject, obj.folderObject);
                			break;
                		case StorageAPIConstants.VOLUMEGROUP_COMPONENT:
                			dbutil.processVolumeGroupDetails(dataObject, obj.volumeGroupObject);
                			break;
                		case StorageAPIConstants.SNAPSHOT_COMPONENT:
                			dbutil.processVolumeSnapshotDetails(dataObject, obj.snapshotObject);
                			break;
                		case StorageAPIConstants.HOSTGROUP_COMPONENT:
                			dbutil.processHostGroupDetails(dataObject, obj.hostGroupObject);
                			break;
                		case StorageAPIConstants.MEMORY_COMPONENT:
							dbutil.processMemoryDetails(dataObject, obj.memoryObject);
							break;
                		case StorageAPIConstants.LUN_COMPONENT:
                			dbutil.processLunDetails(dataObject, obj.lunObject);
                			break;
                		case StorageAPIConstants.LUNGROUP_COMPONENT:
                			dbutil.processLunGroupDetails(dataObject, obj.lunGroupObject);
                			break;
                		case StorageAPIConstants.FILESYSTEM_COMPONENT:
                			dbutil.processFileSystemDetails(dataObject, obj.fileSystemObject);
                			break;
                		case StorageAPIConstants.SHARED_COMPONENT:
                			dbutil.processSharedDetails(dataObject, obj.sharedObject);
                			break;
                		case StorageAPIConstants.DISKPOOL_COMPONENT:
                			dbutil.processDiskPoolDetails(dataObject, obj.diskPoolObject);
                			break;
                		case StorageAPIConstants.AGGREGATE_COMPONENT:
                			dbutil.processAggregateDetails(dataObject, obj.aggregateObject);
                			break;
                		case StorageAPIConstants.QTREE_COMPONENT:
                			dbutil.processQtreeDetails(dataObject, obj.qtreeObject);
                			break;
                		case StorageAPIConstants.MAPPINGVIEW_COMPONENT:
                			dbutil.processMappingViewDetails(dataObject, obj.mappingViewObject);
                			break;
                		case StorageAPIConstants.PORTCONNECTION_COMPONENT:
                			dbutil.processPortConnectionDetails(dataObject, obj.portConnectionObject);
                			break;
                		case StorageAPIConstants.SHELF_COMPONENT:
                			dbutil.processShelfDetails(dataObject, obj.shelfObject);
                			break;
                		case StorageAPIConstants.VIRTUALSERVER_COMPONENT:
                			dbutil.processVServerDetails(dataObject, obj.vServerObject);
                			break;
                		default:
                			break;
                		}
                	}
                	out.fine("Final DataObject is \n" + dataObject);
                	// The database update receives a clone. The instance sent to MonitorNotifier
                	// below is the one built here, not the one handed to update.
                	DataAccess.update((DataObject) dataObject.clone());
                	if (NmsUtil.getServerRole() == 2) {
                		MonitorNotifier.sendData(dataObject, 318, 1, 1);
                	}

                } else {
                    throw new Exception("No Raid details found");
                }
            }
        } else {
            throw new Exception("Storage Object is null or Empty");
        }
        // Returns 0 on success; every failure path throws instead.
        return 0;
    }
    /**
     * Appends 25 codes, every code except SHELF_COMPONENT, so shelf data is written only if
     * something else adds code 25. The list is not cleared first.
     */
    public void setDefaultOrder() {
		orderToHandleObjects.add(StorageAPIConstants.NODE_COMPONENT);
		orderToHandleObjects.add(StorageAPIConstants.CHASSIS_COMPONENT);
		orderToHandleObjects.add(StorageAPIConstants.CONTROLLER_COMPONENT);
    	orderToHandleObjects.add(StorageAPIConstants.PORT_COMPONENT);
    	orderToHandleObjects.add(StorageAPIConstants.DISK_COMPONENT);
    	orderToHandleObjects.add(StorageAPIConstants.MEMORY_COMPONENT);
		orderToHandleObjects.add(StorageAPIConstants.STORAGEPOOL_COMPONENT);
    	orderToHandleObjects.add(StorageAPIConstants.AGGREGATE_COMPONENT);
		orderToHandleObjects.add(StorageAPIConstants.VOLUME_COMPONENT);
		orderToHandleObjects.add(StorageAPIConstants.VOLUMEGROUP_COMPONENT);
		orderToHandleObjects.add(StorageAPIConstants.DISKPOOL_COMPONENT);
    	orderToHandleObjects.add(StorageAPIConstants.HOST_COMPONENT);
    	orderToHandleObjects.add(StorageAPIConstants.HOSTGROUP_COMPONENT);
    	orderToHandleObjects.add(StorageAPIConstants.PORTCONNECTION_COMPONENT);
		orderToHandleObjects.add(StorageAPIConstants.LUN_COMPONENT);
    	orderToHandleObjects.add(StorageAPIConstants.LUNGROUP_COMPONENT);
    	orderToHandleObjects.add(StorageAPIConstants.VIRTUALSERVER_COMPONENT);
    	orderToHandleObjects.add(StorageAPIConstants.FILESYSTEM_COMPONENT);
    	orderToHandleObjects.add(StorageAPIConstants.SHARED_COMPONENT);
    	orderToHandleObjects.add(StorageAPIConstants.QUOTA_COMPONENT);
    	orderToHandleObjects.add(StorageAPIConstants.QTREE_COMPONENT);
    	orderToHandleObjects.add(StorageAPIConstants.HARDWARE_COMPONENT);
    	orderToHandleObjects.add(StorageAPIConstants.MAPPINGVIEW_COMPONENT);
    	orderToHandleObjects.add(StorageAPIConstants.SNAPSHOT_COMPONENT);
    	orderToHandleObjects.add(StorageAPIConstants.FOLDER_COMPONENT);
    }
    
    public List<Integer> getOrderToProcess() { 
		OrderToProcess  otp = builder.model.getOrderToProcess();
		if(otp!=null) {
			List<Order> orderList = otp.getTabsList();
	    	Integer[] orderArray =  new Integer[orderList.size()];
	    	// Each tab's getId() is used as its array index, so ids must be distinct and lie in
	    	// 0..size-1. An id equal to the size throws ArrayIndexOutOfBoundsException. A
	    	// duplicate id overwrites one slot and leaves another null.
	    	orderList.stream().forEach(order->orderArray[order.getId()]=order.getComponentId()); 
	    	List<Integer> list = new ArrayList<Integer>(Arrays.asList(orderArray));
	    	// Disk is appended when the model leaves it out. For example, tabs (id 1, component 9)
	    	// and (id 0, component 3) give [3, 9, 7].
	    	if(!list.contains(StorageAPIConstants.DISK_COMPONENT)) {
	    		list.add(StorageAPIConstants.DISK_COMPONENT);
	    	}
	    	return list;
		}		
		// A model with no order gives null, not an empty list. This method never changes
		// orderToHandleObjects.
		return null;
    }
}
