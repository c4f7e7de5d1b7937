/*
 * Collects EMC Clariion status data through navicli commands. collectData with only the vector
 * schedules the work on the storage scheduler. The worker version finds the RAID object, prepares
 * a command prefix for each storage processor, and runs getall and getcontrol against each one. It
 * reads disk and LUN data from the first processor that answers validly and hands the parsed
 * results to EMCClariionPoll. Any failure is logged and ends the poll with no result.
 */
package com.me.opstor.performance;

import com.adventnet.me.opmanager.server.StorageScheduler;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.ProtocolProvider;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.EMCClariionUtil;
import com.me.opstor.utils.NavicliInfo;
import com.me.opstor.utils.NavicliUtil;
import com.me.opstor.utils.SANUtil;

import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class EMCClariionPollProvider implements ProtocolProvider
{
	public static SANLogger out 		= 	new SANLogger(com.me.opstor.performance.EMCClariionPollProvider.class.getName());

	/**
	 * This counter is static and shared by all instances. It goes up once per poll that reads disk
	 * and LUN data, so the raw getcontrol, getdisk and getlun replies are logged only while it is
	 * below 5.
	 */
	public static int debugEnableCtr = 0; //raw command responses are logged only for the first 5 polls

	public void  collectData(final Vector pdatas)
	{
		out.info("In CollectData : ");
		// Taken before scheduling, so the poll time reflects the request rather than when the
		// scheduler runs the job.
		final long timeVal = System.currentTimeMillis();

		// Null or empty batches are dropped before anything is scheduled.
		if(pdatas==null || pdatas.size()==0)
		{
			return;
		}
		
		try {
			StorageScheduler.getInstance().scheduleNow(new Runnable() {
				
				public void run() {
					collectData(pdatas, timeVal);
				}
			});
		} catch (Exception e) {
			out.throwing(e);
		}
		
		
	}
	
	/**
	 * Worker called by the scheduled task; it returns quietly when TopoAPI is unavailable.
	 */
	public void collectData(Vector pdatas, long timeVal) { 
		final TopoAPI api=(TopoAPI)NmsUtil.getAPI("TopoAPI");

		if (api == null) {
			return ;
		}

		// The parent of the first polled data names the RAID, and the whole batch is polled
		// against that device.
		final PolledData pdata=(PolledData)pdatas.elementAt(0);
		final String agent = pdata.getParentObj();
		out.fine("EMCClariionPollProvider --> Poll starts for["+agent+"] at :"+System.currentTimeMillis());
		out.info("In CollectData : agent : "+agent);

		TopoObject raidMo = null;
		try {
			raidMo = (TopoObject) api.getByName(agent);
			if(raidMo == null){  
				out.warning("Poll : No raidMo available for agent " + agent );
				return; 
			}
			
			//Discard if the device is not in managed state
			if(!raidMo.getManaged()){
				return;
			}

			String[] childControllerKeys 	= EMCClariionUtil.getControllerMo(raidMo);
			if (childControllerKeys == null || childControllerKeys.length == 0) 
			{
				out.warning("Poll : No SP(s) available for RAID : "+ agent +" Data Collection Not Done !");
				return; 
			}
			out.info("EMCClariionPollProvider.collectData Child controller Length :"+childControllerKeys.length);

			// These three arrays share the index of childControllerKeys. A slot stays null when
			// its controller object is not found, and the loop below skips such slots.
			String[] spIPs						= new String[childControllerKeys.length];
			String[] spDispName 				= new String[childControllerKeys.length];
			Properties[] spMoProps 				= new Properties[childControllerKeys.length];

			for (int i = 0; i < childControllerKeys.length; i++) {

				String controllerName    	= childControllerKeys[i];
				ManagedObject controllerMo 	= api.getByName(controllerName);

				if (controllerMo != null) {

					// Every processor slot gets the RAID's own IP address.
					spIPs[i] 			 	= raidMo.getIpAddress();
					spDispName[i] 			= controllerMo.getDisplayName();
					spMoProps[i] 			= controllerMo.getProperties();
					String cmdpart			= spMoProps[i].getProperty("commandpart");
					// When no command prefix is stored, a default navicli prefix with the RAID IP
					// is built and saved back on the controller object so later polls reuse it.
					if((cmdpart==null) || (cmdpart.isEmpty())){
						out.info("Command Part is null or Empty");
						cmdpart = "navicli -h "+spIPs[i]+" ";
						ManagedObject obj= api.checkOut(controllerName);
						obj.setUserProperty("commandpart", cmdpart);
						api.updateObject(obj, true, true);
					}
				} 
			}

			//Navicli information updates
			boolean componentsUpdatedViaSP = false;
			NavicliInfo compNavicliInfo = null;

			
			NavicliInfo.ClariionRaidControllerInfo[] spInfoArr =  new NavicliInfo.ClariionRaidControllerInfo[spIPs.length];
			for (int spIdx = 0; spIdx < spIPs.length; spIdx++) {

				if ((spIPs[spIdx] != null) && (spMoProps[spIdx] != null)) {
					//proxy details are not used
					String opstorProxyIP 				= null;

					String opstorProxyPort = null;
					String ipAddress 		= spIPs[spIdx];
					// Defaults to 15000 ms. A stored timeout must parse as an integer, or the
					// NumberFormatException ends the whole poll through the outer catch.
					int timeout				= 15000; //default is 15 sec
					Properties moProps 	= spMoProps[spIdx];
					String commandpart 	= moProps.getProperty("commandpart");
					if(moProps.getProperty("timeout") != null){
						timeout   = Integer.parseInt(moProps.getProperty("timeout"));
					}
					String resp 		= null;
					String command = "";
					// For naviseccli prefixes, the $USERNAME and $PASSWORD placeholders are filled
					// from the credentials stored for the RAID object; plain navicli prefixes are
					// used unchanged.
					if(commandpart.contains("naviseccli")){
						Map map = SANUtil.getStorageCredentialInfo(raidMo.getMoID());
						command = commandpart.replace("$USERNAME", (String)map.get("username"));
						command = command.replace("$PASSWORD", (String)map.get("password"));
					}else{
						command = commandpart;
					}
					resp = NavicliUtil.getLocalInfo(command +" getall \r", timeout);
					out.info("EMCClariionPollProvider.collectData] Response :" + resp);

					// Only a valid getall reply leads to parsing; otherwise this processor
					// contributes nothing and its spInfoArr slot stays null.
					if (NavicliUtil.isValidGetAllResponse (command +" getall \r", timeout,resp)) {
						out.info("Response Received from EMCClariion RAID :"+ resp);

						NavicliInfo navicliInfo 			= new NavicliInfo();
						navicliInfo.setStatsInfoParseEnabled(true);
						navicliInfo.parseGetAllResponse(resp);						
						String unitResp = null;
						
						// getcontrol output is expected to contain LED; the proxy arguments are
						// always null here.
						unitResp = NavicliUtil.getUnitResponse(command +" getcontrol \r" , "LED", opstorProxyIP,opstorProxyPort,timeout);

						out.info("EMCClariionPollProvider.collectData] Unit Response :" + unitResp);
						if(unitResp != null){
							if(debugEnableCtr < 5)
							{
								out.info("getcontrol RESP : " + unitResp);
							}
							String tmpName = spDispName[spIdx];
							if(tmpName !=null) {
								// The RAID name's length is cut from the display name to get the
								// processor label. For example, RAID CX1 with display name CX1 SPA
								// gives SPA, which then prefixes the getcontrol text.
								int spLoc = tmpName.indexOf(raidMo.getName());
								if(spLoc !=-1){
									tmpName = tmpName.substring(raidMo.getName().length()).trim();
								out.info("Unit SP Info Assigned "+ tmpName);
								navicliInfo.spInfoString = "Storage Processor:  "+tmpName+" \r\n" + unitResp;
							}
							}
							
						}
						navicliInfo.parseRaidInfo();
						navicliInfo.parseRaidControllerInfo();
						// Disk, RAID group and LUN data are read only once, from the first
						// processor with a valid getall reply; later processors supply controller
						// info only.
						if(!componentsUpdatedViaSP){
							unitResp = NavicliUtil.getUnitResponse(command +" getdisk \r" , "Bus", opstorProxyIP,opstorProxyPort,timeout);
							out.info("EMCClariionPollProvider.collectData] Get Disk :" + unitResp);
							if(unitResp != null){
								if(debugEnableCtr < 5)
								{
									out.info("getdisk RESP : "+unitResp);
								}
								out.info("Unit Disk Info Assigned ");
								navicliInfo.diskInfoString = unitResp;
							}
							unitResp = NavicliUtil.getUnitResponse(command +" getlun \r" , "LOGICAL UNIT NUMBER",opstorProxyIP,opstorProxyPort,timeout);
							out.info("EMCClariionPollProvider.collectData] Unit Response for lun:" + unitResp);
							if(unitResp != null){
								if(debugEnableCtr < 5)
								{
									out.info("getlun RESP : "+unitResp);
								}
								out.info("Unit LUN Info Assigned ");
								navicliInfo.raidLunInfoString = unitResp;
							}
							debugEnableCtr++;
							navicliInfo.parseDiskInfo();
							navicliInfo.parseRaidGroupInfo();
							navicliInfo.parseRaidLunInfo();
							componentsUpdatedViaSP = true; 
							compNavicliInfo = navicliInfo;
						}
						// Each valid processor stores its controller info at its own index.
						spInfoArr[spIdx] = navicliInfo.clariionRaidControllerInfo;
					} else {
						out.warning("StatusPoll Failed : Invalid Response Received :"+resp);
					} 
				} 
			} 

			out.info("EMCClariionPollProvider.collectData] Is Component Updated Via Sp :"+componentsUpdatedViaSP + " | CompNavivCli Info :;"+(compNavicliInfo == null) + " || comp Navi Cli :"+compNavicliInfo);
			// If no processor supplied component data, nothing is handed on.
			if ( (!componentsUpdatedViaSP) || (compNavicliInfo == null)) {
				out.warning("Unable to contact / get valid info from even a single SP IP. Discard Further Processing");
				return;
			}

			out.info("EMCClariionPollProvider.collectData] Handle Polled Data Called :::");
			EMCClariionPoll emcClariionPoll = new EMCClariionPoll();
			emcClariionPoll.handlePollData(raidMo, agent, timeVal, compNavicliInfo, spInfoArr, pdatas);

		} catch (Exception ex) {
			out.warning("Error : EMC RAID Polling : "+ex.getMessage());
			out.throwing("EMCClariionPollProvider", "collectData", ex);
			out.throwing(ex);
			StackTraceElement[] st = ex.getStackTrace();
			for(StackTraceElement stElement : st){
				out.info("EMCClariionPollProvider.collectData Error Stack ::"+stElement.toString());
			}
		}
		out.fine("EMCClariionPollProvider --> Poll ends  for["+agent+"] at :"+System.currentTimeMillis());

	}
	
}
