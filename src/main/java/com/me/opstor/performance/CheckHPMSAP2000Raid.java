/*
 * Poll filter that accepts a managed object only if its modelId property exists and contains 46 as
 * a substring; otherwise the object is skipped.
 */
package com.me.opstor.performance;

import com.adventnet.nms.poll.CheckMOProperties;
import com.adventnet.nms.topodb.ManagedObject;

import java.util.Properties;

public class CheckHPMSAP2000Raid implements CheckMOProperties
{

	@Override
	public boolean checkProperties(ManagedObject mo) {

		Properties moProps 	= mo.getProperties();
		String modelId	= moProps.getProperty("modelId");

		if((modelId!=null) && (modelId.indexOf("46")!= -1)){

			return true;
		}
		return false;
	}

}
