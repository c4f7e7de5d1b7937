package com.me.opstor.modelling.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.me.opstor.common.SANLogger;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.smi.HitachiStorageSMI;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class HitachiSmiModeller implements SANDeviceModeller {
	private String errorMessage = "";
	public static SANLogger out = new SANLogger(HitachiSmiModeller.class.getName());

	@Override
	public boolean modelData(Properties deviceProps, TopoAPI topoApi) {
		boolean isModelled = false;
		try {
			StorageApi api = new HitachiStorageSMI(deviceProps);
			api.modelRaid();
			isModelled = true;
		} catch (SANLicenseException e) {
			out.warning("License limit exceeded exception. Message = " + e.getMessage());
			errorMessage = "opstor.admin.license.disk.limit.exceeded";
		} catch (Exception e) {
			out.warning("Exception while Modelling Hitachi Storage Device. Message = " + e.getMessage());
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
