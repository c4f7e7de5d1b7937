/*
 * Models a device through a CLI utility, fetching the cluster first and then, only if a cluster is
 * found, fetching its controllers, ports, disks, volumes, hardware, network and LUN-host maps.
 * Every fetch fills one shared DataObject, which is then added to the database and sent through
 * MonitorNotifier. A failed component fetch is logged and skipped. A failure anywhere else sets
 * the error message and returns false.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.cli.PureStorageCLIUtil;

import java.util.Properties;

public class PureStorageDataModeller implements SANDeviceModeller {

	private SANLogger out = new SANLogger(PureStorageDataModeller.class.getName());

	private String errorMessage;

	@Override
	public boolean modelData(Properties moProps, TopoAPI topoApi) {
		String modelId = "61";
		boolean isModelled = false;
		try {
			DataObject dataObject = DataAccess.constructDataObject();
			/**
			 * create CLI Util object for Pure Storage
			 */
			PureStorageCLIUtil util = PureStorageCLIUtil.getInstance(moProps, dataObject, true);
			// This is assigned before the first fetch call, so it is in place for every fetch that
			// follows.
			util.topoApi = topoApi;

			/** Get Pure Storage Cluster details **/
			long deviceId = util.getCluster();

			// A value of -1 means no cluster was found. In that case no component is fetched and
			// the result stays false, but the DataObject is still added and sent below.
			if (deviceId != -1) {
				/** Get Pure Storage Controller details **/
				try {
					util.getController();
				} catch (Exception ex) {
					out.throwing(ex);
				}

				/** Get Pure Storage Port details **/
				try {
					util.getPort();
				} catch (Exception ex) {
					out.throwing(ex);
				}

				/** Get Pure Storage Disk details **/
				try {
					util.getDisk();
				} catch (Exception ex) {
					out.throwing(ex);
				}

				/** Get Pure Storage StorageVolume details **/
				try {
					util.getStorageVolume();
				} catch (Exception ex) {
					out.throwing(ex);
				}

				/** Get Pure Storage hardware details **/
				try {
					util.getHardware();
				} catch (Exception ex) {
					out.throwing(ex);
				}

				/** Get Pure Storage Network details **/
				try {
					util.getNetwork();
				} catch (Exception ex) {
					out.throwing(ex);
				}

				/** Get Pure Storage LUN Host Map details **/
				try {
					util.getLunHostMap();
				} catch (Exception ex) {
					out.throwing(ex);
				}

				// This is reached whenever a cluster was found, even if every component fetch
				// above threw, because each fetch is caught on its own.
				isModelled = true;
			}
			DataAccess.add(dataObject);
			MonitorNotifier.sendData(dataObject, 318, 0, 2);
		} catch (SANLicenseException e) {
			isModelled = false;
			errorMessage = e.getMessage();
			out.warning(
					"[ PureStorageSSHDataCollector - modelData ] License Exception while modelling the device. Message = " + e.getMessage());
			out.throwing(e);
		} catch (Exception e) {
			isModelled = false;
			this.errorMessage = e.getMessage();
			out.warning(
					"[ PureStorageSSHDataCollector - modelData ] Exception while modelling the device. Message = " + e.getMessage());
			out.throwing(e);
		}
		return isModelled;
	}

	@Override
	public String getErrorMessage() {
		// This logs on every call. The value stays null until a modelling call fails through one
		// of the outer catch blocks.
		out.warning("[ PureStorageSSHDataCollector - modelData ] Error Message = " + errorMessage);
		return errorMessage;
	}

}
