/*
 * Discovers an IBM SVC device by building an IBMSVCHelperImpl from the device properties and
 * asking it to ping the device. A connection exception from the constructor, or a modeller
 * exception from the ping, is caught and its message becomes errorMsg. In either case the method
 * returns isDiscovered, which stays false when one of these exceptions occurs.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.ibm.svc.IBMSVCException;
import com.me.opstor.utils.ibm.svc.IBMSVCHelper;
import com.me.opstor.utils.ibm.svc.IBMSVCHelperImpl;

import java.util.Properties;

public class IBMSVCDiscovery implements SANDiscoveryInterface{
	
	static SANLogger out = new SANLogger(IBMSVCDiscovery.class.getName());
	private String errorMsg = "";
	/**
	 * Replaced on each discover call and kept on the instance afterwards.
	 */
	private IBMSVCHelper helper;
	@Override
	public boolean discover(Properties deviceProps) {	
		boolean isDiscovered = false;
        try {
			helper = new IBMSVCHelperImpl(deviceProps, null, null);
			if(helper != null) {
				try {
					isDiscovered = helper.pingDevice();
				} catch (IBMSVCException.IBMSVCModellerException e) {
					errorMsg = e.getMessage();
				}
			}
		} catch (IBMSVCException.IBMSVCConnectionException e) {
			errorMsg = e.getMessage();
		}
		
        out.info("IBMSVCDiscovery.discover] Error Message :" + errorMsg);
		out.info("[ IBMTSSVCDiscovery.discover] ]Discovery Process Completed :" + isDiscovered);
		return isDiscovered;
	}
	

	@Override
	public String getErrorMsg() {
		return errorMsg;
	}
	
}
