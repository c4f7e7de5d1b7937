/*
 * Collects performance statistics for an EVA storage array and passes them on for storage. The
 * one-argument collectData stamps the poll time and hands the work to the StorageScheduler. The
 * two-argument overload does the work: it looks up the array's ManagedObject from the first
 * PolledData and runs the evaperf command locally, falling back to a remote call when the local
 * run gives nothing. It then splits the CSV output into sections, routes each section by header
 * text into one shared EVAInfo, and hands that EVAInfo with the original PolledData vector to
 * EVAPoll.handlePollData.
 */
package com.me.opstor.performance;

import com.adventnet.me.opmanager.server.StorageScheduler;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.ProtocolProvider;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.EVAInfo;
import com.me.opstor.utils.EVAParser;
import com.me.opstor.utils.HPEVAUtil;
import com.me.opstor.utils.NavicliUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
Polling provider that gathers performance data from EVA RAID.
Falls back to the proxy-agent when the local command gives no data.
*/

public class EVAPollProvider implements ProtocolProvider {

    public static SANLogger out = new SANLogger (EVAPollProvider.class.getName());

    /**
     * Entry point from the polling engine; it returns at once and the actual collection runs later
     * on the scheduler's thread.
     */
    public void collectData(Vector pds) {

    out.fine ("In CollectData : ");

	// The time is taken here, before scheduling, so the stored samples carry the time the poll was
	// requested rather than when the scheduler gets round to it.
	final long timeVal = System.currentTimeMillis();
        final Vector pdatas = pds;

        // A null or empty batch schedules nothing, since the worker reads element 0 to find the
        // agent.
        if ((pdatas == null) || (pdatas.size () == 0))
         {
            return;
         }

        try {
		    // Scheduling failures are only logged, so that batch is silently not polled this
		    // cycle.
		    StorageScheduler.getInstance().scheduleNow(new Runnable() 
		    { 
		        public void run() { collectData(pdatas,timeVal); }
		    });
        } catch (Exception e) {
             out.throwing (e);
        }
    }

    /**
     * Runs on the scheduler thread. Every exception from lookup, fetching or hand-off is caught at
     * the bottom, so one bad array never propagates into the scheduler.
     */
    public void collectData(Vector pdatas, long timeVal) 
    {

	// Only the first PolledData is read, and its parent object names the agent for the whole
	// batch.
	PolledData pdata = (PolledData) pdatas.elementAt(0);	 
        TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");

        String agent = pdata.getParentObj();
	out.fine("EVAPollProvider --> Poll starts for[" + agent + "] at :" + System.currentTimeMillis());

	out.fine("In CollectData : agent : " + agent);
	ManagedObject raidMo = null;

	EVAInfo evaInfo = new EVAInfo();

        try 
	    {
	      raidMo = api.getByName(agent);
	      if (raidMo == null) 
	      { 
	      	out.warning("Poll : No raidMo available for agent "+agent); 
	      	return; 
	      }
          // Unmanaged arrays return without calling handlePollData, so no samples are stored for
          // them.
          if(!(raidMo.getManaged())) return;
	      Properties raidProps = raidMo.getProperties();
	      String raidName = raidProps.getProperty("name");
	      String ipAddress = raidProps.getProperty("cmdviewip");

		// With no "name" property the fetch and parse are skipped, but handlePollData below still
		// runs with an empty EVAInfo.
		if ( raidName != null )
                {
	        // Timeout in milliseconds (120000 = two minutes) unless the "timeout" property
	        // overrides it; a non-numeric value throws here and the outer catch ends the whole
	        // poll.
	        int timeout = 120000; 
		out.fine("EVAPollProvider : RAID PROPS ... PERF POLL "  +  raidProps );
		if( raidProps.getProperty("timeout") !=  null )
			{ timeout = Integer.parseInt (raidProps.getProperty ("timeout") ); }
                 
		String resp = null;
		String command = "evaperf all -sz " + raidName +" -csv -nots";
		try {
			resp = HPEVAUtil.getLocalInfo(command , timeout);
                } catch ( Exception lclExp ) { 
		   out.warning("Exception while trying to fetch perf through local info " + lclExp.getMessage() ); 
		   out.throwing("EVAPollProvider","collectData", lclExp);
		   }
		// The remote path is tried when the local call failed, returned null, or reported in any
		// letter case that no EVA systems were found.
		if ( ( resp == null ) || ( resp.toLowerCase().indexOf("no eva systems") != -1 ) )
		{
		out.warning ("EVAPerf Response for fetchLocalInfo null or No EVA Systems were found");
                try {
				out.info("INSIDE PROXY CODE .... B4 IF ipAddress " + ipAddress);
				// When cmdviewip is blank, the SMI server address is used as the remote host
				// instead.
				if ( ( ipAddress == null ) || ( ipAddress.trim().equals("") ) )
				{ ipAddress = raidProps.getProperty("smiServerIP"); }    
				out.info("INSIDE PROXY CODE .... A4 IF ipAddress " + ipAddress);
		     	resp = NavicliUtil.getRemoteInfo(command, ipAddress, Integer.parseInt("2323") , timeout);
                } catch ( Exception remExp ) { 
		out.warning("Exception while fetching perf data through proxy " + remExp.getMessage() );
		out.throwing("EVAPollProvider","collectData", remExp); }
		}
                // Only a null response stops the poll here; a non-null "no eva systems" reply from
                // the remote side still goes on to parsing.
                if ( resp == null )
                 {
		    out.warning("Poll Failed : Invalid Response Received from Proxy:" + resp);
		    return;
                 }
		    /**
                     *  Process the Performance Stats Output
                     */
		    EVAParser  evaParser = new EVAParser();
                    // processPerfData splits the raw output into per-section strings; each is
                    // parsed into a Hashtable below.
                    ArrayList arList =   evaParser.processPerfData ( resp );
		    out.fine("ArrayList from ProcessPerfData :: " + arList );
 		    Hashtable htable = null;
		    for ( int i = 0; i < arList.size(); i++ )
                    {
                    String processString = (String ) arList.get ( i );
			htable = evaParser.parseStats(processString);
			out.finest ("Hashtable from parse Status :: " + htable);
    			// Sections are classified by header substrings in this order and the first match
    			// wins; "Enc" is checked late because it is the loosest match. Each parse has its
    			// own try, so a bad section does not stop the rest.
    			if ( processString.indexOf ("Total Host Req/s") != -1 )
			{
			   out.fine("Inside EVA PERF ArrayStatus Perf " + htable );
			   try {
			   evaInfo.parseArrayStatusPerf(htable);
                           } catch ( Exception e ) { 
				out.warning("Exception while parsing Array Perf Output "+e.getMessage());
				out.throwing("EVAPollProvider","collectData", e);}
			}
                        else if ( processString.indexOf("CPU %") != -1 ) //Controller
			{
			   out.fine("Inside EVAPERF ControllerStatus Perf " + htable);
			   try {
			   evaInfo.parseControllerStatusPerf(htable); 
			   } catch ( Exception e ) { 
				out.warning("Exception while parsing Controller Perf Output "+e.getMessage()); 
				out.throwing("EVAPollProvider","collectData", e);}
			}
			else if ( processString.indexOf("Wr Mode") != -1 ) //Virtual Disks Status
			{
			   out.fine("Inside EVAPERF VDisksStatus Perf " + htable);
			   try{
			   evaInfo.parseVirtualDiskPerf(htable);
			} catch ( Exception e ) { 
				out.warning("Exception while parsing Virtual Disk Perf Output "+e.getMessage()); 
				out.throwing("EVAPollProvider","collectData", e);}
			}
			else if ( processString.indexOf("Av. Queue Depth") != -1 ) // Host Port Status
			{
			   out.fine("Inside EVAPERF HostPortStatus Perf " + htable);
			   try { 
			    evaInfo.parseHostPortStats(htable);
				} catch ( Exception e ) {
					out.warning("Exception while parsing Host Port Perf Output "+e.getMessage());
					out.throwing("EVAPollProvider","collectData", e);}
			}
			else if ( processString.indexOf("Enc") != -1 ) //Physical Disk Status
			{
			   out.fine("Inside EVAPERF PDiskStatus Perf " + htable);
			   try{
			   evaInfo.parsePhysicalDiskStats(htable);
                         	} catch ( Exception e ) {
					out.warning("Exception while parsing Disk Perf Output "+e.getMessage());
					out.throwing("EVAPollProvider","collectData", e);}
			}
			else if ( processString.indexOf("Total Read Hit Req/s") != -1 ) //Disk Group Status
			{
			   out.fine("Inside EVAPERF DiskGroupStatus Perf " + htable);
			   try {
			   evaInfo.parseDiskGroupStats(htable);
				} catch ( Exception e){
					out.warning("Exception while parsing Disk Group Perf Output "+e.getMessage());
					out.throwing("EVAPollProvider","collectData", e);}
			}
                     }
		}
                   // Reached whenever no earlier return fired, including with partially filled or
                   // empty EVAInfo when some sections failed to parse.
                   EVAPoll evaPoll = new EVAPoll();
                   evaPoll.handlePollData(raidMo, agent, timeVal, evaInfo, pdatas);
	out.fine("EVAPollProvider --> Poll ends for[" + agent + "] at :" + System.currentTimeMillis());
	}
      catch (Exception ex )
      {
	out.warning("Error : EVA RAID Polling : "+ex.getMessage());
	out.throwing ("EVAPollProvider","collectData", ex );
      }

    } 
	
   }
