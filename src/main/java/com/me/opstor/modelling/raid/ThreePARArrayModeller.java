/*
 * Models a device by constructing an SMI storage API from the managed-object properties and asking
 * it to model the RAID. The result is true only when modelRaid returns normally. A license
 * exception replaces the error message with a fixed message key. Any other exception appends its
 * toString to the text already there.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.me.opstor.common.SANLogger;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.smi.ThreeParSMI;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class ThreePARArrayModeller extends AbstractStorageStatusPoller implements SANDeviceModeller {

	private String errorMessage = "";
	private static SANLogger out = new SANLogger(ThreePARArrayModeller.class.getName());

	@Override
	public boolean modelData(Properties moProps, TopoAPI topoApi) {
		boolean isModelled = false;
		try {
			StorageApi api = new ThreeParSMI(moProps, false);
			api.modelRaid();
			isModelled = true;
		} catch (SANLicenseException e) {
			// This is Expected Exception, so simply log its message
			out.warning("License limit exceeded exception. Message = " + e.getMessage());
			errorMessage = "opstor.admin.license.disk.limit.exceeded";
		} catch (Exception e) {
			out.warning("Exception while Modelling ThreePar . Message = " + e.getMessage());
			out.throwing(e);
			// This appends rather than replaces, so text from earlier failed calls on the same
			// instance stays in front.
			errorMessage = errorMessage + e.toString();
		}
		return isModelled;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

}
