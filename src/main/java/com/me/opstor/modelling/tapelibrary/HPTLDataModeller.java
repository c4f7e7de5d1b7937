package com.me.opstor.modelling.tapelibrary;

import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.discovery.FillCredentialDetails;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.HPTLSMIUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SMIArrayUtil;
import com.me.opstor.utils.SMICommonUtil;
import com.me.opstor.utils.SMITLUtil;
import com.me.opstor.utils.UpdateUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * Models an HP tape library through its SMI-S provider (HPTL_* classes, javax.wbem): one managed object per
 * HPTL_StorageLibrary, its chassis, changer devices, magazines, media locations, interface managers and front-end FC
 * ports through HPTLSMIUtil's row writers, and its tape drives (LibraryTapeDrive managed objects) as HPTLStatusPoller
 * adds them. The library's systemNameKey is its Name as CIM text in lower case, which HPTLStatusPoller matches.
 */
public class HPTLDataModeller extends AbstractStorageStatusPoller implements SANDeviceModeller {

	private String errorMessage = "";
	static SANLogger out = new SANLogger(HPTLDataModeller.class.getName());

	@Override
	public boolean modelData(Properties moProps, TopoAPI topoApi) {
		out.info("[HPTLDataModeller-modelData] Modelling started..");
		boolean modelled = false;
		String smiServerIP = moProps.getProperty("smiServerIP");
		String ssl = moProps.getProperty("ssl");
		CIMClient client = null;
		try {
			String protocol = "https";
			if (ssl.equalsIgnoreCase("Disabled")) {
				protocol = "http";
			}
			String uri = protocol + "://" + smiServerIP + ":" + moProps.getProperty("port") + "/" + moProps.getProperty("namespace");
			CIMNameSpace ns = new CIMNameSpace(uri);
			out.info("CIM Namespace PARAMS ::  Host- " + ns.getHost() + "  Port- " + ns.getPort() + " Scheme- " + ns.getScheme() + "  NameSpace- " + ns.getNameSpace());
			client = new CIMClient(ns, new UserPrincipal(moProps.getProperty("smiusername")), new PasswordCredential(moProps.getProperty("smipassword")));
			Enumeration en = client.enumerateInstances(new CIMObjectPath("HPTL_StorageLibrary"), true, false);
			while (en != null && en.hasMoreElements()) {
				modelled = modelLibrary(moProps, client, (CIMInstance) en.nextElement(), topoApi) || modelled;
			}
			if (!modelled) {
				out.warning("[HPTLDataModeller-modelData] No HPTL_StorageLibrary modelled");
			}
		} catch (Exception ex) {
			out.warning("[HPTLDataModeller-modelData] Exception occured while modelling HP tape library " + ex.getMessage());
			out.throwing(ex);
			errorMessage += ex.toString();
			modelled = false;
		} finally {
			if (client != null) {
				try {
					client.close();
				} catch (Exception ex) {
				}
			}
		}
		out.info("[HPTLDataModeller-modelData] Modelling completed :: " + modelled);
		return modelled;
	}

	private boolean modelLibrary(Properties moProps, CIMClient client, CIMInstance libInst, TopoAPI topoApi) throws Exception {
		CIMProperty nameProp = libInst.getProperty("Name");
		if (nameProp == null || nameProp.getValue() == null || nameProp.getValue().isNull()) {
			out.warning("[HPTLDataModeller-modelLibrary] Name of HPTL_StorageLibrary is NULL : library not modelled");
			return false;
		}
		String systemNameValue = nameProp.getValue().toString().toLowerCase();
		String libName = SMITLUtil.getString(nameProp, "").toLowerCase();
		if (topoApi.isManagedObjectPresent(libName)) {
			out.warning("[HPTLDataModeller-modelLibrary] Tape library already present. Discard Re-Modelling : " + libName);
			return false;
		}
		String ipAddress = moProps.getProperty("ipAddress");
		String libOpStatus = SMITLUtil.getOperStatus(SMITLUtil.getString(libInst.getProperty("OperationalStatus"), "2"));
		int libSeverity = SMITLUtil.getSeverityFromOperStatus(libOpStatus);

		Properties moObjProps = new Properties();
		moObjProps.put("dnsName", WatchUtil.getDNSName(ipAddress));
		moObjProps.put("name", libName);
		moObjProps.put("displayName", SMITLUtil.getString(libInst.getProperty("ElementName"), libName));
		moObjProps.put("type", moProps.getProperty("type"));
		moObjProps.put("category", "TapeLibrary");
		moObjProps.put("isContainer", "true");
		moObjProps.put("modelId", moProps.getProperty("modelId"));
		moObjProps.put("pollInterval", moProps.getProperty("pollInterval"));
		moObjProps.put("ipAddress", ipAddress);
		moObjProps.put("status", libSeverity);
		moObjProps.put("systemNameKey", systemNameValue);
		ManagedObject tlMO = SANUtil.createMO(moObjProps);
		libName = tlMO.getName();
		moProps.setProperty("parentMObj", libName);

		DataObject tlDO = DataAccess.constructDataObject();
		long tlDeviceId = SANDBUtil.addSanManagedObjectRow(tlDO, libName, "NULL", "Not Available", System.currentTimeMillis() + "");
		Long credentialID = new FillCredentialDetails().getCredentialID((String) moProps.get("credentialName"));
		DiscoveryUtil.getInstance().addToStorageSMICredentialMap(tlDeviceId, credentialID);

		String manufacturer = "HP";
		String model = "Not Available";
		String serialNo = "Not Available";
		for (Object o : SMITLUtil.getInstanceListForObjectPath(client, "HPTL_Chassis")) {
			CIMInstance chassis = (CIMInstance) o;
			manufacturer = SMITLUtil.getString(chassis.getProperty("Manufacturer"), manufacturer);
			model = SMITLUtil.getString(chassis.getProperty("Model"), model);
			serialNo = SMITLUtil.getString(chassis.getProperty("SerialNumber"), serialNo);
			HPTLSMIUtil.addHPTLChassisRow(tlDO, tlDeviceId, SMITLUtil.getString(chassis.getProperty("Tag"), "NotAvailable"),
					SMITLUtil.getString(chassis.getProperty("LockPresent"), "NotAvailable"), SMITLUtil.getString(chassis.getProperty("SecurityBreach"), "NotAvailable"),
					SMITLUtil.getString(chassis.getProperty("ElementName"), "NotAvailable"), SMITLUtil.getString(chassis.getProperty("IsLocked"), "NotAvailable"),
					manufacturer, model, serialNo);
		}

		List changers = SMITLUtil.getInstanceListForObjectPath(client, "HPTL_ChangerDevice");
		for (int i = 0; i < changers.size(); i++) {
			CIMInstance changer = (CIMInstance) changers.get(i);
			String changerId = SMITLUtil.getString(changer.getProperty("DeviceID"), null);
			if (changerId == null) {
				continue;
			}
			String avail = SMITLUtil.getAvailability(SMITLUtil.convertStringToInt(SMITLUtil.getString(changer.getProperty("Availability"), "1"), 1));
			String status = SMITLUtil.getOperStatus(SMITLUtil.getString(changer.getProperty("OperationalStatus"), "2"));
			HPTLSMIUtil.addHPTLChangerDeviceRow(tlDO, tlDeviceId, i, i + 1, changerId, SMITLUtil.getString(changer.getProperty("SystemName"), "NotAvailable"),
					SMITLUtil.getString(changer.getProperty("MediaFlipSupported"), "NotAvailable"), SMITLUtil.getString(changer.getProperty("ElementName"), changerId),
					SMITLUtil.getString(changer.getProperty("Caption"), "NotAvailable"), SMITLUtil.getString(changer.getProperty("Description"), "NotAvailable"), avail, status);
		}

		for (Object o : SMITLUtil.getInstanceListForObjectPath(client, "HPTL_Magazine")) {
			CIMInstance mag = (CIMInstance) o;
			HPTLSMIUtil.addHPTLMagazineRow(tlDO, tlDeviceId, SMITLUtil.getString(mag.getProperty("Tag"), "NotAvailable"),
					SMITLUtil.getString(mag.getProperty("LocationType"), "NotAvailable"), SMITLUtil.getString(mag.getProperty("LocationCoordinates"), "NotAvailable"),
					SMITLUtil.getString(mag.getProperty("MediaTypesSupported"), "NotAvailable"),
					SMITLUtil.convertStringToInt(SMITLUtil.getString(mag.getProperty("MediaCapacity"), "0"), 0));
		}

		List locations = SMITLUtil.getInstanceListForObjectPath(client, "HPTL_StorageMediaLocation");
		for (int i = 0; i < locations.size(); i++) {
			CIMInstance loc = (CIMInstance) locations.get(i);
			HPTLSMIUtil.addHPTLStorageMediaLocationRow(tlDO, tlDeviceId, i, SMITLUtil.getString(loc.getProperty("Tag"), "NotAvailable"),
					SMITLUtil.getString(loc.getProperty("LocationType"), "NotAvailable"), SMITLUtil.getString(loc.getProperty("LocationCoordinates"), "NotAvailable"),
					SMITLUtil.getString(loc.getProperty("MediaTypesSupported"), "NotAvailable"),
					SMITLUtil.convertStringToInt(SMITLUtil.getString(loc.getProperty("MediaCapacity"), "0"), 0),
					SMITLUtil.getString(loc.getProperty("Model"), "NotAvailable"), SMITLUtil.getString(loc.getProperty("Manufacturer"), "NotAvailable"));
		}

		for (Object o : SMITLUtil.getInstanceListForObjectPath(client, "HPTL_InterfaceManager")) {
			CIMInstance mgr = (CIMInstance) o;
			String mgrName = SMITLUtil.getString(mgr.getProperty("Name"), null);
			if (mgrName == null) {
				continue;
			}
			HPTLSMIUtil.addHPTLInterfaceManagerRow(tlDO, tlDeviceId, mgrName, SMITLUtil.getString(mgr.getProperty("ElementName"), mgrName),
					SMITLUtil.getOperStatus(SMITLUtil.getString(mgr.getProperty("OperationalStatus"), "2")),
					SMITLUtil.getString(mgr.getProperty("PrimaryOwnerName"), "NotAvailable"), SMITLUtil.getString(mgr.getProperty("PrimaryOwnerContact"), "NotAvailable"));
		}

		// the front-end FC ports (UsageRestriction 2), the ones HPTLStatusPoller polls
		int portIdx = 0;
		for (Object o : SMITLUtil.getInstanceListForObjectPath(client, "HPTL_FCPort")) {
			CIMInstance port = (CIMInstance) o;
			String portDevId = SMITLUtil.getString(port.getProperty("DeviceID"), null);
			if (portDevId == null || SMITLUtil.convertStringToInt(SMITLUtil.getString(port.getProperty("UsageRestriction"), "0"), 0) != 2) {
				continue;
			}
			String portEltName = SMITLUtil.getString(port.getProperty("ElementName"), portDevId);
			HPTLSMIUtil.addHPTLFCPortRow(tlDO, tlDeviceId, portIdx++, libName + "_PORT_" + portEltName, portEltName,
					SMITLUtil.getOperStatus(SMITLUtil.getString(port.getProperty("OperationalStatus"), "2")),
					HPTLSMIUtil.getFCPortType(SMITLUtil.getString(port.getProperty("PortType"), "0")),
					HPTLSMIUtil.getFCPortLinkTechnology(SMITLUtil.getString(port.getProperty("LinkTechnology"), "0")),
					SMIArrayUtil.getFormattedWwnString(SMITLUtil.getString(port.getProperty("PermanentAddress"), "--")), portDevId,
					SMITLUtil.getString(port.getProperty("NetworkAddresses"), "--"), SMICommonUtil.getGbFromBits(SMITLUtil.getString(port.getProperty("Speed"), "0")) + "Gb/s");
		}

		SANDBUtil.addProductInfoRow(tlDO, tlDeviceId, manufacturer, model, manufacturer, SMITLUtil.getString(libInst.getProperty("Version"), "Not Available"),
				SMITLUtil.getString(libInst.getProperty("Description"), "HP Tape Library"), serialNo);
		SANDBUtil.addTechSupportInfoRow(tlDO, tlDeviceId, "Not Available", "Not Available", "Not Available", "Not Available", "Not Available");
		SANDBUtil.addTapeLibraryRow(tlDO, tlDeviceId, "Not Available", "0", String.valueOf(locations.size()), "0", "0", portIdx > 0 ? "Fibre Channel" : "SCSI", libOpStatus);
		SANDBUtil.addDeviceAppInterfaceRow(tlDO, tlDeviceId, "1", "http://" + ipAddress, "TapeLibrary Web Application");

		if (libSeverity != 5) {
			HashMap<String, String> eventProps = new HashMap<String, String>();
			eventProps.put("category", "TapeLibrary");
			eventProps.put("severity", String.valueOf(libSeverity));
			eventProps.put("sourceMoName", libName);
			eventProps.put("moName", libName);
			eventProps.put("eventMsg", "Operational Status :: " + libOpStatus);
			eventProps.put("sourceDisplayName", tlMO.getDisplayName());
			eventProps.put("status", libSeverity == 1 ? "DOWN" : "UP");
			eventProps.put("componentName", "TapeLibrary");
			generateEvent(eventProps);
		}

		// the library's tape drives become LibraryTapeDrive managed objects, as the status poller adds new ones
		Hashtable tapeDriveInstList = new Hashtable();
		for (Object o : SMITLUtil.getInstanceListForObjectPath(client, "HPTL_TapeDrive")) {
			CIMInstance driveInst = (CIMInstance) o;
			String driveId = SMITLUtil.getString(driveInst.getProperty("DeviceID"), null);
			CIMProperty sysNameProp = driveInst.getProperty("SystemName");
			if (driveId != null && sysNameProp != null && sysNameProp.getValue() != null && !sysNameProp.getValue().isNull()
					&& sysNameProp.getValue().toString().toLowerCase().equals(systemNameValue)) {
				tapeDriveInstList.put(UpdateUtil.getResyncKey(new String[] { String.valueOf(tlDeviceId), driveId }), driveInst);
			}
		}
		if (!tapeDriveInstList.isEmpty()) {
			List tapeDrivePackInst = SMITLUtil.getInstanceListForObjectPath(client, "HPTL_TapeDrivePhysicalPackage");
			HPTLSMIUtil.updateTapeDrives(tlDO, tlMO.getProperties(), client, systemNameValue, libName, tlDeviceId, tapeDriveInstList, tapeDrivePackInst);
		}

		DataAccess.add(tlDO);
		MonitorNotifier.sendData(tlDO, 318, 0, 2);
		out.info("[HPTLDataModeller-modelLibrary] Tape library " + libName + " modelled with " + tapeDriveInstList.size() + " drives");
		return true;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}
}
