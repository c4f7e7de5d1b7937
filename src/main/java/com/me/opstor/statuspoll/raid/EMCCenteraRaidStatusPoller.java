/*
 * Polls an EMC Centera storage cluster through its command line interface, records cluster, node,
 * security, switch, pool and profile details, and raises RAID events. test creates one empty
 * DataObject, updateRaidInfo fills it from a fixed sequence of CLI commands, and test then writes
 * it with DataAccess.update and passes it to MonitorNotifier. Communication state uses severity 5
 * for up and 3 for down, and an event is raised only when that severity changes. A separate
 * heartbeat check compares the last trap time with a stored interval to raise a severity 4 warning
 * or clear it.
 */
package com.me.opstor.statuspoll.raid;

import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.CenteraCliInfo;
import com.me.opstor.utils.CenteraCliParser;
import com.me.opstor.utils.EMCCenteraUtil;
import com.me.opstor.utils.SANDBUtil;

import java.util.HashMap;
import java.util.Properties;

/**
 * Acts as the UserTester for a Centera managed object: test is the entry point and hands all
 * device work to updateRaidInfo.
 */
public class EMCCenteraRaidStatusPoller extends AbstractStorageStatusPoller implements UserTester {

    /**
     * Static, so every poller instance shares this one logger.
     */
    static SANLogger out = new SANLogger("com.adventnet.san.statuspoll");

    @Override
    public int test(ManagedObject mObj, TopoAPI topoApi) {
        // Read before any work so it can be returned unchanged if the poll throws.
        int oldSeverity = mObj.getStatus();
        try
            {
        // A fresh DataObject for each poll gathers every row added by updateRaidInfo, so all of
        // them are written in one update and sent in one notification.
        DataObject centeraDO = DataAccess.constructDataObject();

                updateRaidInfo(centeraDO, mObj, oldSeverity, topoApi);
                DataAccess.update(centeraDO);
                
                // Sends the same DataObject only after it has been written to the database; the
                // numeric arguments are passed through as they stand.
                MonitorNotifier.sendData(centeraDO, 318, 1, 2);

            
            // On success it returns -1 rather than raidSeverity, so the outcome is reported only
            // through the events raised inside updateRaidInfo.
            return -1;

            }
        catch(Exception e)
            {

                // updateRaidInfo catches its own exceptions after its first few lines, so this
                // block mainly sees failures from the lines before that try, constructDataObject,
                // DataAccess.update or sendData.
                out.throwing("!!!!!Exception while trying to perform status poll for " + mObj.getName(), e.getMessage(), e);
        		out.throwing(e);

            }
        // Reached only after an exception, and returns the status read on entry.
        return oldSeverity;
    }

    /**
     * Sends "show health" first as a gate: the other commands run only if the reply contains
     * "Cluster" and parseHealthInfo succeeds. Any exception is logged and swallowed, so rows
     * already added to centeraDO remain and test still persists them.
     */
    public void updateRaidInfo(DataObject centeraDO, ManagedObject mObj, int prevSeverity, TopoAPI topoApi)
    {

    	String moName = mObj.getName();
        String entity = moName + "_STATE";
        // This device id is the key passed to every EMCCenteraUtil update and heartbeat lookup
        // below.
        Long raidDeviceId = SANDBUtil.getDeviceIdFromMOName(moName);
        // Both branches below overwrite this with 5 or 3, so it keeps the previous value only if
        // an exception comes first.
        int raidSeverity = prevSeverity;
        // The cast requires the managed object to be a TopoObject; otherwise the
        // ClassCastException is thrown before the try and reaches test.
        String ipAddress = ((TopoObject)mObj).getIpAddress();
        String eventMessage = null;

        try
            {
               
               Properties credentialProps = CredentialsUtil.getInstance().getOpStorCLIDeviceCredentials(mObj.getMoID());
               String username = credentialProps.getProperty("username");
               String password = credentialProps.getProperty("password");
               // Defaults to 15000 ms. A stored timeout is in seconds, so "30" becomes 30000 ms.
               // Non-numeric text makes Integer.valueOf throw, and the catch at the end then skips
               // the whole poll and its events.
               int timeout = 15000;
               if(credentialProps.getProperty("timeout")!=null){
                     timeout =Integer.valueOf(credentialProps.getProperty("timeout")) * 1000;
               }
               
               
             String  resp = EMCCenteraUtil.getResponseFromCentera(username, password, ipAddress,"show health",timeout,false);
             // The device counts as reachable only when the reply contains "Cluster"; a null reply
             // or any other text takes the communication-down branch.
             if(resp != null && resp.indexOf("Cluster") != -1)
                {
                    out.fine("Resp for -show health- Received from EMCClariion RAID :"+resp);
                    raidSeverity = 5;
                    eventMessage = "RAID CONTROLLER_" + moName + " STATUS : COMMUNICATION UP";
                    CenteraCliInfo centeraCliInfo = new CenteraCliInfo();
                    CenteraCliParser centeraCliParser = new CenteraCliParser();

                    
                    
                    // If parsing fails, no further commands are sent, but raidSeverity stays 5 and
                    // an up event can still fire.
                    boolean isCompleted = centeraCliInfo.parseHealthInfo(resp);
                    
                    if(isCompleted)
                    {
                                      
                        
                // An inner-class instance bound to centeraCliInfo, filled from the capacity reply
                // below.
                CenteraCliInfo.CenteraClusterInfo centeraClusterInfo = centeraCliInfo.new CenteraClusterInfo();

               resp = EMCCenteraUtil.getResponseFromCentera(username, password, ipAddress,"show capacity availability",timeout,false);
               out.fine("Resp for -show capacity availability- Received from EMCClariion RAID :"+resp);
               
               centeraClusterInfo.parseCapacityInfo(resp);

                
                // The cluster row and the RAID capacity row are both updated from the same parsed
                // capacity data.
                EMCCenteraUtil.updateCenteraCluster(centeraDO,raidDeviceId, centeraClusterInfo);
                EMCCenteraUtil.updateRaidCapacityWithCenteraClusterInfo(centeraDO, raidDeviceId, centeraClusterInfo);

                
                // Node rows come from the stored health output, not from a separate command; any
                // row that parseInfo rejects is skipped.
                if(centeraCliInfo.nodeInformationString !=null)
                {
                String[] nodeStrings = centeraCliParser.getTableRows(centeraCliInfo.nodeInformationString, new String[]{"Node"});

                for(int n=0;n<nodeStrings.length;n++)
                    {
                        // A new info object for each row keeps values from one node out of the
                        // next.
                        CenteraCliInfo.CenteraNodeInfo centeraNodeInfo = centeraCliInfo.new CenteraNodeInfo();
                    if(centeraNodeInfo.parseInfo(nodeStrings[n]))
                    EMCCenteraUtil.updateCenteraNode(centeraDO,raidDeviceId, centeraNodeInfo);
                    }
                }
                
                resp = EMCCenteraUtil.getResponseFromCentera(username, password, ipAddress,"show security all",timeout,false);
                out.fine("Resp for -show security- Received from EMCClariion RAID :"+resp);
                 
                 if(resp != null)
                 {
                 // The security table is found by its "Locked" and "Compliance" headers. Each row
                 // reuses CenteraNodeInfo through parseSecInfo and is stored with
                 // updateNodeSecurity.
                 String[] nodeSecurityStrings = centeraCliParser.getTableRows(resp, new String[]{"Locked","Compliance"});
                 
                 for(int n=0;n<nodeSecurityStrings.length;n++)
                     {
                     CenteraCliInfo.CenteraNodeInfo centeraNodeInfo = centeraCliInfo.new CenteraNodeInfo();
                     if(centeraNodeInfo.parseSecInfo(nodeSecurityStrings[n]))
                     EMCCenteraUtil.updateNodeSecurity(centeraDO,raidDeviceId, centeraNodeInfo);
                     }
                 }
                 
                 // Switch rows are also taken from the stored health output.
                 if(centeraCliInfo.switchInformationString !=null){
               String[] switchStrings = centeraCliParser.getTableRows(centeraCliInfo.switchInformationString, new String[]{"Switch"});
               
               for(int n=0;n<switchStrings.length;n++)
                   {
               CenteraCliInfo.CenteraSwitchInfo centeraSwitchInfo = centeraCliInfo.new CenteraSwitchInfo();
               
               if(centeraSwitchInfo.parseInfo(switchStrings[n]))
               EMCCenteraUtil.updateCenteraSwitch(centeraDO,raidDeviceId, centeraSwitchInfo);
               }
                 }
               
               resp = EMCCenteraUtil.getResponseFromCentera(username, password, ipAddress,"show pool capacity",timeout,false);
               out.fine("Resp for -show pool capacity- Received from EMCClariion RAID :"+resp);
               if(resp != null && resp.indexOf("Capacity") != -1)
                  {
                 // Pool rows are found by their "Capacity" and "Quota" headers; rows that fail to
                 // parse are skipped.
                 String[] clusterPoolStrings = centeraCliParser.getTableRows(resp,new String[] { "Capacity", "Quota" });
                 for(int n=0;n<clusterPoolStrings.length;n++)
                     {
                     CenteraCliInfo.CenteraClusterPoolInfo centeraClusterPoolInfo = centeraCliInfo.new CenteraClusterPoolInfo();
                     if(centeraClusterPoolInfo.parseInfo(clusterPoolStrings[n]))
                     EMCCenteraUtil.updateCenteraClusterPool(centeraDO,raidDeviceId, centeraClusterPoolInfo);
                     }
                  }
               
               
               //Profile information
               
               resp = EMCCenteraUtil.getResponseFromCentera(username, password, ipAddress,"show profile list",timeout,false);
               out.fine("Resp for -show profile list- Received from EMCClariion RAID :"+resp);
               
               if(resp != null && resp.indexOf("Profile") != -1)
                   {
               // Only rows under a "Profile" header are parsed; a reply without that word adds no
               // profile rows.
               String[] profileStrings = centeraCliParser.getTableRows(resp, new String[]{"Profile"});
               
               for(int n=0;n<profileStrings.length;n++)
                   {
                   CenteraCliInfo.CenteraProfileInfo centeraClusterProfileInfo = centeraCliInfo.new CenteraProfileInfo();
               if(centeraClusterProfileInfo.parseInfo(profileStrings[n]))
               EMCCenteraUtil.updateCenteraProfile(centeraDO,raidDeviceId, centeraClusterProfileInfo);
               }
               }
             }
             }
               else
               {
            	   out.warning("Status Poll Failed : NULL or Invalid Response Received :"+resp); 
                        // Severity 3 marks communication down, paired with the message on the next
                        // line.
                        raidSeverity = 3;
                        eventMessage = "RAID CONTROLLER_" + moName + " STATUS : COMMUNICATION DOWN";
                    }
                
                
               // Raises an event only when severity changes, and skips the -1 to 5 transition.
               // Example: 5 to 3 gives a DOWN event, 3 to 5 gives UP, -1 to 3 gives DOWN, and -1
               // to 5 gives none.
               if(raidSeverity != prevSeverity && !(raidSeverity == 5 && prevSeverity == -1) )
                {
                   
                    HashMap<String, String> eventProps = new HashMap<String, String>();
                    eventProps.put( "category", "RAID");
                    eventProps.put("severity", String.valueOf(raidSeverity));
                    eventProps.put("sourceMoName", mObj.getName());
                    eventProps.put("moName", mObj.getName());
                    eventProps.put("eventMsg", eventMessage);
                    eventProps.put("sourceDisplayName", mObj.getDisplayName());
                    // Any severity other than 5 is reported as DOWN.
                    eventProps.put("status", raidSeverity == 5 ? "UP" : "DOWN");
                    eventProps.put("componentName", "RAID");
                    generateEvent(eventProps);

                }
               out.fine("In Check Last HeartBeat upd time");
               // The heartbeat check runs whether or not the CLI poll succeeded. The interval is
               // compared directly with millisecond differences below.
               long heartBeatInterval = EMCCenteraUtil.retreiveHeartBeatInterval(raidDeviceId);
               long heartBeatLastRcvdTime = EMCCenteraUtil.retreiveHeartBeatLastRcvdTime(raidDeviceId);
               // An interval of zero or less turns the heartbeat check off.
               if(heartBeatInterval > 0)
               {
                   
                   long currentTimeMillis = System.currentTimeMillis();
                   // The heartbeat severity is tracked under its own "HEART_BEAT" entity, separate
                   // from the communication severity above.
                   int oldSeverity = SANDBUtil.getOldSeverity(moName, "HEART_BEAT");
                   // A last-received time later than now skips the check.
                   if(currentTimeMillis > heartBeatLastRcvdTime)
                   {
                       //heartBeatLastRcvdTime is 0 if no heartBeat has been received since discovery
                       long diff = (currentTimeMillis-heartBeatLastRcvdTime);
                       // Warns once more than three intervals have passed. Example: interval 60000
                       // and 200000 ms since the last trap gives 200000 > 180000, so a warning is
                       // raised.
                       if(diff > (3*heartBeatInterval))
                       {
                           out.fine("moName : "+moName +" raidDeviceId : "+raidDeviceId +" currentTimeMillis : "+currentTimeMillis+" heartBeatLastRcvdTime : "+heartBeatLastRcvdTime+" heartBeatInterval : "+heartBeatInterval+"oldSeverity : "+oldSeverity);
                       
                           // Only a heartbeat state that is unknown (-1) or clear (5) gets a
                           // warning, so an existing warning at 4 is not raised again on every
                           // poll.
                           if( oldSeverity == -1 || oldSeverity == 5 ){
                               out.fine("moName : "+moName +" Generating HeartBeat Event WARNING");
                       if(heartBeatLastRcvdTime == 0)
                       {
                           eventMessage = "NO EMC Centera HeartBeat TRAP Received Since Discovery";
                       }
                       else
                       {
                           // Elapsed time in whole minutes, e.g. 200000 ms gives 3.
                           eventMessage = "NO EMC Centera HeartBeat TRAP Received for  "+(diff/(60*1000))+" Minutes";
                       }
                       HashMap<String, String> eventProps = new HashMap<String, String>();
                               eventProps.put( "category", "RAID");
                               // Severity 4 is the heartbeat warning level; the clear branch below
                               // looks for exactly this value.
                               eventProps.put("severity", "4");
                       eventProps.put("sourceMoName", mObj.getName());
                       eventProps.put("moName", mObj.getName());
                       eventProps.put("eventMsg", eventMessage);
                       eventProps.put("sourceDisplayName", mObj.getDisplayName());
                               eventProps.put("status", "DOWN");
                               eventProps.put("componentName", "RAID");
                               generateEvent(eventProps);
                           }
                       
                       }
                       
                       else if(diff < (2*heartBeatInterval) && oldSeverity == 4 )
                       {
                           // Clears only within two intervals of the last trap and only when the
                           // warning (4) is active. Between two and three intervals nothing
                           // happens: with interval 60000, a diff of 150000 is neither above
                           // 180000 nor below 120000.
                           out.fine("moName : "+moName +" Generating HeartBeat Event CLEAR");
                           eventMessage = "EMC Centera HeartBeat TRAP Received";
                           HashMap<String, String> eventProps = new HashMap<String, String>();
                           eventProps.put( "category", "RAID");
                           eventProps.put("severity", "5");
                           eventProps.put("sourceMoName", mObj.getName());
                           eventProps.put("moName", mObj.getName());
                           eventProps.put("eventMsg", eventMessage);
                           eventProps.put("sourceDisplayName", mObj.getDisplayName());
                           eventProps.put("status", "UP");
                           eventProps.put("componentName", "RAID");
                           generateEvent(eventProps);
                       }
                   }

               }
                }
        catch(Exception e)
            {
                // Events that come after the failing step are not raised.
                out.throwing("EMCClariionRaidStatusPoller", e.getMessage(), e);
            }
    }

}
