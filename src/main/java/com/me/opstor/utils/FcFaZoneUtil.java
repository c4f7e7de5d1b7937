/*
 * Walks a switch's zone table over SNMP and groups its rows into zone sets, zones and members,
 * then adds ZoneConfig, Zone and ZoneMember rows to the caller's DataObject. It then walks the
 * alias table into AliasMember rows. Grouping keeps first-seen order in ArrayLists, kept beside
 * Properties maps from each name to its member list, and getEntityValues turns each list-and-map
 * pair into an array of EntityValues. Zone set rows must be added before zone member rows, because
 * addZoneConfigTableRow fills the zone-to-set map that addZoneMemberTableRow reads.
 */
package com.me.opstor.utils;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.me.opstor.common.SANLogger;

import java.util.ArrayList;
import java.util.Properties;

public class FcFaZoneUtil extends ZoneUtil{

	static SANLogger out = new SANLogger(FcFaZoneUtil.class.getName());

	/**
	 * Columns walked together for the zone table; the loop below reads the first, second and
	 * fourth values of each instance as zone set name, zone name and member, and never reads the
	 * third.
	 */
	private static final String [] ZONE_ATTRIBUTES = { ".1.3.6.1.3.94.1.13.1.3",
		".1.3.6.1.3.94.1.13.1.5",
		".1.3.6.1.3.94.1.13.1.10",
		".1.3.6.1.3.94.1.13.1.11"
	};

	/**
	 * Columns for the alias table; the loop reads each instance as alias name, then member.
	 */
	private static final String [] ALIAS_ATTRIBUTES = {
		".1.3.6.1.3.94.1.14.1.4",
		".1.3.6.1.3.94.1.14.1.7",
	};

	/**
	 * Builds the SNMP target from moProps and adds rows for deviceId to switchSanObject. Returns 3
	 * without adding rows when the zone walk is empty or gives no set or zone. Also returns 3
	 * after any exception, by which point some rows may already be in the DataObject. Otherwise
	 * returns 1, even when the alias walk yields nothing.
	 */
	public static int retrieveAndUpdateZoneInfo(DataObject switchSanObject , Properties moProps , long deviceId ) {
		SnmpTarget zoneTarget = null;
		try {

			String ipAddress = (String) moProps.get("ipAddress");
			SANUtil sanUtil = new SANUtil();
			zoneTarget = sanUtil.buildSNMPTarget(moProps);
			zoneTarget.setAttemptPartial(true);

			// First retrieve all zoning info
			zoneTarget.setObjectIDList(ZONE_ATTRIBUTES);			

			SnmpVarBind[][] zoneVarBindTable = SnmpUtil.rearrangeVarBindTableForHoles( zoneTarget.snmpGetAllVariableBindings(), ZONE_ATTRIBUTES , 0 );
			
			if (zoneVarBindTable == null || zoneVarBindTable.length <= 0) {
				out.warning("ZoneTable GETNEXT  not available for : " + ipAddress );
				zoneTarget.releaseResources();
				return 3;
			}
			// List to Store zone set names
			ArrayList zoneSetList = new ArrayList();
			// Props to Store  ZoneSets and their members
			Properties zoneSetMemberProps = new Properties();
			// List to Store zone names
			ArrayList zoneList = new ArrayList();
			// Props to Store Zones and their members
			Properties zoneMemberProps = new Properties();

			// Example: instances (SetA, Z1, m1), (SetA, Z1, m2), (SetA, Z2, m3) give zoneSetList
			// [SetA] with SetA -> [Z1, Z2], and zoneList [Z1, Z2] with Z1 -> [m1, m2] and Z2 ->
			// [m3].
			for ( int zoneIdx = 0 ; zoneIdx < zoneVarBindTable.length ; zoneIdx++ ) {
				SnmpVar [] zoneVarArr  = SnmpUtil.getVariablesFromVarBinds(zoneVarBindTable[zoneIdx]);				
				String [] resultArr = SnmpUtil.processResponse( zoneVarArr );
				// Process only valid instances
				if ( zoneVarArr != null ) {
					String zoneSet = resultArr[0];
					String zone = resultArr[1];

					// Store zoneset and actual information in props
					ArrayList zoneSetMemberList = (ArrayList)zoneSetMemberProps.get(zoneSet);
					if ( zoneSetMemberList == null ) {
						zoneSetList.add(zoneSet);
						zoneSetMemberList = new ArrayList();
						zoneSetMemberProps.put(zoneSet, zoneSetMemberList);
					}
					// Add zone to zoneset
					if ( !zoneSetMemberList.contains(zone) ) {
						zoneSetMemberList.add(zone);
					}

					// Stor Zones and actual entries in props
					ArrayList zoneMemberList = (ArrayList)zoneMemberProps.get(zone);
					if ( zoneMemberList == null ) {
						zoneList.add(zone); // Add to unique zone list
						zoneMemberList = new ArrayList();
						zoneMemberProps.put(zone, zoneMemberList); // Add Zone and its members to props
					}
					// Add member to Zone
					String zoneMember = resultArr[3];
					// Members are not deduplicated, so a repeated instance yields a repeated
					// ZoneMember row.
					zoneMemberList.add(zoneMember);

				}
			}

			
			if ( (zoneSetList != null && zoneSetList.size() != 0 )
					&& ( zoneList != null && zoneList.size() != 0 ) ) {
				// Both arrays follow first-seen order, so index 0 is the zone set named by the
				// earliest instance of the walk.
				EntityValues [] zoneSets = getEntityValues(zoneSetList, zoneSetMemberProps);
				EntityValues [] zoneMembers = getEntityValues(zoneList, zoneMemberProps);

				// Maps each zone to its zone set, filled while adding the zone config rows
				Properties zoneToSetMap = new Properties();
				for ( int zIdx = 0 ; zIdx < zoneSets.length ; zIdx++ ) {
					// Only the first zone set is marked as effective
					boolean isEffectiveZSet = false;
					if ( zIdx == 0 ) {
						isEffectiveZSet = true;
					}
					// If one zone name appears in two sets, the later set overwrites its map
					// entry, so all of that zone's member rows carry the later set's name.
					addZoneConfigTableRow(switchSanObject , deviceId, zoneSets[zIdx] , isEffectiveZSet , zoneToSetMap);
				}
				if ( zoneMembers != null ) {
					for ( int zIdx = 0 ; zIdx < zoneMembers.length ; zIdx++ ) {
						if ( zoneMembers[zIdx] == null ) continue;
						addZoneMemberTableRow(switchSanObject, deviceId, zoneMembers[zIdx] , zoneToSetMap);
					}
				}				
			} else {
				out.warning("Zone Information NOT PROPER: zoneSetList : " + zoneSetList + " zoneList  : " + zoneList );
				zoneTarget.releaseResources();
				return 3;
			}
			// Now the alias table			
			zoneTarget.setObjectIDList(ALIAS_ATTRIBUTES);			
			// The same target is reused with the alias columns; an empty alias walk only logs a
			// warning, and the method still returns 1.
			SnmpVarBind [][] aliasVarBindTable  = SnmpUtil.rearrangeVarBindTableForHoles( zoneTarget.snmpGetAllVariableBindings(), ALIAS_ATTRIBUTES , 0 );
			if (aliasVarBindTable != null && aliasVarBindTable.length > 0 ) {
				ArrayList aliasList = new ArrayList();
				Properties aliasMemberProps = new Properties();
				for ( int aliasIdx = 0 ; aliasIdx < aliasVarBindTable.length ; aliasIdx++ ) {
					SnmpVar [] aliasVarArr  = SnmpUtil.getVariablesFromVarBinds(aliasVarBindTable[aliasIdx]);
					String [] resultArr = SnmpUtil.processResponse( aliasVarArr ); //returns alias name , alias member
					// Process only valid instances
					if ( aliasVarArr != null ) {
						String alias = resultArr[0];

						// Store alias and its members in props
						ArrayList aliasMemberList = (ArrayList)aliasMemberProps.get(alias);
						if ( aliasMemberList == null ) {
							aliasList.add(alias);
							aliasMemberList = new ArrayList();
							aliasMemberProps.put(alias, aliasMemberList);
						}
						// Add member to alias
						String aliasMember = resultArr[1];
						aliasMemberList.add(aliasMember);						
					}
				}
				if ( aliasList != null && aliasList.size() > 0 ) {
					EntityValues [] aliases = getEntityValues(aliasList, aliasMemberProps);					
					if ( aliases != null ) {
						for ( int aIdx = 0 ; aIdx < aliases.length ; aIdx++ ) {
							if ( aliases[aIdx] == null )  continue;
							addAliasMemberTableRow( switchSanObject, deviceId, aliases[aIdx]);
						}
					}					
				} else {
					out.warning("Alias  Information NOT PROPER: aliasList : " + aliasList);					
				}
			} else {
				out.warning("AliasTable GETNEXT  not available for : " + ipAddress );
			}
			zoneTarget.releaseResources();
			return 1;
		}
		catch (Exception e) {
			out.throwing("FcFaZoneUtil", "retrieveAndUpdateZoneInfo", e);
		}
		// Reached only after an exception; releases the target if it was built before the failure.
		if ( zoneTarget != null ) {
			zoneTarget.releaseResources();
		}
		return 3;
	}

	/**
	 * Adds one ZoneConfig row for the set and one Zone row per zone in it, recording each zone's
	 * set in zoneToSetMap. With the example above it adds one ZoneConfig row and two Zone rows.
	 * zSet.values must be non-null, and exceptions from Row or DataObject propagate to the caller.
	 */
	public static void addZoneConfigTableRow ( DataObject zoneConfigObject  , long deviceId, EntityValues zSet , boolean isEffective , Properties zoneToSetMap) throws Exception {
		Row zoneSetRow = new Row("ZoneConfig");
		zoneSetRow.set("DEVICE_ID", deviceId);
		zoneSetRow.set("ZONE_CONFIG_NAME", zSet.name); // Set has a name
		zoneSetRow.set("IS_EFFECTIVE", new Boolean(isEffective));
		zoneConfigObject.addRow(zoneSetRow);		
		for ( int i = 0 ; i < zSet.values.length ; i++ ) {
			Row zoneListRow = new Row ("Zone");
			zoneListRow.set("DEVICE_ID", deviceId);
			zoneListRow.set("ZONE_CONFIG_NAME", zSet.name);
			zoneListRow.set("ZONE_NAME", zSet.values[i]); // zone names
			zoneConfigObject.addRow(zoneListRow);
			
			zoneToSetMap.put( zSet.values[i], zSet.name);
		}
	}

	/**
	 * Adds one ZoneMember row per member and looks up the set name in zoneToSetMap, so it must run
	 * after addZoneConfigTableRow has covered every set. Example: Z1 with [m1, m2] and Z1 -> SetA
	 * gives rows (Z1, m1, SetA) and (Z1, m2, SetA).
	 */
	public static void addZoneMemberTableRow ( DataObject zoneConfigObject,long deviceId, EntityValues zMember , Properties zoneToSetMap) throws Exception {		
		for ( int i = 0 ; i < zMember.values.length ; i++ ) {
			Row zoneMemberRow = new Row("ZoneMember");
			zoneMemberRow.set("DEVICE_ID", deviceId);
			zoneMemberRow.set("ZONE_NAME", zMember.name);
			zoneMemberRow.set("MEMBER" , zMember.values[i]);		
			// Retrieve the Zoneset for which this zone is part of
			String zSet = ""+zoneToSetMap.get(zMember.name);
			zoneMemberRow.set("ZONE_CONFIG_NAME",zSet ); 
			zoneConfigObject.addRow(zoneMemberRow);			
		}
	}

	
	/**
	 * Adds one AliasMember row per member of the alias, with no set lookup involved.
	 */
	public static void addAliasMemberTableRow ( DataObject zoneConfigObject, long deviceId , EntityValues aMember ) throws Exception {		
		for ( int i = 0 ; i < aMember.values.length ; i++ ) {
			Row aliasRow = new Row("AliasMember");
			aliasRow.set("DEVICE_ID", deviceId);
			aliasRow.set("ALIAS_NAME", aMember.name);
			aliasRow.set("MEMBER" , aMember.values[i]);						
			zoneConfigObject.addRow(aliasRow);			
		}
	}

	// A name together with its list of values
	public static class EntityValues {
		/**
		 * name is the key, and values holds its members in list order; genArrFromList leaves
		 * values null for a null or empty list.
		 */
		String name = null;
		String [] values = null;
		@Override
		public String toString () {
			// Renders, for example, { name = SetA Values = { Z1 , Z2 } } with a trailing space; a
			// null array prints as null inside the braces.
			String retStr = "{ name = "+ name + " Values = { ";
			if ( values != null ) {
				for ( int i = 0 ; i < values.length ; i++ ) {
					if ( i != 0 ) {
						retStr += " , " + values[i];
					} else { 
						retStr += values[i];
					}					
				}
			} else {
				retStr += values;
			}
			retStr += " } } ";
			return retStr;

		}
		/**
		 * Copies the list into values. Every list passed in from this file already holds at least
		 * one entry, since each list gets its first item right after it is created.
		 */
		public void genArrFromList (ArrayList valueList ) {
			if ( valueList != null && valueList.size() > 0 ) {
				values = new String [ valueList.size() ];
				for ( int i = 0 ; i < valueList.size() ; i++ ) {
					values[i] = (String)valueList.get(i);
				}
			} else {
				out.warning("NULL / Empty Values for :" + name);
			}
		}

	}

	/**
	 * Returns an array parallel to keyList, or null when keyList is null or empty. A key with no
	 * list in keyValueProps leaves its slot null, which is why callers skip null entries.
	 */
	public static EntityValues[] getEntityValues(ArrayList keyList ,  Properties keyValueProps) {

		if (keyList!= null  &&  keyList.size() >0 ) {
			EntityValues  [] entValues = new EntityValues[keyList.size()];
			for ( int i = 0 ; i< keyList.size() ; i++ ) {
				String key = (String)keyList.get(i);
				ArrayList values = (ArrayList) keyValueProps.get(key);
				if ( values != null ) {
					EntityValues ev = new EntityValues();
					ev.name = key;
					ev.genArrFromList(values);
					entValues[i] = ev;
				}
			}
			return entValues;
		}
		return null;
	}
}
