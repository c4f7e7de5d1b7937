/*
 * Builds the FC interconnect view for one node. For each of its ports it finds the WWN at the
 * other end of any SAN link and describes both ends in a Properties map. getInterconnectsInfo
 * reads FcInfo joined with SanLink, calls getRemoteNodeDetails to turn the peer WWN into port,
 * node and type, and calls getNodeWWN to attach the node's own WWN. Port names are replaced by
 * display names only when their device type is an FC switch, RAID controller or tape library drive
 * port. Missing values show as --.
 */
package com.me.opstor.utils;

import com.adventnet.me.opmanager.server.api.APIDBUtil;
import com.adventnet.me.opmanager.server.util.DeviceDetailsUtil;
import com.adventnet.me.opmanager.server.util.OpManagerDBUtil;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class InventoryUtil {
	
	static SANLogger out = new SANLogger(InventoryUtil.class.getName());
	
	/**
	 * Returns one Properties per row of the join, with keys srcname, srcwwn, remotewwn,
	 * remoteport, remotenode, remotetype and nodeWWN. An exception stops the loop and is logged,
	 * and the maps gathered so far are still returned.
	 */
	public static List getInterconnectsInfo(String name,long deviceId) throws Exception{
		ArrayList connPortsList = new ArrayList();
		ResultSet rs=null;
		PreparedStatement ps = null;
		try
		{
			//1. Getting all the source and destination WWN for the current node with corresponding port names and node types

			String selectQuery = "select DEVICE_ID, WWN, PORT_NAME, NODE_NAME, NODE_TYPE, " +
					"(case when FcInfo.WWN = SanLink.SOURCE then SanLink.DESTINATION " +
					"else SanLink.SOURCE end) SOURCE_DEST_WWN from FcInfo " +
					"left join SanLink on (FcInfo.WWN = SanLink.SOURCE OR FcInfo.WWN = SanLink.DESTINATION) " +
					"where FcInfo.WWN not like 'Not%' and NODE_NAME= ?";
			
			// The CASE picks whichever link end is not this port, so a port listed as DESTINATION
			// still yields its peer. The left join keeps ports with no link, giving a null peer,
			// and the LIKE filter drops WWNs that start with Not.
			ps = NmsUtil.relapi.getPreparedStatement(selectQuery);
			ps.setString(1,name);
			rs = ps.executeQuery();
			//While loop is used because for particular source/destination WWN there can be n number of source/destinations
			while (rs.next())
			{
				//For each source/destination we are creating a Dictionary to store its properties
				Properties connProps = new Properties();
				
				//Getting the local port name
				String portname = rs.getString("PORT_NAME");
				
				//Updating properties
				String portDisName = portname;
				// A null or empty port name shows as --. Otherwise the raw name is kept unless the
				// type check finds a display name.
				if (portname != null && !portname.equals(""))
				{
					String portType = null;
					try
					{
						// A failed type lookup is only logged; portType stays null and the raw
						// port name is shown.
						portType = DeviceDetailsUtil.getDeviceType(portname);
					}
					catch (Exception e)
					{
						out.throwing(e);
					}
					
					if(portType != null && (portType.indexOf("FCSwitchPort")!=-1 || portType.indexOf("RAIDControllerPort")!=-1 || portType.indexOf("TapeLibraryDrivePort")!=-1)){
						portDisName = OpManagerDBUtil.getInstance().getDisplayName(portname);
						if(portDisName.equals(portname)){
							portDisName = portname;
						}
					}
				}
				else
				{
					portDisName = "--";
				}
				connProps.put("srcname", portDisName);
				
				String wwnstr = rs.getString("WWN");
				connProps.put("srcwwn", wwnstr ==null ? "--":wwnstr);
				
				// This is null only for a port with no SanLink row, in which case all four remote
				// fields become --.
				Object remotewwn = rs.getObject("SOURCE_DEST_WWN");
				if(remotewwn == null){
					connProps.put("remotewwn", "--");
					connProps.put("remoteport", "--");
					connProps.put("remotenode", "--");
					connProps.put("remotetype", "--");
				}else{
					String repstr = remotewwn.toString();
					connProps.put("remotewwn", repstr);
					
					//2. Getting remote details for the corresponding destination WWN
					Properties remoteProps = getRemoteNodeDetails(repstr);
					// remoteProps holds the three keys in both of its branches, so this loop runs
					// three times and writes the same values each time; the result equals one
					// pass.
					for (int i = 0; i < remoteProps.size(); i++)
					{
						connProps.put("remoteport", (String) remoteProps.get("remoteport"));
						connProps.put("remotenode", (String) remoteProps.get("remotenode"));
						connProps.put("remotetype", (String) remoteProps.get("remotetype"));
					}
				}
				
				// Queried once per row with the same deviceId, so every map in the list carries
				// the same nodeWWN.
				String nodeWWN = getNodeWWN(deviceId);
				connProps.put("nodeWWN", nodeWWN);
				connPortsList.add(connProps);
			}
			rs.close();
		}
		catch (Exception ee)
		{
			out.throwing(ee);
		}
		finally{
			if(rs != null){
				try
				{
					rs.close();
				}
				catch (Exception e)
				{
					out.throwing(e);
				}
			}
			if(ps != null){
				try {
					ps.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		out.info("getInterconnectsInfo::connPortsList::" + connPortsList);
		return connPortsList;
	}
	
	/**
	 * Returns the WWN of the first FcInfo row for the device, or Not Available when there is none;
	 * a NULL WWN column comes back as null. The id is a long, so it adds only digits to the SQL.
	 */
	public static String getNodeWWN(long deviceId) throws Exception{
		String nodeWWN = "Not Available";
		String selectQuery = "SELECT WWN FROM FcInfo WHERE DEVICE_ID="+deviceId;
		ResultSet rs = APIDBUtil.getInstance().getResultSet(selectQuery);
		
		try{
			if(rs.next()){
				nodeWWN = rs.getString(1);
			}
		}catch(Exception e){
			throw e;
		}finally{
			rs.close();
		}
		return nodeWWN;
	}
	
	/**
	 * Reads only the first FcInfo row whose WWN equals the one given. Each of remoteport,
	 * remotenode and remotetype is -- when no row matches or the column is NULL. Exceptions
	 * propagate after the result set and statement are closed.
	 */
	public static Properties getRemoteNodeDetails(String remotewwn) throws Exception{
		
		Properties remoteProps = new Properties();
		String selectQuery = "SELECT FcInfo.PORT_NAME,FcInfo.NODE_NAME,FcInfo.NODE_TYPE,FcInfo.WWN FROM FcInfo"
				+" WHERE  (FcInfo.WWN = ?)";
		PreparedStatement ps = NmsUtil.relapi.getPreparedStatement(selectQuery);
		ResultSet rs = null;
		
		try{
			ps.setString(1, remotewwn);
			rs = ps.executeQuery();
			if (rs != null && rs.next()) {
				
		          Object portobj = rs.getObject("PORT_NAME");
		          Object nameobj = rs.getObject("NODE_NAME");
		          Object typeobj = rs.getObject("NODE_TYPE");

		          String remoteport = portobj == null ? "--":portobj.toString();
		          String remotenode = nameobj==null ? "--":nameobj.toString();
		          String remotetype = typeobj==null ? "--":typeobj.toString();
		          String remotePortDis = remoteport;
		          String remoteNodeDis = remotenode;
		          // The port type is first looked up under node_port, for example sw1_p3 for node
		          // sw1 and port p3. Only if that lookup throws does the code retry with the bare
		          // port name, which it then also uses for the display-name lookup.
		          String tempDisName = remotenode +"_"+remoteport;
		          
		          if (!remoteport.equals("--"))
		          {
		        	  
		        	  String remotePortType = null;
		        	  try
		              {
		        		  remotePortType = DeviceDetailsUtil.getDeviceType(tempDisName);
		              }
		              catch (Exception e)
		              {
		            		if(remotePortType == null){
		            			remotePortType = DeviceDetailsUtil.getDeviceType(remoteport);
		            			tempDisName = remoteport;
		            		}
		              }
		        	  
		        	  if(remotePortType != null && (remotePortType.indexOf("FCSwitchPort")!=-1 || remotePortType.indexOf("RAIDControllerPort")!=-1 || remotePortType.indexOf("TapeLibraryDrivePort")!=-1)){
		        		  remotePortDis  = OpManagerDBUtil.getInstance().getDisplayName(tempDisName);
		        		  // If the display name equals the lookup key, the raw port, p3, is shown
		        		  // instead of the composed sw1_p3.
		        		  if(tempDisName.equals(remotePortDis)){
			            	  remotePortDis = remoteport;
			              }    
					  }
		          }
		          
		          // The node name is turned into a display name whatever the port type.
		          if(!remotenode.equals("--")){
		        	  remoteNodeDis  = OpManagerDBUtil.getInstance().getDisplayName(remotenode);
		          }
		          
		          remoteProps.put("remoteport", remotePortDis);
		          remoteProps.put("remotenode", remoteNodeDis);
		          remoteProps.put("remotetype", remotetype);
		          
	          }else {
	        	  remoteProps.put("remoteport", "--");
		          remoteProps.put("remotenode", "--");
		          remoteProps.put("remotetype", "--");
	          }
		}catch(Exception e){
			throw e;
		}finally{
			if(rs != null){
				try
				{
					rs.close();
				}
				catch (Exception e)
				{
					out.throwing(e);
				}
			}
			if(ps != null){
				try
				{
					ps.close();
				}
				catch (Exception e)
				{
					out.throwing(e);
				}
			}
		}
          out.finest("getRemoteNodeDetails::Remote Props:: " +remoteProps);	
	      return remoteProps;
	}
}
