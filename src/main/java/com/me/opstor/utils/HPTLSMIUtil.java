/*
 * Static helpers for tape-library polling. They turn numeric Fibre Channel code strings into
 * display labels, append one row per call to caller-supplied DataObjects for the library component
 * tables, and reconcile a library's tape drives with the latest CIM instances. updateTapeDrives
 * compares the drive keys seen on the previous poll with the current ones. Previous keys are
 * cached per library name in tapeDrivePkList, or read from the database on a cache miss. It then
 * adds, refreshes or removes drives, raises events, and writes the new drive count. It relies on
 * getNoOfTapeDrives and createDriveIndexForNewTapeDrive for direct database reads, and every
 * update it makes goes into the DataObject the caller passes in.
 */
package com.me.opstor.utils;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;
import com.me.opstor.maps.ImageCreator;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;

/**
 * Holds no instance state: every member is static, and the superclass supplies the generateEvent
 * call that the drive reconciliation uses to raise events.
 */
public class HPTLSMIUtil extends AbstractStorageStatusPoller{

	static SANLogger out = new SANLogger(HPTLSMIUtil.class.getName());

	
	/**
	 * Blank, null or non-numeric input fails parsing and falls back to 0, so it yields "Unknown"
	 * instead of throwing. Only 0, 1, 10 to 18 and 16000 to 65535 get their own label. For
	 * example, "15" gives "F" and " 16005 " gives "Vendor Reserved" after trimming. Values 2 to 9,
	 * 19 to 15999, negatives and anything above 65535 keep the "Unknown" default.
	 */
	public static String getFCPortType(String portTypeNum) throws Exception {
		
		out.fine("FCPort Type  :: "+portTypeNum);
		// The chained comparisons below pick the label, not this array.
		String[] types = new String[] {
			"Unknown", "Other", "N", "NL","F/NL","Nx","E","F","FL","B","G","Vendor Reserved"
		};
		
		String portType = "Unknown";
		int typeNum = 0;

		try {
			typeNum = Integer.parseInt(portTypeNum.trim());
		} catch (Exception ex) {
			typeNum = 0;
		}
		
		if (typeNum == 0) {
			portType = "Unknown";
		} else if (typeNum == 1) {
			portType = "Other";
		} else if (typeNum == 10) {
			portType = "N";
		} else if (typeNum == 11) {
			portType = "NL";
		} else if (typeNum == 12) {
			portType = "F/NL";
		} else if (typeNum == 13) {
			portType = "Nx";
		} else if (typeNum == 14) {
			portType = "E";
		} else if (typeNum == 15) {
			portType = "F";
		} else if (typeNum == 16) {
			portType = "FL";
		} else if (typeNum == 17) {
			portType = "B";
		} else if (typeNum == 18) {
			portType = "G";
		} else if (typeNum >= 16000 && typeNum <= 65535) {
			portType = "Vendor Reserved";
		}
		return portType;
	}

	/**
	 * Uses the same parsing fallback as getFCPortType: unparsable or null input becomes 0. Codes 0
	 * to 11 map one to one (for example "4" gives "FC"), and any other integer falls through the
	 * default branch and keeps "Unknown".
	 */
	public static String getFCPortLinkTechnology(String linkTypeNum) throws Exception {
		String linkType = "Unknown";
		int linkNum = 0;

		try {
			linkNum = Integer.parseInt(linkTypeNum.trim());
		} catch (Exception ex) {
			linkNum = 0;
		}
		switch (linkNum) {
			case 0 : 
				linkType = "Unknown";
				break;
			case 1 : 
				linkType = "Other";
				break;
			case 2 : 
				linkType = "Ethernet";
				break;
			case 3 : 
				linkType = "IB";
				break;
			case 4 : 
				linkType = "FC";
				break;
			case 5 : 
				linkType = "FDDI";
				break;
			case 6 : 
				linkType = "ATM";
				break;
			case 7 : 
				linkType = "Token Ring";
				break;
			case 8 : 
				linkType = "Frame Relay";
				break;
			case 9 :
				linkType = "Infrared";
				break;
			case 10 :
				linkType = "BlueTooth";
				break;
			case 11 :
				linkType = "Wireless LAN";
				break;
			default: 
				break;
		}
		return linkType; 
	}

	/**
	 * Only the listed sparse codes have labels. For example, "8" gives "SCSI - FCP" and "255"
	 * gives "Vendor Unique", while an unlisted value such as "7", or text that fails to parse,
	 * returns "Unknown".
	 */
	public static String getActiveFC4Type(String fc4TypeNum) throws Exception
	{
		String fc4Type = "Unknown";
		int fc4Num = 0;

		try {
			fc4Num = Integer.parseInt(fc4TypeNum.trim());
		} catch (Exception ex) {
			fc4Num = 0;
		}

		switch (fc4Num)
		{
			case 0 : 
				fc4Type = "Unknown";
				break;
			case 1 : 
				fc4Type = "Other";
				break;
			case 4:
				fc4Type = "ISO/IEC 8802 - 2 LLC";
				break;
			case 5 :
				fc4Type = "IP over FC";
				break;
			case 8 :
				fc4Type = "SCSI - FCP";
				break;  
			case 9 :
				fc4Type = "SCSI - GPP";
				break;  
			case 17 :
				fc4Type = "IPI - 3 Master";
				break;  
			case 18 :
				fc4Type = "IPI - 3 Slave";
				break;  
			case 19 :
				fc4Type = "IPI - 3 Peer";
				break;  
			case 21 :
				fc4Type = "CP IPI - 3 Master";
				break;  
			case 22 :
				fc4Type = "CP IPI - 3 Slave";
				break;  
			case 23 :
				fc4Type = "CP IPI - 3 Peer";
				break;  
			case 25 :
				fc4Type = "SBCCS Channel";
				break;  
			case 26 :
				fc4Type = "SBCCS Control Unit";
				break;  
			case 27 :
				fc4Type = "FC-SB-2 Channel";
				break;  
			case 28 :
				fc4Type = "FC-SB-2 Control Unit";
				break;  
			case 32 :
				fc4Type = "Fibre Channel Services (FC-GS, FC-GS-2, FC-GS-3)";
				break;  
			case 34 :
				fc4Type = "FC-SW";
				break;  
			case 36 :
				fc4Type = "FC - SNMP";
				break;  
			case 64 :
				fc4Type = "HIPPI - FP";
				break;  
			case 80 :
				fc4Type = "BBL Control";
				break;  
			case 81 :
				fc4Type = "BBL FDDI Encapsulated LAN PDU";
				break;  
			case 82 :
				fc4Type = "BBL 802.3 Encapsulated LAN PDU";
				break;  
			case 88 :
				fc4Type = "FC - VI";
				break;  
			case 96 :
				fc4Type = "FC - AV";
				break;  
			case 255:
				fc4Type = "Vendor Unique";
				break;
			default:
				break;
		}
		return fc4Type;
	}

/**
 * Reads every HPTLChangerDevice row whose DEVICE_ID equals devId and returns CHANGERDEV_NAME from
 * the last row the iterator yields. It returns null when no row matches or when the lookup throws;
 * the exception is logged, not propagated.
 */
public static String getChangerName(Long devId) { 
		String version=null;
		try{
			Column column1 = new Column("HPTLChangerDevice", "DEVICE_ID");
            Criteria criteria1 = new Criteria(column1, devId, 0);
            DataObject sanDO = DataAccess.get("HPTLChangerDevice", criteria1);
            Iterator sanMOIter = sanDO.getRows("HPTLChangerDevice");
            while(sanMOIter.hasNext()){
                Row row = (Row)sanMOIter.next();
		 		version= (String)row.get("CHANGERDEV_NAME");
            }			
		}catch(Exception e){
			out.warning("Exception while trying to fetch the changerName HPTLChangerDevice "+devId);
			out.throwing("HPTLSMIUtil","getChangerName",e);
		}
		return version;
	}


	/**
	 * This and the other add...Row helpers below only build a Row and append it to the supplied
	 * DataObject; none of them calls DataAccess, so storing the row is left to whoever owns that
	 * DataObject. Integer and double arguments are boxed before set.
	 */
	public static void addHPTLChangerDeviceRow(DataObject changerObj, long devId,int changerIdx, int changerNo, String changerId, String sysName, String mediaFlip, String eltName, String caption, String desc, String avail, String status) throws Exception{
			
			Row changerRow = new Row("HPTLChangerDevice");
			changerRow.set("DEVICE_ID",devId);
			changerRow.set("CHANGERDEV_IDX",new Integer(changerIdx));
			changerRow.set("CHANGERDEV_NO", new Integer(changerNo));
			changerRow.set("CHANGERDEV_ID", changerId);
			changerRow.set("CHANGERDEV_SYS_NAME", sysName);
			changerRow.set("MEDIAFLIP_SUPPORT", mediaFlip);
			changerRow.set("CHANGERDEV_NAME", eltName);
			changerRow.set("CHANGERDEV_CAPTION", caption);
			changerRow.set("CHANGERDEV_DESCRIPTION", desc);
			changerRow.set("CHANGERDEV_AVAILABILITY", avail);
			changerRow.set("CHANGERDEV_OPERSTATUS", status);
			
			changerObj.addRow(changerRow);
	}

	/**
	 * DEVICE_ID holds the owning library's id and DRIVEDEVICE_ID the drive's own id.
	 * updateTapeDrives later looks rows up by DEVICE_ID plus DRIVE_NAME to recover DRIVEDEVICE_ID.
	 */
	public static void addHPTLTapeDriveRow(DataObject driveObj, long devId, long driveDevId, String driveName, String driveEltName, String needsCleaning, double mntCount) throws Exception {
			
			Row driveRow = new Row("HPTLTapeDrive");
			driveRow.set("DEVICE_ID", devId);
			driveRow.set("DRIVEDEVICE_ID",driveDevId);
			driveRow.set("DRIVE_NAME", driveName);
			driveRow.set("DRIVE_ELT_NAME", driveEltName);
			driveRow.set("CLEAN_ENABLED", needsCleaning);
			driveRow.set("MNT_COUNT", new Double(mntCount));
			driveObj.addRow(driveRow);
	}

	public static void addHPTLChassisRow(DataObject chassisObj, long devId,String tag, String lockPresent, String securityBr, String eltName, String isLocked, String manufacturer, String model, String slNo) throws Exception {
			
			Row chassisRow = new Row("HPTLChassis");
			chassisRow.set("DEVICE_ID",devId);
			chassisRow.set("MANUFACTURER",manufacturer);
			chassisRow.set("MODEL",model);
			chassisRow.set("SERIALNO",slNo);
			chassisRow.set("LOCK_PRESENT", lockPresent);
			chassisRow.set("SECURITY_BREACH", securityBr);
			chassisRow.set("IS_LOCKED", isLocked);
			chassisRow.set("CHASSIS_TAG", tag);
			chassisRow.set("CHASSIS_ELMT_NAME", eltName);
			chassisObj.addRow(chassisRow);
	}

	public static void addHPTLStorageMediaLocationRow(DataObject mediaLcnObj, long devId, int idx, String tag, String locationType, String coord, String mediaType, int mediaCapacity, String model, String manufacturer) throws Exception {
		
		Row mediaLcnRow = new Row("HPTLStorageMediaLocation");
		mediaLcnRow.set("DEVICE_ID", devId);
		mediaLcnRow.set("LOC_IDX", new Integer(idx));
		mediaLcnRow.set("LOC_TAG",tag);
		mediaLcnRow.set("LOC_TYPE", locationType);
		mediaLcnRow.set("LOC_COORD", coord);
		mediaLcnRow.set("MEDIA_TYPES", mediaType);
		mediaLcnRow.set("CAPACITY", new Integer(mediaCapacity));
		mediaLcnRow.set("MODEL", model);
		mediaLcnRow.set("MANUFACTURER", manufacturer);
		mediaLcnObj.addRow(mediaLcnRow);
	}

	public static void addHPTLMagazineRow(DataObject magObj, long devId,String tag, String locType, String coord, String mediaType, int capacity) throws Exception {
		
		Row magRow = new Row("HPTLMagazine");
		magRow.set("DEVICE_ID", devId);
		magRow.set("MAG_TAG", tag);
		magRow.set("LOC_TYPE", locType);
		magRow.set("MAG_COORD", coord);
		magRow.set("MEDIA_TYPES", mediaType);
		magRow.set("CAPACITY", new Integer(capacity));
		magObj.addRow(magRow);
	}

	public static void addHPTLInterfaceManagerRow(DataObject mgrObj, long devId, String mgrName, String eltName, String status, String ownerName, String contact) throws Exception {
		
		Row mgrRow = new Row("HPTLInterfaceManager");
		mgrRow.set("DEVICE_ID", devId);
		mgrRow.set("MGR_NAME", mgrName);
		mgrRow.set("MGR_ELT_NAME", eltName);
		mgrRow.set("MGR_STATUS", status);
		mgrRow.set("MGR_OWNERNAME", ownerName);
		mgrRow.set("MGR_CONTACT", contact);
		mgrObj.addRow(mgrRow);
	}

	public static void addHPTLFCPortRow(DataObject portFCObj, long devId,int portIdx, String portName, String portEltName, String portOpStatus, String portType, String portLinkTech, String portWWN, String portDevId, String portNetAdd, String portSpeedStr) throws Exception{
			
			Row fcRow = new Row("HPTLFCPort");
			fcRow.set("DEVICE_ID",devId);
			fcRow.set("FCPORT_IDX",new Integer(portIdx));
			fcRow.set("FCPORT_NAME", portName);
			fcRow.set("FCPORT_DEVICEID", portDevId);
			fcRow.set("FCPORT_ELMTNAME", portEltName);
			fcRow.set("FCPORT_TYPE", portType);
			fcRow.set("FCPORT_LINKTECH", portLinkTech);
			fcRow.set("FCPORT_OPERSTATUS", portOpStatus);
			fcRow.set("FCPORT_NETADDRESS", portNetAdd);
			fcRow.set("FCPORT_PER_ADDRESS", portWWN);
			fcRow.set("FCPORT_SPEED", portSpeedStr);
			
			portFCObj.addRow(fcRow);
	}

	/**
	 * Cache of the drive key list from the last poll, keyed by library name. It is static, so it
	 * lives for the whole process and is shared by every call; a library not yet polled has no
	 * entry.
	 */
	static Properties tapeDrivePkList = new Properties();

	/**
	 * For each added, existing and deleted key, work runs in its own try block, so one bad drive
	 * is logged and skipped without stopping the others. All row changes go into hptlDO. Event
	 * properties are passed to generateEvent.
	 */
	public static void updateTapeDrives(DataObject hptlDO,Properties moProps,CIMClient client,String systemName,String tlName,Long tlDeviceId,Hashtable tapeDriveInstList,List tapeDrivePackInst) throws Exception {

		out.finest("updateTapeDrives");
		DataObject tlDO = null;
		
		ArrayList lastTapeDrivePKList = null;
		
		// Calculating the Added, Existing and Deleted Keys
		out.fine("updateTapeDrives getting DiskDrive Last PK List");
		// On a cache miss the previous keys come from the stored LibraryTapeDrive rows of this
		// library, built from LIBRARY_ID and DRIVE_ELEMENT_ID.
		lastTapeDrivePKList = (ArrayList)tapeDrivePkList.get(tlName);
		if(lastTapeDrivePKList == null) {
			lastTapeDrivePKList = UpdateUtil.getPKList(tlDeviceId,"LibraryTapeDrive","LIBRARY_ID",new String[]{"LIBRARY_ID","DRIVE_ELEMENT_ID"});

		}
		// The current keys are the keys of tapeDriveInstList, and each one maps to the CIM
		// instance used below.
		ArrayList latestTapeDrivePKList = new ArrayList(tapeDriveInstList.keySet());

		UpdateUtil.ResyncKeys resyncKeys = (new UpdateUtil()).getResyncKeys(lastTapeDrivePKList, latestTapeDrivePKList);
		String drivePk = null;
		int noOfTapeDrives = 0;
		// The stored drive count is the base that adds and deletes adjust. If it cannot be read,
		// the exception is rethrown before any row or event is produced.
		try {
			noOfTapeDrives = getNoOfTapeDrives(tlDeviceId);
		}
		catch(Exception e) {
			out.warning("Problem while getting the TOTAL NO DRIVES - "+e.getMessage());
			out.throwing(e);
			throw e;
		}
		
		// Adding 
		for(int i=0;i<resyncKeys.addedKeys.size();i++) {
		drivePk = (String)resyncKeys.addedKeys.get(i);
		try {
			// A key must split into exactly two parts, library id then drive id; keys with any
			// other count are silently skipped.
			String[] keys = UpdateUtil.getKeyValues(drivePk);
			if(keys.length == 2) {
			String libraryId = keys[0];
			String driveId = keys[1];

			CIMInstance driveInst = (CIMInstance)tapeDriveInstList.get(drivePk);
			
			String driveName = driveId;

			// Computed from the database, so the new drive takes the stored maximum DRIVE_INDEX
			// plus one.
			int driveIndex = createDriveIndexForNewTapeDrive(tlDeviceId);
			// Fallback name when ElementName is absent. For example, drive id "3" with index 4
			// gives "3Drive 4"; a present ElementName replaces it in lower case, and double quotes
			// are stripped either way.
			String driveEltName = driveName+"Drive "+driveIndex;
			if(driveInst.getProperty("ElementName") != null && !driveInst.getProperty("ElementName").getValue().isNull()) {
				driveEltName = driveInst.getProperty("ElementName").getValue().toString().toLowerCase();
			}
			driveEltName = driveEltName.replaceAll("\"","");

			String driveManf ="HP";

			String statusIdx = "2";
			String driveOpStatus = "";
			// The status shown is taken from the fixed index "2" whenever the OperationalStatus
			// property is present and non-null. Without the property it stays the empty string,
			// which the event logic below treats as neither lost nor stopped.
			if(driveInst.getProperty("OperationalStatus") != null && !driveInst.getProperty("OperationalStatus").getValue().isNull()) {
				driveOpStatus = SMIArrayUtil.getOperStatus(statusIdx);
			}
			String driveNo = "NotAvailable";
			if(driveInst.getProperty("DeviceNumber") != null && !driveInst.getProperty("DeviceNumber").getValue().isNull()) {
				driveNo = driveInst.getProperty("DeviceNumber").getValue().toString();
			}
			String needsCleaning = "NotAvailable";
			if(driveInst.getProperty("NeedsCleaning") != null && !driveInst.getProperty("NeedsCleaning").getValue().isNull()) {
				needsCleaning = driveInst.getProperty("NeedsCleaning").getValue().toString();
			}

			String mntCountTemp = "0";
			if(driveInst.getProperty("MountCount") != null && !driveInst.getProperty("MountCount").getValue().isNull()) {
				mntCountTemp = driveInst.getProperty("MountCount").getValue().toString();
			}
			// An unparsable MountCount becomes 0 instead of failing the drive.
			double mntCount = 0;
			try {
				mntCount = Double.parseDouble(mntCountTemp);
			} catch (Exception e) {
				mntCount = 0;
			}

			String driveModel = "";
			String driveSlNo = "";
			// Finds the package instance whose Tag equals the quoted system name plus "----" plus
			// the drive id. For example, a system name "LIB1" (quotes removed first) and drive "5"
			// match the Tag value "LIB1----5" in quotes. Only the first match is used.
			ArrayList drivePackList = SMIArrayUtil.getStringValuePropsList((ArrayList)tapeDrivePackInst,new String[]{"Tag"},new String[]{"\""+systemName.replaceAll("\"","")+"----"+driveId+"\""},new String[] {
				"Tag","ElementName","Name","Manufacturer","Model","SerialNumber","Version","PartNumber"
			});

			if(!drivePackList.isEmpty() && drivePackList.size() > 0) {
				Properties drivePackProps = (Properties) drivePackList.get(0);

				// Manufacturer, model and serial number fall back to "NotAvailable" per property
				// when a match exists. Without a match they keep the defaults set above.
				if(drivePackProps != null && !drivePackProps.isEmpty()) {
					String driveTag = SMIArrayUtil.getStringValue(drivePackProps,"Tag","NotAvailable");
					driveManf = SMIArrayUtil.getStringValue(drivePackProps,"Manufacturer","NotAvailable");
					driveModel = SMIArrayUtil.getStringValue(drivePackProps,"Model","NotAvailable");
					driveSlNo = SMIArrayUtil.getStringValue(drivePackProps,"SerialNumber","NotAvailable");
					String drivePN = SMIArrayUtil.getStringValue(drivePackProps,"Version","NotAvailable");
				}
			}
			
			// Creating Managed Object for the Tape Drive "driveEltName"
			Properties moObjProps = new Properties();
			moObjProps.put("name",driveEltName);
			moObjProps.put("displayName",driveEltName);
			moObjProps.put("type","LibraryTapeDrive");
			moObjProps.put("parentKey",tlName);
			// The created object's name may differ from the requested one, so driveEltName is
			// re-read from it and used for every row and log after this point.
			ManagedObject libraryTapeDriveMO = SANUtil.createMO(moObjProps);
			driveEltName = libraryTapeDriveMO.getName();

			out.info("HPTLSMIUtil :: updateTapeDrives() New TAPEDRIVE "+driveEltName+" added :: "+moObjProps);
			// The id returned for the new managed-object row links the TapeDrive,
			// LibraryTapeDrive, product-info and HPTLTapeDrive rows written next.
			long driveDeviceId = SANDBUtil.addSanManagedObjectRow(hptlDO,driveEltName,"NULL","Not Available",System.currentTimeMillis()+"");
			SANDBUtil.addTapeDriveRow(hptlDO,driveDeviceId,"NotAvailable","Not Available","Not Available",driveOpStatus);
			SANDBUtil.addLibraryTapeDriveRow(hptlDO,driveDeviceId,Long.valueOf(libraryId),driveIndex+"",driveId);
			
			SANDBUtil.addProductInfoRow(hptlDO,driveDeviceId,"Not Available",driveModel,driveManf,"Not Available","Library Drive",driveSlNo);

			// Stored under the library's device id with the new drive's id in DRIVEDEVICE_ID,
			// which is the pairing the existing-key and deleted-key loops look up.
			addHPTLTapeDriveRow(hptlDO, tlDeviceId,driveDeviceId,driveName,driveEltName,needsCleaning,mntCount);

			// Counted only when every step above succeeded, since an exception skips this
			// increment.
			noOfTapeDrives++;

			int tapeDriveSeverity = SMITLUtil.getSeverityFromOperStatus(driveOpStatus);
			String message = "TapeDrive Operational Status :" + driveOpStatus;
			HashMap<String, String> eventProps = new HashMap<String, String>();

				eventProps.put("category", "TapeLibrary");
				eventProps.put("severity", String.valueOf(tapeDriveSeverity));
				eventProps.put("sourceMoName", tlName);
				eventProps.put("moName", libraryTapeDriveMO.getName());
				eventProps.put("eventMsg", message);
				eventProps.put("sourceDisplayName", SANUtil.getDisplayName(tlName));
				// The match ignores case. A status containing "lost communication" or "stopped"
				// reports the new drive as DOWN; every other status, including the empty one,
				// reports UP.
				if (driveOpStatus.toLowerCase().indexOf("lost communication") != -1
						|| driveOpStatus.toLowerCase().indexOf("stopped") != -1) {
					eventProps.put("status", "DOWN");
				} else {
					eventProps.put("status", "UP");
				}
				eventProps.put("componentName", "LibraryTapeDrive");
				generateEvent(eventProps);
			out.fine("Successfully Populated TapeDrive Info , Name :: "+driveEltName);
			}
		}
		catch(Exception e) {
			out.throwing(e);
		}

		}
		for(int i=0;i<resyncKeys.existingKeys.size();i++) {
			drivePk = (String)resyncKeys.existingKeys.get(i);
			try {
			String[] keys = UpdateUtil.getKeyValues(drivePk);
			if(keys.length == 2) {
				String libraryId = keys[0];
				String driveId = keys[1];
				Hashtable keyCols = new Hashtable();
				keyCols.put("DEVICE_ID",libraryId);
				keyCols.put("DRIVE_NAME",driveId);
				// Recovers the drive's own device id from the HPTLTapeDrive row of this library
				// and drive. If no row matches, the parse on the next line fails and this drive is
				// skipped.
				String deviceId = SANDBUtil.getCellValueBasedOnKeyColumns("HPTLTapeDrive",keyCols,"DRIVEDEVICE_ID");
				keyCols = new Hashtable();
				keyCols.put("DRIVEDEVICE_ID",deviceId);
				String driveName = MODBUtil.getInstance().getMONameForId(Long.parseLong(deviceId));

				CIMInstance driveInst = (CIMInstance)tapeDriveInstList.get(drivePk);

				CIMProperty driveStatusProp = driveInst.getProperty("OperationalStatus");
				// OperationalStatus, NeedsCleaning and MountCount are each read through
				// SMITLUtil.getString with the fallback argument shown ("2", "Unknown" and "0"),
				// so a missing property does not skip the drive.
				String driveStIdx = SMITLUtil.getString(driveStatusProp,"2");
				String driveOpSt = SMITLUtil.getOperStatus(driveStIdx);

				CIMProperty needsClean = driveInst.getProperty("NeedsCleaning");
				String needsCleanStr = SMITLUtil.getString(needsClean,"Unknown");

				CIMProperty mntCntProps = driveInst.getProperty("MountCount");
				String mntCntStr = SMITLUtil.getString(mntCntProps,"0");
				double mntCnt = 0;
				try {
				mntCnt = Double.parseDouble(mntCntStr);
				} catch (Exception exe) {
					 mntCnt = 0;
				}

				keyCols.put("DRIVEDEVICE_ID",deviceId);
				Properties props = new Properties();
				props.put("CLEAN_ENABLED",needsCleanStr);
				props.put("MNT_COUNT",new Double(mntCnt));
				// Refreshes only CLEAN_ENABLED and MNT_COUNT on the drive's HPTLTapeDrive row; the
				// drive state goes to the TapeDrive table separately just below.
				SANDBUtil.updateRowBasedOnDeviceId(hptlDO,keyCols,"HPTLTapeDrive",props);

				Hashtable primaryKeys = new Hashtable();
				primaryKeys.put("DEVICE_ID", deviceId);
				SANDBUtil.updateCellValueBasedOnDeviceId(hptlDO, primaryKeys, "TapeDrive", "DRIVE_STATE", driveOpSt);

				int driveSeverity = SMITLUtil.getSeverityFromOperStatus(driveOpSt);
				String driveEntity = driveName+"_Poll";
				int driveOldSeverity = SANDBUtil.getOldSeverity(tlName, driveEntity);
				// An event is raised when no earlier severity is recorded (-1) and the new one is
				// not 5, or when a recorded severity changes. For example, -1 then 5 raises
				// nothing, 2 then 2 raises nothing, and 2 then 1 raises an event with status DOWN.
				if((driveOldSeverity == -1 && driveSeverity != 5) || (driveOldSeverity != -1 && driveSeverity != driveOldSeverity)) {
					String driveEventMessage = "Operational Status :: "+driveOpSt;
					HashMap<String, String> eventProps = new HashMap<String, String>();

					eventProps.put("category", "TapeLibrary");
					eventProps.put("severity", String.valueOf(driveSeverity));
					eventProps.put("sourceMoName", tlName);
					eventProps.put("moName", driveName);
					eventProps.put("eventMsg", driveEventMessage);
					eventProps.put("sourceDisplayName", SANUtil.getDisplayName(tlName));
					// Only severity 1 is reported as DOWN here; every other value is UP.
					if(driveSeverity == 1){
						eventProps.put("status", "DOWN");
					}
					else {
						eventProps.put("status", "UP");
					}
					eventProps.put("componentName", "LibraryTapeDrive");
					generateEvent(eventProps);
					
				}
			}
		}
			catch(Exception e) {
				out.throwing(e);
			}
		}

		for(int i=0;i<resyncKeys.deletedKeys.size();i++) {
			drivePk = (String)resyncKeys.deletedKeys.get(i);
			try {
			String[] delKeys = UpdateUtil.getKeyValues(drivePk);
			if(delKeys.length == 2) {
				Hashtable keyCols = new Hashtable();
				keyCols.put("DEVICE_ID",delKeys[0]);
				keyCols.put("DRIVE_NAME",delKeys[1]);
				String deviceId = SANDBUtil.getCellValueBasedOnKeyColumns("HPTLTapeDrive",keyCols,"DRIVEDEVICE_ID");
				keyCols = new Hashtable();
				keyCols.put("DRIVEDEVICE_ID",deviceId);
				String driveName = MODBUtil.getInstance().getMONameForId(Long.parseLong(deviceId));

				//Delete the TOPOLOGY MAP Entry
				deleteTapeDrive(driveName);
				String entity = "TAPEDRIVE_"+driveName;
				String eventMsg = entity+" DELETED";
				HashMap<String, String> eventProps = new HashMap<String, String>();
				eventProps.put("category", "TapeLibrary");
				eventProps.put("severity", "3");
				eventProps.put("sourceMoName", tlName);
				eventProps.put("moName", driveName);
				eventProps.put("eventMsg", eventMsg);
				eventProps.put("sourceDisplayName", SANUtil.getDisplayName(tlName));
				eventProps.put("status", "DOWN");
				eventProps.put("componentName", "LibraryTapeDrive");
				generateEvent(eventProps);

				// Decremented only after the event has been raised. A failure earlier in this
				// drive's block leaves the count unchanged.
				noOfTapeDrives--;
			}
		}
			catch(Exception e) {
				out.warning("Exception while deleting the TAPEDRIVE :: "+drivePk);
				out.throwing(e);
			}
		}

		Hashtable key = new Hashtable();
		key.put("DEVICE_ID",tlDeviceId);
		// Writes the adjusted count. For example, a stored 4 with one drive added and two deleted
		// becomes 3.
		SANDBUtil.updateCellValueBasedOnDeviceId(hptlDO,key,"TapeLibrary","NO_OF_DRIVES",new Integer(noOfTapeDrives));
				
		// The cache takes the full current key list whatever happened above, so on the next poll
		// every one of these keys counts as existing.
		tapeDrivePkList.put(tlName,latestTapeDrivePKList);


	}

	/**
	 * When the topology delete succeeds and the system property "map" equals "true" (case
	 * ignored), it wakes any threads waiting on the shared ImageCreator instance. notifyAll must
	 * run while holding that object's monitor, hence the synchronized block.
	 */
	private static void deleteTapeDrive(String driveName) throws Exception {

		TopoUtil tu = new TopoUtil();
		boolean success = tu.deleteObject(driveName);
		if(success && Boolean.valueOf(System.getProperty("map"))) {
			ImageCreator handle = ImageCreator.getInstance();
			synchronized(handle) {
				handle.notifyAll();
			}
		}
	}
	
	/**
	 * Returns TapeLibrary.NO_OF_DRIVES for the library. It returns 0 when no row matches, and the
	 * last row read if several match. A value that is not an integer throws, and the exception is
	 * rethrown. The result set and the connection are closed in finally on every path.
	 */
	public static int getNoOfTapeDrives(long libraryId) throws Exception {
		
 		int noOfDrives = 0;

		SelectQuery selectQuery= new SelectQueryImpl(new Table("TapeLibrary"));
		
		selectQuery.addSelectColumn(new Column("TapeLibrary","NO_OF_DRIVES"));

		
		Criteria criteria= new Criteria(new Column("TapeLibrary","DEVICE_ID"),libraryId,0);
		selectQuery.setCriteria(criteria);
		
		RelationalAPI relApi= RelationalAPI.getInstance();
		DataSet ds = null;
		Connection con = null;
   
		try {
			con = relApi.getConnection();
			ds = relApi.executeQuery(selectQuery,con);

			if( ds != null) {
		    	while(ds.next()) {	    		
		    		noOfDrives = new Integer(ds.getValue(1).toString()).intValue();
				}
			}
		}
		catch(Exception e) {
			throw e;
		}
		finally {
			if(ds != null) {
				ds.close();
			}
			if(con != null) {
				con.close();
			}
		}
		return noOfDrives;
	}

		/**
		 * Returns one more than the highest stored DRIVE_INDEX for the library, or 1 when it has
		 * none. For example, stored indexes 1, 2 and 4 give 5. Like getNoOfTapeDrives, it rethrows
		 * failures and closes the result set and the connection in finally.
		 */
		public static int createDriveIndexForNewTapeDrive(long libraryId) throws Exception {
		
 		int driveIndex = 1;

		SelectQuery selectQuery= new SelectQueryImpl(new Table("LibraryTapeDrive"));
		Column maxDriveIndex= new Column("LibraryTapeDrive","DRIVE_INDEX").maximum();
		selectQuery.addSelectColumn(maxDriveIndex);

		
		Criteria criteria= new Criteria(new Column("LibraryTapeDrive","LIBRARY_ID"),libraryId,0);
		selectQuery.setCriteria(criteria);
		
		RelationalAPI relApi= RelationalAPI.getInstance();
		DataSet ds = null;
		Connection con = null;
   
		try {
			con = relApi.getConnection();
			ds = relApi.executeQuery(selectQuery,con);

			if( ds != null) {
		    	while(ds.next()) {	    		
		    		// MAX is null when the library has no drives yet
		    		Object maxValue = ds.getValue(1);
		    		if(maxValue != null) {
		    			driveIndex = new Integer(maxValue.toString()).intValue()+1;
		    		}
				}
			}
		}
		catch(Exception e) {
			throw e;
		}
		finally {
			if(ds != null) {
				ds.close();
			}
			if(con != null) {
				con.close();
			}
		}
		return driveIndex;
	}

	
}
