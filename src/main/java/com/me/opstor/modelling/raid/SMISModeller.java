/*
 * Models a device through a collector that fills a shared, insertion-ordered component map, then
 * turns that map into managed objects and database rows. The steps run in a fixed order: load the
 * metadata for the model id, build the collector, let it model the device, create the managed
 * objects, insert the component rows, and persist the DataObject and send it through
 * MonitorNotifier. A failure in either collector step returns false before anything is written. A
 * failure in the later steps is logged and returns false.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.components.ComponentModel;
import com.me.opstor.common.metadata.device.Model;
import com.me.opstor.common.mo.helper.ManagedObjectHelper;
import com.me.opstor.common.mo.helper.ManagedObjectHelperImpl;
import com.me.opstor.datacollector.SMISDataCollector;
import com.me.opstor.datacollector.SMISDataCollectorImpl;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.MetaDataXMLUtil;
import com.me.opstor.utils.XMLDaoUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SMISModeller implements SANDeviceModeller {

	private SANLogger out = new SANLogger(SMISModeller.class.getName());

	private String errorMessage;

	/**
	 * These fields are reassigned on every modelData call, so they hold the objects of the latest
	 * call.
	 */
	private SMISDataCollector collector = null;
	private ManagedObjectHelper managedObjectHelper = null;
	Model deviceMetadata = null;
	XMLDaoUtil daoUtil = new XMLDaoUtil();

	@SuppressWarnings("unchecked")
	@Override
	public boolean modelData(Properties moProps, TopoAPI topoApi) {
		// The collector fills this map, and the managed-object helper then reads it. The
		// LinkedHashMap keeps the collector's insertion order, which the component list below also
		// follows.
		Map<String, ComponentModel> componentMap = new LinkedHashMap<>();
		String modelId = null;
		// This is null when the property is absent. The same value is used to load the metadata
		// and to build the helper.
		modelId = (String) moProps.getProperty("modelId");
		DataObject dataObject = null;
		boolean isDeviceModelled = false;

		deviceMetadata = MetaDataXMLUtil.loadDeviceMetadata(modelId);

		try {
			collector = new SMISDataCollectorImpl(moProps, componentMap);
		} catch (Exception e1) {
			out.info("[ SMISModeller - modelData ] Exception while initializing the data collector ");
			out.throwing(e1);
			errorMessage = e1.getMessage();
			return false;
		}

		try {
			collector.modelDevice();
		} catch (Exception e) {
			out.info("[ SMISModeller - modelData ] Exception while modelling the device. Message = " + e.getMessage());
			out.throwing(e);
			errorMessage = e.getMessage();
			return false;
		}

		try {
			dataObject = DataAccess.constructDataObject();
			// Create all the MO creation data requirements under DB object
			managedObjectHelper = new ManagedObjectHelperImpl(modelId, moProps, componentMap);
			// The managed-object data goes into the same DataObject that the component rows are
			// added to next, so one add persists both together.
			managedObjectHelper.createAllManagedObject(dataObject);

			long deviceMOID = 0;
			// The map values are copied in insertion order, because the record insert takes a
			// list.
			List<ComponentModel> componentList = new ArrayList<>();
			for (Map.Entry<String, ComponentModel> componentEntry : componentMap.entrySet()) {
				componentList.add(componentEntry.getValue());
			}

			//Add data to DO
			daoUtil.insertRecord(dataObject, componentList, deviceMetadata);
				
			DataAccess.add(dataObject);
			MonitorNotifier.sendData(dataObject, 318, 0, 2);
			isDeviceModelled = true;
		} catch (SANLicenseException e) {
			out.warning("[ SMISModeller - modelData ] Device Not modelled : License Exception. Message = "
					+ e.getMessage());
			out.throwing(e);
			errorMessage = e.getMessage();
			isDeviceModelled = false;
		} catch (Exception e) {
			out.warning("SMISModeller.modelData] Exception while modeling the device. Message :" + e.getMessage());
			out.throwing(e);
			isDeviceModelled = false;
		}

		return isDeviceModelled;
	}

	@Override
	public String getErrorMessage() {
		out.warning("SMISModeller.getErrorMessage] Error Message :" + errorMessage);
		return errorMessage;
	}
}
