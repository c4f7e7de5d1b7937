/*
 * Poll filter that logs each modelId it checks and accepts the object when that id contains 53 or
 * 54 anywhere; a missing id is logged as null and rejected.
 */
package com.me.opstor.performance;

import com.adventnet.nms.poll.CheckMOProperties;
import com.adventnet.nms.topodb.ManagedObject;
import com.me.opstor.common.SANLogger;

import java.util.Properties;

public class CheckEMCFile implements CheckMOProperties {

	private static SANLogger out= new SANLogger(CheckEMCFile.class.getName());

	@Override
	public boolean checkProperties(ManagedObject mo) {

		Properties moProps 			=  	mo.getProperties();
		String modelId 				=	moProps.getProperty("modelId");
		out.info("[CheckEMCFile - checkProperties ] Model Id :"+modelId);
		// && binds tighter than ||, so each half of the test keeps its own null guard.
		if( (modelId!=null) && (modelId.indexOf("53")!= -1) || (modelId!=null) && (modelId.indexOf("54")!= -1) ){

			return true;
		}
		return false;
	}

}
