package com.me.opstor.performance;

import com.adventnet.nms.poll.CheckMOProperties;
import com.adventnet.nms.topodb.ManagedObject;

import java.util.Properties;

/*Name:- CheckEMCIsilonRaid
 * Description:- Checks whether a managed object is an EMC Isilon device, based on its model id
 * */
public class CheckEMCIsilonRaid implements CheckMOProperties {

	// this method checks whether the Storage Device is EMCIsilon
	@Override
	public boolean checkProperties(ManagedObject mo) {

		
		Properties moProps =  mo.getProperties();
		String modelId	=	moProps.getProperty("modelId");
	
		// Substring match on "62". A null model id is treated as not Isilon rather than throwing.
		if((modelId!=null) && (modelId.indexOf("62")!= -1)){
			
			return true;
		}
		
		return false;
	}

}
