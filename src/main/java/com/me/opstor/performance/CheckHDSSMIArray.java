package com.me.opstor.performance;

import com.adventnet.nms.poll.CheckMOProperties;
import com.adventnet.nms.topodb.ManagedObject;

import java.util.Properties;

/*Name:-	CheckHDSSMIArray
 * Description: - checks whether a managed object is an HDS SMIS array, based on its model id
 * */
public class CheckHDSSMIArray implements CheckMOProperties {

	//this method checks whether the Storage Device is HDS SMISArray
	@Override
	public boolean checkProperties(ManagedObject mo) {

		Properties moProps 	= mo.getProperties();
		String modelId	= moProps.getProperty("modelId");

		// Substring test, so any model id containing "30" is accepted. A null model id returns
		// false.
		if((modelId!=null) && (modelId.indexOf("30")!= -1)){

			return true;
		}
		return false;
	}

}
