/*
 * Poll filter that accepts a managed object whose modelId contains either 20 or 27 anywhere in the
 * string; without a modelId it returns false.
 */
package com.me.opstor.performance;

import com.adventnet.nms.poll.CheckMOProperties;
import com.adventnet.nms.topodb.ManagedObject;

import java.util.Properties;

public class CheckHPEVARaid implements CheckMOProperties {

	@Override
	public boolean checkProperties(ManagedObject mo)
	{

		Properties moProps 	= mo.getProperties();
		String modelId		= moProps.getProperty("modelId");
		if((modelId!=null) && ((modelId.indexOf("20")!= -1) || (modelId.indexOf("27")!= -1)))
		{
			return true;
		}
		return false;
	}

}
