/*
 * Poll filter that passes only managed objects whose type contains RAIDController and whose
 * masterController user property contains true, and logs the decision at finest level; every other
 * object, including non-master controllers, is rejected.
 */
package com.me.opstor.performance;

import com.adventnet.nms.poll.CheckMOProperties;
import com.adventnet.nms.topodb.ManagedObject;
import com.me.opstor.common.SANLogger;

public class CheckHitachiRaid implements CheckMOProperties {

	public static SANLogger out=new SANLogger(com.me.opstor.performance.CheckHitachiRaid.class.getName());
	@Override
	public boolean checkProperties(ManagedObject mo) {

		out.finest("MO  = "+mo.getName()+ "Type ="+ mo.getType());
		if(mo.getType().indexOf("RAIDController")!=-1){
			//Poll only the master controllers
			String moname = mo.getName();
			String isMaster 	= mo.getUserProperty("masterController");
			// A missing flag counts as not master.
			if((isMaster != null) && (isMaster.indexOf("true") != -1)){
				out.finest("MO  = "+mo.getName()+ " assigned as master cont for Poll");
				return true;
			}			
		}

		return false;
	}

}
