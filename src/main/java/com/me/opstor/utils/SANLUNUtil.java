/*
 * Reads, inserts and updates rows of the SANLUN table through DataAccess, matching a LUN by its
 * unique id and WWN together, or by RAID_MO_NAME for a bulk lookup. getLUNStateColorIndexForModel
 * turns a state string from a given model into the integer kept in LUN_STATE, and both addSANLUN
 * and updateLUNDetail pass the state through it. addSANLUN normalises the WWN with
 * formatWWNForVMMap and asks isAlreadyAdded before it queues a row into the caller's DataObject;
 * writing that DataObject is left to the caller. Apart from getLUNStateColorIndexForModel, the
 * methods catch and log exceptions and return a default value.
 */
package com.me.opstor.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class SANLUNUtil {

	/**
	 * Single logger shared by every static method; each message is prefixed with the method name.
	 */
	private static SANLogger out = new SANLogger(SANLUNUtil.class.getName());	
	
	/**
	 * Picks a state mapping by model id, handing the state to the helper for that model;
	 * exceptions from those helpers reach the caller. With model "49" and "ONLINE" the result is
	 * 5, with "degraded" it is 1, and with model "99" it stays 6.
	 */
	public static int getLUNStateColorIndexForModel(String modelId, String lunState) throws Exception{
		out.info("[ SANLUNUtil - getLUNStateColorIndexForModel ] Model Id = "+modelId+". LUN State = "+lunState);	
		// Returned unchanged for a null model id, a null or blank state, or a model id with no
		// branch.
		int lunStateColorIndex = 6;
		// A state of only spaces counts as blank because it is trimmed before the comparison.
		if(modelId != null && lunState != null && !lunState.trim().equals("")){
			if(modelId.equals("1")){
				lunStateColorIndex = LsiArrayUtil.getEntitySeverityFromStatus(lunState);
			}
			else if(modelId.equals("18")){
				lunStateColorIndex = EMCClariionUtil.getLunSeverityFromStatus(lunState);
			}
			else if(modelId.equals("27")){
				lunStateColorIndex = HPEVASMIUtil.getSeverityFromOperStatus(lunState);
			}
			else if(modelId.equals("34") || modelId.equals("51")){
				lunStateColorIndex = EMCSymmetrixUtil.getSeverityFromOperStatus(lunState);
			}
			else if(modelId.equals("40") || modelId.equals("52")){
				lunStateColorIndex = EMCSymmetrixUtil.getSeverityFromOperStatus(lunState);
			}
			else if(modelId.equals("39")){
				lunStateColorIndex = SMIArrayUtil.getSeverityFromOperStatus(lunState);
			}
			else if(modelId.equals("49")){
				if(lunState.equalsIgnoreCase("online")){
					lunStateColorIndex = 5;
				}
				else{
					lunStateColorIndex = 1;
				}
			}
			else if(modelId.equals("56")){
				if(lunState.equalsIgnoreCase("online")){
					lunStateColorIndex = 5;
				}
				else{
					lunStateColorIndex = 1;
				}
			}
		}
		return lunStateColorIndex;
	}
	
	/**
	 * Returns null when no row matches or the query fails; if several rows match, the loop keeps
	 * the LUN_ID of the last one.
	 */
	public static Long getLUNId(String lunUniqueId, String lunWWN){
		Long lunId = null;
		try{
			Criteria criteria = new Criteria(new Column("SANLUN", "LUN_UNIQUE_ID"), lunUniqueId, 0, true);
			criteria = criteria.and(new Criteria(new Column("SANLUN", "LUN_WWN"), lunWWN, 0, true));
			DataObject dObj = DataAccess.get("SANLUN", criteria);
			Iterator lunIter = dObj.getRows("SANLUN");
			while(lunIter.hasNext()){
				Row row = (Row)lunIter.next();
				lunId = (Long)row.get("LUN_ID");
			}
		}catch(Exception e){
			out.warning("[ SANLUNUtil - getLUNId ] Exception while trying to fetch the LUN_ID for lun unique id = "+lunUniqueId+". LUN WWN = "+lunWWN+". Message = "+e.getMessage());
			out.throwing(e);
		}
		return lunId;
	}
	
	/**
	 * Removes colons and whitespace and lowercases the rest, so "50:06:0E:80 10:4A" becomes
	 * "50060e80104a". A null argument throws NullPointerException at the first indexOf.
	 */
	public static String formatWWNForVMMap(String wwn) {
		if(wwn.indexOf(":") != -1){
			wwn = wwn.replaceAll(":", "");
		}
		if(wwn.indexOf(" ") != -1) {
			wwn = wwn.replaceAll("\\s","");
		}
		wwn = wwn.toLowerCase();
		wwn = wwn.trim();
		return(wwn);
	}
	

	
	/**
	 * Sets LUN_NAME and LUN_STATE on the rows that match the unique id and WWN, then sends the
	 * same query through MonitorNotifier. The WWN is matched exactly as given, so callers must
	 * pass it in the form addSANLUN stored.
	 */
	public static void updateLUNDetail(Properties lunProps){
		out.info("[ SANLUNUtil - updateLUNDetail ] LUN Properties = "+lunProps);
		String lunUniqueId = lunProps.getProperty("LUN_UNIQUE_ID");
		String lunWWN = lunProps.getProperty("LUN_WWN");
		UpdateQuery updateQuery = new UpdateQueryImpl("SANLUN");
		updateQuery.setUpdateColumn("LUN_NAME",  lunProps.getProperty("LUN_NAME"));
		// If the state mapping throws, the update still runs, changing only LUN_NAME.
		try{
			updateQuery.setUpdateColumn("LUN_STATE", getLUNStateColorIndexForModel(lunProps.getProperty("MODEL_ID"), lunProps.getProperty("LUN_STATE")));
		}catch(Exception e){
			out.warning("[ SANLUNUtil - upateLUNDetail ] Exception while updating LUN detail for lun props = "+lunProps+". Message = "+e.getMessage());
			out.throwing(e);
		}
		Criteria criteria = new Criteria(new Column("SANLUN", "LUN_UNIQUE_ID"), lunUniqueId, 0);
		criteria = criteria.and(new Criteria(new Column("SANLUN", "LUN_WWN"), lunWWN, 0));
		updateQuery.setCriteria(criteria);
		// The notification is sent only when the local update returned without an exception.
		try{
			DataAccess.update(updateQuery);
			MonitorNotifier.sendUpdateQuery(updateQuery,318);
		}catch(Exception e){
			out.warning("[ SANLUNUtil - upateLUNDetail ] Exception while updating LUN detail for lun props = "+lunProps+". Message = "+e.getMessage());
			out.throwing(e);
		}
	}
	
	
	/**
	 * Returns empty Properties when no row matches. Properties.setProperty rejects null values, so
	 * a null column ends the loop in the catch and leaves earlier keys filled. LUN_STATE is stored
	 * as the decimal string of its integer.
	 */
	public static Properties getLUNDetail(String lunUniqueId, String lunWWN){
		Properties lunProps = new Properties();
		try{
			Criteria criteria = new Criteria(new Column("SANLUN", "LUN_UNIQUE_ID"), lunUniqueId, 0, true);
			criteria = criteria.and(new Criteria(new Column("SANLUN", "LUN_WWN"), lunWWN, 0, true));
			DataObject dObj = DataAccess.get("SANLUN", criteria);
			Iterator lunIter = dObj.getRows("SANLUN");
			while(lunIter.hasNext()){
				Row row = (Row)lunIter.next();
				lunProps.setProperty("LUN_UNIQUE_ID", (String)row.get("LUN_UNIQUE_ID"));
				lunProps.setProperty("LUN_NAME", (String)row.get("LUN_NAME"));
				lunProps.setProperty("LUN_WWN", (String)row.get("LUN_WWN"));
				lunProps.setProperty("LUN_STATE", ((Integer)row.get("LUN_STATE")).toString());
				lunProps.setProperty("RAID_MO_NAME", (String)row.get("RAID_MO_NAME"));
				lunProps.setProperty("COMPONENT_NAME", (String)row.get("COMPONENT_NAME"));
			}
		}catch(Exception e){
			out.warning("[ SANLUNUtil - getLUNId ] Exception while trying to fetch the LUN Properties for the given lun unique id = "+lunUniqueId+". LUN WWN = "+lunWWN+". Message = "+e.getMessage());
			out.throwing(e);
		}
		return lunProps;
	}
	
	/**
	 * Keys each row of the storage by LUN_WWN; rows that share a WWN overwrite each other and the
	 * last one is kept.
	 */
	public static HashMap<String, Row> getLUNDetail(String raidMOName){
		HashMap<String, Row> lunProps = new HashMap<String, Row>();
		try{
			Criteria criteria = new Criteria(new Column("SANLUN",  "RAID_MO_NAME"), raidMOName, 0, true);
			DataObject dObj = DataAccess.get("SANLUN", criteria);
			Iterator lunIter = dObj.getRows("SANLUN");
			while(lunIter.hasNext()){
				Row row = (Row)lunIter.next();
				lunProps.put((String)row.get("LUN_WWN"), row);
			}
		}catch(Exception e){
			out.warning("[ SANLUNUtil - getLUNId ] Exception while trying to fetch the LUN Properties of the storage = "+raidMOName+". Message = "+e.getMessage());
			out.throwing(e);
		}
		return lunProps;
	}
	
	/**
	 * Queues a new SANLUN row in the caller's DataObject without writing it. The duplicate check
	 * queries only the database, so two identical property sets added to the same DataObject
	 * before it is written are both queued.
	 */
	public static void addSANLUN(DataObject dataObject, Properties lunProps) throws Exception{
		try{
			String lunUniqueId = lunProps.getProperty("LUN_UNIQUE_ID");
			String lunWWN = lunProps.getProperty("LUN_WWN");
			
			// If formatting throws, for example on a null WWN, the unformatted value is kept and
			// used for the check and the row.
			try{
				lunWWN = SANLUNUtil.formatWWNForVMMap(lunWWN);
			}catch(Exception e){
				out.warning("[ SANLUNUtil - addSANLUN ] Exception while formatting the LUN WWN = "+lunWWN+". Message = "+e.getMessage());
				out.throwing(e);
			}
			
			if(!isAlreadyAdded(lunUniqueId, lunWWN)){
				
				Row lunRow = new Row("SANLUN");
				lunRow.set("LUN_UNIQUE_ID", lunUniqueId);
				lunRow.set("LUN_NAME", lunProps.getProperty("LUN_NAME"));
				lunRow.set("LUN_WWN", lunWWN);
				// An exception from the state mapping reaches the outer catch, so no row is added
				// for that LUN.
				lunRow.set("LUN_STATE", getLUNStateColorIndexForModel(lunProps.getProperty("MODEL_ID"), lunProps.getProperty("LUN_STATE")));
				lunRow.set("RAID_MO_NAME", lunProps.getProperty("RAID_MO_NAME"));
				lunRow.set("COMPONENT_NAME", lunProps.getProperty("COMPONENT_NAME"));
				
				dataObject.addRow(lunRow);
			}
			else{
				out.warning("[ SANLUNUtil - addSANLUN ] A LUN with this unique id = "+lunUniqueId+" and WWN = "+lunWWN+" is already added");
			}
		}catch(Exception e){
			out.warning("[ SANLUNUtil - addSANLUN ] Exception while trying to add a LUN Row with props = "+lunProps+". Message = "+e.getMessage());
			out.throwing(e);
		}				
	}
	
	/**
	 * Returns true when at least one row has both the unique id and the WWN; the query reads only
	 * LUN_UNIQUE_ID. A failed query returns false, which lets addSANLUN go on and add the row.
	 */
	public static boolean isAlreadyAdded(String lunUniqueId, String lunWWN){
		boolean flag = false;
		try{
			SelectQueryImpl selectQuery = new SelectQueryImpl(new Table("SANLUN"));
			selectQuery.addSelectColumn(new Column("SANLUN", "LUN_UNIQUE_ID"));
			Criteria criteria = new Criteria(new Column("SANLUN", "LUN_UNIQUE_ID"), lunUniqueId, 0, true);
			criteria = criteria.and(new Criteria(new Column("SANLUN", "LUN_WWN"), lunWWN, 0, true));
			selectQuery.setCriteria(criteria);
			DataObject commoncredDO = null;
			try {
				commoncredDO = DataAccess.get(selectQuery);
				Iterator dbRow = commoncredDO.getRows("SANLUN");
				if(dbRow.hasNext()){				
					flag = true;
				}
			}catch(Exception e) {
				out.warning("[ SANLUNUtil - isAlreadyAdded ] Exception while trying to check whether a LUN is already added with this unique id = "+lunUniqueId+" and WWN = "+lunWWN+". Message = "+e.getMessage());
				out.throwing(e);
			}
		}catch(Exception e){
			out.warning("[ SANLUNUtil - isAlreadyAdded ] Exception while trying to check whether a LUN is already added with this unique id = "+lunUniqueId+" ad WWN = "+lunWWN+". Message = "+e.getMessage());
			out.throwing(e);
		}	
		return flag;
	}
}
