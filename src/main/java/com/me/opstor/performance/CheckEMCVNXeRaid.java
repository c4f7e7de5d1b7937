package com.me.opstor.performance;

import com.adventnet.nms.poll.CheckMOProperties;
import com.adventnet.nms.topodb.ManagedObject;

import java.util.Properties;

/*Name:-	CheckEMCVNXeRaid
 * Description: - checks whether a managed object is an EMC VNXe device, based on its model id
 * */
public class CheckEMCVNXeRaid implements CheckMOProperties {

	//this method checks whether the Storage Device is EMC VNXe
	@Override
	public boolean checkProperties(ManagedObject mo) {

		Properties moProps 	= mo.getProperties();
		String modelId	= moProps.getProperty("modelId");

		// Substring test, so any model id containing "58" is accepted. A null model id returns
		// false.
		if((modelId!=null) && (modelId.indexOf("58")!= -1)){

			return true;
		}
		return false;
	}
}
