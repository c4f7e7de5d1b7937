/*
 * Reads a switch's active zoning over a Telnet CLI session and turns it into ZoneConfig, Zone and
 * ZoneMember rows added to a caller-supplied DataObject. retrieveAndUpdateZoneInfo tries each
 * configured prompt until one session returns data, cuts off the trailing prompt line and finds
 * the effective section by keyword. getAllEntitiesInformation splits that section into per-label
 * lists of EntityValues, getEffectiveZoneConfigName picks the zone set name from them, and the two
 * add methods write the rows. Failures are reported as integer status codes, not exceptions.
 */
package com.me.opstor.utils;

import com.adventnet.cli.CLIMessage;
import com.adventnet.cli.CLISession;
import com.adventnet.cli.transport.TelnetProtocolOptionsImpl;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;

import java.util.ArrayList;
import java.util.Properties;

public class McDataZoneUtil extends ZoneUtil{
	static SANLogger out = new SANLogger(McDataZoneUtil.class.getName());
	
	/**
	 * Returns 1 in case of success, 0 in case no response was received, 
	 * 2 in case of expected keyword not present, 3 in case of JAVA Exception
	 * @param switchSanObject
	 * @param moProps
	 * @param switchDeviceId
	 * @return
	 */
	public static int retrieveAndUpdateZoneInfo(DataObject switchSanObject, Properties moProps, long switchDeviceId){

		try {
			CLISession sess = null;
			CLIMessage response = null;
			String responseStr = null;
			String[] promArr = null;
			String username = null;
			String password = null;
			String loginprompt = null;
			String passwordprompt = null;
			String ipAddress = null;
			// A missing cliprompt returns 3, the same code as a caught exception, before any
			// connection is attempted.
			if(moProps.getProperty("cliprompt") == null) {
				out.warning( "McDataZoneUtil::::CliPrompt null so returning UNKNOWN_ERROR");
				return 3;
			}


			username = moProps.getProperty("username");
			password = moProps.getProperty("password");
			loginprompt = moProps.getProperty("loginprompt");
			passwordprompt = moProps.getProperty("passwordprompt");
			String prompt = moProps.getProperty("cliprompt");
			// Several prompts may be configured, separated by commas; for example "a>,b#" yields
			// two candidates tried in that order.
			promArr = prompt.split(",");

			TelnetProtocolOptionsImpl telnetOpts = new TelnetProtocolOptionsImpl();
			telnetOpts.setLoginName(username);
			telnetOpts.setPassword(password);
			telnetOpts.setLoginPrompt(loginprompt);
			telnetOpts.setPasswdPrompt(passwordprompt);
			telnetOpts.setRemoteHost((String) moProps.get("ipAddress"));

			CLIMessage msg = new CLIMessage("");

			// The loop ends at the first response that carries data; if every prompt fails,
			// response stays null or empty and the method returns 0 below.
			for(int promIdx =0; promIdx < promArr.length && (response == null || response.getData() == null); promIdx++){
				telnetOpts.setPrompt(promArr[promIdx]);
				msg.setCLIPrompt(promArr[promIdx]);
				// The timeout is applied only when set and non-empty; a non-numeric value makes
				// parseInt throw outside the inner try, so the outer catch returns 3.
				if(moProps.getProperty("clitimeout") != null
						&& !moProps.getProperty("clitimeout").equals("")) {
					msg.setRequestTimeout(Integer.parseInt(moProps.getProperty("clitimeout")));
				}
				// A new session is opened for every prompt, while telnetOpts and msg are reused
				// with only their prompt changed.
				sess = new CLISession(telnetOpts);
				try {
					sess.open();
					out.fine( "Opened  CLI Session with  Prompt "+ promArr[promIdx]);
					msg.setData("config zoning showActive");
					response = sess.syncSend(msg);
					sess.close();
				} catch(Exception exp) {
					// Closing the session on failure keeps a half-open connection from lingering;
					// a failure while closing is logged on its own so the original exception is
					// still logged.
					try { sess.close(); } catch(Exception closeExp) { out.throwing(closeExp); }
					out.throwing(exp);
					out.throwing("McDataUtil", "retrieveAndUpdateZoneInfo : Prompt " + promArr[promIdx], exp);
				}
			}
			if(response != null && response.getData() != null) {
				responseStr = response.getData(); // Contains CLI prompt also

				out.finest("Response =" + responseStr);

				/**
				 * Strip/Remove the CLI Prompt from the response string
				 */
				int slashNLoc = responseStr.lastIndexOf("\n");
				// The text after the last line break, whichever of CR or LF comes later, is the
				// echoed prompt; a response with no line break is kept whole.
				int slashRLoc = responseStr.lastIndexOf("\r");
				int lastPromptLineIdx = -1;
				if(slashRLoc > slashNLoc) {
					lastPromptLineIdx = slashRLoc;
				}
				else {
					lastPromptLineIdx = slashNLoc;
				}

				if(lastPromptLineIdx != -1) {
					responseStr = responseStr.substring(0,lastPromptLineIdx);
				}		

				/**
				 * Check whether Expected Keywords are present 
				 */
				int effConfIdx = -1;
				effConfIdx = responseStr.indexOf("Active Zone Set");
				if(effConfIdx == -1) {
					out.warning("Keyword : Active Zone Set not present , Try Keyword : Default Zone Enabled");
					// Fall back to the "Default Zone Enabled" keyword to locate the effective configuration
					effConfIdx = responseStr.indexOf("Default Zone Enabled");
				}

				/**
				 * Retrieve Effective Configuration related info
				 */
				if(effConfIdx != -1) {
					// Everything from the matched keyword to the end of the response is treated as
					// the effective configuration.
					String effectiveConfig = responseStr.substring(effConfIdx);
					
					effectiveConfig = effectiveConfig.replaceAll("ZoneMember:", "") ;
					// Both spellings of the member label are removed, so member names follow their
					// zone name as plain tokens.
					effectiveConfig = effectiveConfig.replaceAll("Zone Member:", "") ;
					/**
					 * Get the Effective Configuration related info
					 */
					Properties effConfigTable = getAllEntitiesInformation(effectiveConfig,
							new String[]{"ZoneSet:","Zone Set:","Zone:"},
							new String[]{"[:|;|\n|\r|\t| ]+","[:|;|\n|\r|\t| ]+","[;|\n|\r|\t]+"} );
					// Zone-set sections are split on colons, semicolons, pipes, line breaks, tabs
					// and spaces, while zone sections are not split on colons or spaces, so a
					// member such as one containing colons stays one token.
					out.fine( " effConfigTable ="+ effConfigTable);

					/**
					 * Update the ZoneConfig(Effective) table from the  Effective Configuration Name
					 * Add the Zones/ZoneMembers  related to effective configuration 
					 */
					String eZoneConfigName = getEffectiveZoneConfigName(effConfigTable);
					ArrayList zList = (ArrayList)effConfigTable.get("Zone:");
					// zList is null when no "Zone:" section was found, which leaves zoneMembers
					// null.
					EntityValues[] zoneMembers  = (zList == null) ? null : (EntityValues[]) ((EntityValues[] )zList.toArray(new EntityValues[zList.size()]));
					// After a keyword match, every path returns 1: a zone set name with no zones
					// falls through to the final return, and no name returns 1 without adding any
					// rows.
					if(eZoneConfigName != null) {
						addZoneConfigTableRow(switchSanObject,switchDeviceId,eZoneConfigName,true);
						if(zoneMembers != null) {
							for(int zIdx =0 ; zIdx < zoneMembers.length; zIdx++) {
								if(zoneMembers[zIdx] != null) {
									addZoneMemberTableRow(switchSanObject,switchDeviceId, eZoneConfigName,zoneMembers[zIdx]);
								}
							}
							return 1;
						}
					}
					else
					{
						return 1;
					}
				}
				else{
					out.warning("McData Zone Information  Not as per expected syntax.NO further processing");
					return 2;
				}
				}
			else {
				out.warning( "Error in getting McData Zone Information");
				return 0;
			}
		}
		catch(Exception e){
			// Any exception, including the syntax exception from getEntityInformation or a failing
			// addRow, returns 3; rows already added to switchSanObject are not removed.
			out.throwing("McDataZoneUtil","retrieveAndUpdateZoneInfo",e);
			return 3;

		}
		return 1;      
	}


	/**
	 * Every occurrence of each label gets an "OPSTOR-" prefix, and the text is split on that
	 * marker, so each chunk starts with at most one label. For example "ZoneSet: ZS1\nZone: Z1\n
	 * m1\n m2" gives chunks "ZoneSet: ZS1\n" and "Zone: Z1\n m1\n m2". Each label is then parsed
	 * against every chunk with its matching pattern, and the table maps the label to a list of the
	 * results. Labels are used as regular expressions in replaceAll.
	 */
	public static Properties getAllEntitiesInformation(String entityConfig,String[] entities,String[] patterns)  throws Exception{
		Properties configTable = new Properties();
		for(int i = 0; i < entities.length ; i++){
			entityConfig = entityConfig.replaceAll(entities[i], "OPSTOR-"+entities[i]);
		}
		String[] s = entityConfig.split("OPSTOR-");
		for(int i = 0; i < entities.length ; i++){
			for(int j = 0; j < s.length ; j++){
				EntityValues entityValues = getEntityInformation(s[j], entities[i], patterns[i]);
				if(entityValues != null){
					ArrayList entityValuesList = (ArrayList)configTable.get(entities[i]);
                    if(entityValuesList == null){
                            entityValuesList = new ArrayList();
                            configTable.put(entities[i],entityValuesList);
                    }
                    entityValuesList.add(entityValues);
					
				}
					
			}
			
		}
		
		return configTable;
	}

	public static EntityValues getEntityInformation(String s,String entity, String pattern)  throws Exception{
		// Parse the name and values of the given entity from the section
		int cfgIndex = s.indexOf(entity);
		EntityValues eVals =null;
		if(cfgIndex != -1){
			

			String[] s1 = s.substring(cfgIndex).split(pattern);
			out.fine("getEntityInformation : 0 Vakl = " +s1[0].trim());
			eVals = new EntityValues();
			int offset = 2;
			// For a zone, the name is the first token after "Zone:" and values start at index 1.
			// "Zone: Z1\n m1\n m2" splits into "Zone: Z1", " m1", " m2", giving name Z1 and values
			// m1, m2.
			if(entity.indexOf("Zone:") != -1){ 
				eVals.name = s1[0].trim();
				int zIdx = eVals.name.indexOf("Zone:");
				eVals.name = eVals.name.substring(zIdx+"Zone:".length()).trim();
				offset = 1;
			}
			else { 
				// For other labels, the name is the second token and values start at index 2.
				// "ZoneSet: ZS1" splits into "ZoneSet" and "ZS1", giving name ZS1 and no values.
				eVals.name = s1[1].trim();
				
			}
			
			// If there are fewer tokens than the offset, an Exception carrying the whole section
			// text is thrown.
			if(s1.length < offset ) {
				
				throw new Exception("McData Zone Configuration - Not as per expected syntax : "+ s);
				
			}
			// values stays null unless tokens remain after the offset; blank tokens are dropped,
			// so valCtr always equals the list size.
			if(s1.length > offset ) {
				ArrayList entityValList = new ArrayList();
				int valCtr = 0;
				for(int zIdx =0      ; zIdx < (s1.length-offset) ; zIdx++){
					if(s1[zIdx+offset].trim().length() != 0  ){
						entityValList.add(s1[zIdx+offset].trim());
						valCtr++;
					}
				}
				
				eVals.values = (String[])entityValList.toArray(new String[valCtr]);
			}
			

			
		}
		return eVals;
		
	}

	public static void addZoneConfigTableRow(DataObject zoneConfigObject,
			long deviceId, String zoneCfgName, boolean isEffective) throws Exception {
		// The ZoneConfig row is only added to the given DataObject; committing it is left to
		// whoever owns that object.
		Row zoneSetRow = new Row("ZoneConfig");
		zoneSetRow.set("DEVICE_ID", deviceId);
		zoneSetRow.set("ZONE_CONFIG_NAME", zoneCfgName);
		zoneSetRow.set("IS_EFFECTIVE", new Boolean(isEffective));
		zoneConfigObject.addRow(zoneSetRow);	
		
	}


	public static void addZoneMemberTableRow(DataObject zoneConfigObject,long deviceId,
			String zoneCfgName, EntityValues zMember) throws Exception {
		// One Zone row is written, plus one ZoneMember row per value; a zone with null values
		// produces only the Zone row.
		Row zoneListRow = new Row("Zone");
		zoneListRow.set("DEVICE_ID",deviceId);
		zoneListRow.set("ZONE_CONFIG_NAME", zoneCfgName);
		zoneListRow.set("ZONE_NAME", zMember.name);
		zoneConfigObject.addRow(zoneListRow);

		for(int i =0 ; zMember.values != null && i < zMember.values.length; i++) {
			Row zoneMemberRow = new Row("ZoneMember");
			zoneMemberRow.set("DEVICE_ID",deviceId);
			zoneMemberRow.set("ZONE_NAME", zMember.name);
			zoneMemberRow.set("MEMBER", zMember.values[i]);
			zoneMemberRow.set("ZONE_CONFIG_NAME", zoneCfgName);
			zoneConfigObject.addRow(zoneMemberRow);
			
		}
		
	}

	public static String getEffectiveZoneConfigName(Properties effConfigTable){

		// The "ZoneSet:" list is preferred, with "Zone Set:" used when that list is absent or
		// empty. The first entry's name is returned, or null when neither list exists.
		ArrayList eList = (ArrayList)effConfigTable.get("ZoneSet:");
		if(eList == null ||  eList.isEmpty()){    	
			eList  = (ArrayList)effConfigTable.get("Zone Set:");
		}
		if(eList == null) {
			return null;
		}
		EntityValues[] eZoneConfigs = (EntityValues[]) ((EntityValues[] )eList.toArray(new EntityValues[eList.size()]));

		if( eZoneConfigs != null && eZoneConfigs.length > 0){
			return eZoneConfigs[0].name;
		}
		return null;
	}

	/**
	 * Holds one parsed section: its name and the tokens after it, with values left null when the
	 * section had none.
	 */
	public static class EntityValues {
		String name = null;
		String[] values = null;
		@Override
		public String toString() {
			// Formats a section as, for example, "{ name = Z1 Values = { m1 , m2 } } ", and prints
			// "null" in place of the list when values is null.
			String retStr = "{ name = "+name + " Values = { ";
			if(values != null) {
				for(int i =0 ; i < values.length ; i++) {
					if(i != 0) {
						retStr += " , "+values[i];
					}
					else {
						retStr += values[i];
					}
				}
			}
			else {
				retStr += values;
			}
			retStr += " } } ";
			return retStr;
		}
	}

}
