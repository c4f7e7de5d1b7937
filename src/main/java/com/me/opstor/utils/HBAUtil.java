/*
 * Turns numeric port type, state and speed strings into labels and a severity number, and writes a
 * port's operational status into a DataObject through SANDBUtil.
 */
package com.me.opstor.utils;

import com.adventnet.persistence.DataObject;
import com.me.opstor.common.SANLogger;

import java.util.Hashtable;

public class HBAUtil {
	static SANLogger out = new SANLogger(HBAUtil.class.getName());

	/**
	 * Unparseable text gives Not Available, as does any code without a case, such as 4 or 11.
	 */
	public static String getPortType( String portTypeArg ) {
		int portType = -1;
		try {
			portType =  Integer.parseInt(portTypeArg);
		}
		catch ( Exception e ) {
			return "Not Available";
		}
		switch ( portType ) {
		case 1:
			return "UNKNOWN";
		case 2:
			return "OTHER";
		case 3:
			return "NOT PRESENT";
		case 5:
			return "N_PORT";
		case 6:
			return "NL_PORT";
		case 7:
			return "FL_PORT";
		case 8:
			return "F_PORT";
		case 9:
			return "E_PORT";
		case 10:
			return "G_PORT";					
		case 20:
			return "L_PORT";
		case 21:
			return "PTP_PORT";
		default:
			return "Not Available";					
		}
	}

	public static String getPortState ( String portStateArg ) {
		int portState = -1;
		try {
			portState = Integer.parseInt(portStateArg);
		} catch (Exception e ) {
			return "Not Available";
		}
		switch ( portState ) {
		case 1:
			return "UNKNOWN";
		case 2:
			return "OPERATIONAL";
		case 3:
			return "USER_OFFLINE";
		case 4:
			return "BYPASSED";
		case 5:
			return "DIAGNOSTICS";
		case 6:
			return "LINKDOWN";
		case 7:
			return "ERROR";
		case 8:
			return "LOOPBACK";
		default:
			return "Not Available";
		}
	}


	/**
	 * Codes are not speeds themselves: 4 maps to 10 and 8 maps to 4. A parseable code without a
	 * case, such as 3, gives NOT NEGOTIATED rather than Not Available.
	 */
	public static String getPortSpeed (String portSpeedArg) {		
		int portSpeed = -1;
		try {
			portSpeed = Integer.parseInt(portSpeedArg);
		} catch (Exception e ) {
			return "Not Available";
		}
		switch ( portSpeed ) {
		case 0:
			return "UNKNOWN";
		case 1:
			return "1";
		case 2:
			return "2";
		case 4:
			return "10";
		case 8:
			return "4";
		default:
			return "NOT NEGOTIATED";

		}
	}


	/**
	 * Uses the same state codes as getPortState. States 6 and 7 give 1, 2 gives 5, 1 gives 3, and
	 * 3, 4, 5 and 8 give 4; unparseable or unknown text gives 6.
	 */
	public static int getPortSeverityFromState(String portState)	{
		int status = -1;
		try {
			status = Integer.parseInt(portState);
		} catch(Exception e) {
			return 6;
		}
		switch (status) {
		case 1:
			return 3;
		case 2:
			return 5;					
		case 3:
			return 4;
		case 4:
			return 4;
		case 5:
			return 4;
		case 6:
			return 1;
		case 7:
			return 1;
		case 8:
			return 4;
		default:
			return 6;
		}
	}

	
	// Updates the operational status of the device's port
	public static boolean updatePortStateField( DataObject hbaDO ,  Long deviceId , String portState ) {
		// Matches Port rows on DEVICE_ID alone. A null deviceId makes Hashtable.put throw; that,
		// or any failure of the update, logs a warning and returns false.
		try {
			Hashtable keyColumnsHash = new Hashtable();
			keyColumnsHash.put("DEVICE_ID", deviceId );
			SANDBUtil.updateCellValueBasedOnDeviceId(hbaDO , keyColumnsHash , "Port", 
					"OPER_STATUS", portState );
			return true;
		} catch ( Exception e) {
			out.warning("Exception while trying to update HBA Port state field for DEVICE_ID : " + deviceId);
			return false;
		}
	}

}
