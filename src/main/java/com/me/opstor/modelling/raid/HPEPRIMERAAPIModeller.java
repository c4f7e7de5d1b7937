package com.me.opstor.modelling.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.me.opstor.common.SANLogger;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.storageapi.HPEPRIMERAAPI;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class HPEPRIMERAAPIModeller implements SANDeviceModeller {
	private String errorMessage = "";
	public static SANLogger out = new SANLogger(HPEPRIMERAAPIModeller.class.getName());

	@Override
	public boolean modelData(Properties deviceProps, TopoAPI topoApi) {
		boolean isModelled = false;
		try {
			StorageApi api = new HPEPRIMERAAPI(deviceProps);
			api.modelRaid();
			isModelled = true;
		} catch (SANLicenseException e) {
			out.warning("License limit exceeded exception. Message = " + e.getMessage());
			errorMessage = "opstor.admin.license.disk.limit.exceeded";
		} catch (Exception e) {
			out.warning("Exception while Modelling HPE Primera Storage Device. Message = " + e.getMessage());
			out.throwing(e);
			errorMessage += e.toString();
		}
		return isModelled;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}
}
