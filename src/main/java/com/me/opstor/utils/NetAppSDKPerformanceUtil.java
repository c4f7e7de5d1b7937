/*
 * Pulls performance counters from a storage device through the NetApp management SDK and reshapes
 * them into nested tables for the caller. collectPerfStats looks up the device's API credentials
 * and prepares the SDK connection. It then sends one perf-object-get-instances request per object
 * type and passes each reply's counter elements to a matching private parser. Each parser turns
 * counter values into longs, keeps only the counter names it lists, groups them per object name
 * and stores the group in perfTable under a category key. The caller gets back perfTable, nested
 * as category key, then object name, then counter name, then a Long value.
 */
package com.me.opstor.utils;

import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoObject;
import com.me.opstor.common.SANLogger;

import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import netapp.manage.NaElement;

/**
 * Results live in instance fields, not locals. On a reused instance, entries from an earlier call
 * stay in the tables and in the returned Hashtable unless the same object name is written again.
 */
public class NetAppSDKPerformanceUtil {
    
    /**
     * Shared by all instances. Every parser reports a value it cannot convert as a warning,
     * followed by the throwable itself.
     */
    public static SANLogger out = new SANLogger(NetAppSDKPerformanceUtil.class.getName());
    
    /**
     * The table that collectPerfStats returns. Its keys are category strings such as ARRAY_STATS,
     * DISK_STATS, AGGR_STATS, VOLUME_STATS, LUN_STATS and QTREE_STATS, and each value is one of
     * the Properties fields below.
     */
    Hashtable perfTable = new Hashtable();
    /**
     * Each of these maps an object name to a Properties of counter name to Long. The values are
     * Long objects, not strings, so read them with get: Properties.getProperty returns null for
     * any value that is not a String.
     */
    Properties arrayProps = new Properties();
    Properties aggrProps = new Properties();
    Properties diskProps = new Properties();
    Properties volumeProps = new Properties();
    Properties lunProps = new Properties();
    Properties qtreeProps = new Properties();
    
    /**
     * Returns perfTable even when collection stops partway. A failure inside the outer try is
     * logged, and any categories stored before it are still returned. A failure in the credential
     * lookup above the try is not caught here and reaches the caller.
     */
    public Hashtable collectPerfStats ( ManagedObject mo ) throws Exception {
        
        out.info("Inside NetApp SDK [NetAppSDKPerformanceUtil - collectPerfStats]");
        
        Long deviceId = mo.getMoID();
        String ipAddress = ((TopoObject)mo).getIpAddress();
        // The credentials are looked up by the managed object's ID under the keys apiusername and
        // apipassword. Whatever comes back, null included, is passed on unchanged.
        Properties credentialProps = CredentialsUtil.getInstance().getOpStorNetAppAPIDeviceCredentials(deviceId);
        String apiusername = credentialProps.getProperty("apiusername");
        String apiPassword = credentialProps.getProperty("apipassword");
    
        try{            
            try{
                // A failure here is only logged, and collection goes on. The requests below pass
                // the static NetAppSDKUtil.naServer, not a value returned from this call.
                NetAppSDKUtil.getNaServer(ipAddress, apiusername, apiPassword);
            }catch(Exception ex){
                out.warning("Exception while starting NaServer [NetAppSDKPerformanceUtil - collectPerfStats].");
                out.warning(ex.toString());
                out.throwing(ex);
            }
            //get the perf stats for the ARRAY object
             String[] systemApiCall = new String[]{"perf-object-get-instances" , "objectname" , "system"};
             // Each request is a command name followed by one argument name and value pair, here
             // asking for every instance of the system object. Only the instance-data element that
             // getChildByName returns is read, and its counters list feeds getArrayStats.
             NaElement systemPerfEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, systemApiCall);
             //Now get the various node/array level stats
             List systemPerfList = systemPerfEle.getChildByName("instances").getChildByName("instance-data").getChildByName("counters").getChildren();
             //pass the output for getting array level statistics
             getArrayStats(systemPerfList);

             //get the perf stats for the DISK object
              String[] diskApiCall = new String[]{"perf-object-get-instances" , "objectname" , "disk"};
              // Unlike the system request, every instance child is passed on here, one per disk,
              // each with its own counters element. The five categories run in this order inside
              // one try, so if any request or parser throws, the categories after it are never
              // added to perfTable.
              NaElement diskPerfEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, diskApiCall);
              List diskPerfList = diskPerfEle.getChildByName("instances").getChildren();
              // The managed object's ID becomes part of each disk key, so disks from different
              // devices get distinct names.
              getDiskStats(diskPerfList,mo.getMoID());

             //get the perf stats for the AGGREGATE object
              String[] aggrApiCall = new String[]{"perf-object-get-instances" , "objectname" , "aggregate"};
              NaElement aggrPerfEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, aggrApiCall);
              // Aggregates are keyed by the name element of each instance, not by a counter.
              List aggrPerfList = aggrPerfEle.getChildByName("instances").getChildren();
              getAggrStats(aggrPerfList);

              //get the Perf stats for the VOLUME object
              String[] volApiCall = new String[]{"perf-object-get-instances" , "objectname" , "volume"};
              NaElement volPerfEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, volApiCall);
              // If the aggregate step above threw, this request is never sent and VOLUME_STATS
              // stays as it was before the call.
              List volPerfList = volPerfEle.getChildByName("instances").getChildren();
              getVolumeStats(volPerfList);

              //get the perf stats for the LUN object
             String[] lunApiCall = new String[]{"perf-object-get-instances" , "objectname" , "lun"};
             NaElement lunPerfEle = NetAppSDKUtil.getNaElement(NetAppSDKUtil.naServer, lunApiCall);
             // The last category collected. Its parser takes the key for each LUN from a counter,
             // not from the instance name.
             List lunPerfList = lunPerfEle.getChildByName("instances").getChildren();
             getLunStats(lunPerfList);
            
           }
          catch(Exception e){
              // Logs the device name and drops the exception. The return below still hands back
              // whatever was stored before the failure.
              out.warning("[ NetAppSDKPerformanceUtil - collectPerfStats ] Exception while trying to fetch performace statistics for mo = "+mo.getName());
              out.throwing(e);
          }
        // The same Hashtable object is returned on every call, so later calls on this instance
        // change what an earlier caller holds.
        return perfTable;
        
    }

    /**
     * Builds a single Properties for the whole system instance. The hostname counter supplies its
     * key, and each recognised counter is stored under the lower-case name shown, whatever case
     * the device used. Counters not listed are dropped.
     */
    private void getArrayStats(List systemPerfList) throws Exception {
       
        // Stays empty if no hostname counter arrives; the system stats are then stored under the
        // empty string.
        String arrayName = "";
        Properties arrayStatsProp = new Properties();
      
        for(int i=0;i<systemPerfList.size();i++){
            
           String name = ((NaElement)systemPerfList.get(i)).getChildContent("name");
           String valueStr = ((NaElement)systemPerfList.get(i)).getChildContent("value");
           // -1 marks a value that could not be parsed. new Long throws NumberFormatException for
           // null or non-numeric text, and the catch logs it and leaves -1. A non-numeric hostname
           // also goes through the catch, but its -1 is ignored because the raw string is used.
           long value =-1;
            try{
                value = new Long(valueStr);
            }
           catch(Exception ex){
               out.warning("[ NetAppSDKPerformanceUtil - getArrayStats ] Exception while tryint to change value as long");
               out.throwing(ex);
           }
               
           // Matching ignores case, so a counter reported as NFS_OPS is stored as nfs_ops. If a
           // counter name appears twice, the later value overwrites the earlier one.
           if(name.equalsIgnoreCase("hostname"))
           arrayName = valueStr;
          else if(name.equalsIgnoreCase("nfs_ops"))
          arrayStatsProp.put("nfs_ops", value);
           else if(name.equalsIgnoreCase("cifs_ops"))
           arrayStatsProp.put("cifs_ops", value);
           else if(name.equalsIgnoreCase("http_ops"))
           arrayStatsProp.put("http_ops",value);
          else if(name.equalsIgnoreCase("fcp_ops"))
           arrayStatsProp.put("fcp_ops",value);
           else if(name.equalsIgnoreCase("iscsi_ops"))
          arrayStatsProp.put("iscsi_ops",value);
           else if(name.equalsIgnoreCase("read_ops"))
          arrayStatsProp.put("read_ops",value);
          else if(name.equalsIgnoreCase("sys_read_latency"))
          arrayStatsProp.put("sys_read_latency",value);
           else if(name.equalsIgnoreCase("write_ops"))
           arrayStatsProp.put("write_ops",value);
           else if(name.equalsIgnoreCase("sys_write_latency"))
           arrayStatsProp.put("sys_write_latency",value);
         else if(name.equalsIgnoreCase("total_ops"))
          arrayStatsProp.put("total_ops",value);
           else if(name.equalsIgnoreCase("sys_avg_latency"))
          arrayStatsProp.put("sys_avg_latency",value);
         else if(name.equalsIgnoreCase("net_data_recv"))
         arrayStatsProp.put("net_data_recv",value);
           else if(name.equalsIgnoreCase("net_data_sent"))
         arrayStatsProp.put("net_data_sent",value);
         else if(name.equalsIgnoreCase("disk_data_read"))
         arrayStatsProp.put("disk_data_read",value);
         else if(name.equalsIgnoreCase("disk_data_written"))
         arrayStatsProp.put("disk_data_written",value);
         else if(name.equalsIgnoreCase("cpu_busy"))
         arrayStatsProp.put("cpu_busy",value);
        else if(name.equalsIgnoreCase("avg_processor_busy"))
         arrayStatsProp.put("avg_processor_busy",value);
        else if(name.equalsIgnoreCase("total_processor_busy"))
         arrayStatsProp.put("total_processor_busy",value);
        }
     
        // ARRAY_STATS is written only when at least one recognised counter was found. Otherwise
        // perfTable gets no ARRAY_STATS key at all, unlike the other parsers, which always write
        // their category.
        if(!(arrayStatsProp.isEmpty())){
        arrayProps.put(arrayName,arrayStatsProp);
        perfTable.put("ARRAY_STATS", arrayProps);
        }
       
    }
    
    /**
     * raidID is used only to build the disk key. Each disk's counters are read in the order the
     * device sends them, until io_queued is reached.
     */
    private void getDiskStats(List diskPerfList,long raidID) throws Exception {
        for(int i=0;i<diskPerfList.size();i++){
            
            List diskList = ((NaElement)diskPerfList.get(i)).getChildByName("counters").getChildren();
            // Stays empty if display_name is never read for this disk.
            String diskName = "";
            Properties diskStatsProp = new Properties();
          
            for(int j=0;j<diskList.size();j++){
                String name = ((NaElement)diskList.get(j)).getChildContent("name");
                String valueStr =  ((NaElement)diskList.get(j)).getChildContent("value");
                
                if(name.equalsIgnoreCase("display_name")){
                    // Key example: with raidID 42 and a display_name value of d1, the disk is
                    // stored as DISK_42_d1. display_name is kept as raw text and never parsed, so
                    // it never logs a conversion warning.
                    diskName = "DISK_"+raidID+"_"+valueStr;
                }else{
                    // Same -1 fallback as getArrayStats, applied to every counter except
                    // display_name.
                    long value =-1;
                    try{
                        value = new Long(valueStr);
                    }
                    catch(Exception ex){
                        out.warning("[ NetAppSDKPerformanceUtil - getDiskStats ] Exception while trying to change value as long");
                        out.throwing(ex);
                    }
               
            // Only the counters named in this chain are kept. Any other counter is parsed, which
            // can log a warning, and then discarded.
            if(name.equalsIgnoreCase("total_transfers")){
                    diskStatsProp.put("total_transfers",value);
               
            }else if(name.equalsIgnoreCase("user_reads")){
                    diskStatsProp.put("user_reads",value);
            
            }else if(name.equalsIgnoreCase("user_writes")){
                    diskStatsProp.put("user_writes",value);
          
            }else if(name.equalsIgnoreCase("cp_reads")){
                    diskStatsProp.put("cp_reads",value);
               
            }else if(name.equalsIgnoreCase("user_read_latency")){
                     diskStatsProp.put("user_read_latency",value);
                
            }else if(name.equalsIgnoreCase("user_read_blocks")){
                       diskStatsProp.put("user_read_blocks",value);
                
            }else if(name.equalsIgnoreCase("user_write_latency")){
                        diskStatsProp.put("user_write_latency",value);
                
            }else if(name.equalsIgnoreCase("user_write_blocks")){
                        diskStatsProp.put("user_write_blocks",value);
                
            }else if(name.equalsIgnoreCase("cp_read_latency")){
                        diskStatsProp.put("cp_read_latency",value);
                
            }else if(name.equalsIgnoreCase("cp_read_blocks")){
                        diskStatsProp.put("cp_read_blocks",value);
                
            }else if(name.equalsIgnoreCase("disk_busy")){
                       diskStatsProp.put("disk_busy",value);
                
            }else if(name.equalsIgnoreCase("base_for_disk_busy")){
                      diskStatsProp.put("base_for_disk_busy",value);
                
            }else if(name.equalsIgnoreCase("io_pending")){
                        diskStatsProp.put("io_pending",value);
                
            }else if(name.equalsIgnoreCase("io_queued")){
                     diskStatsProp.put("io_queued",value);
                // Leaves the counter loop for this disk, so any counter after io_queued is not
                // read. That includes display_name, and if it comes later the disk keeps the empty
                // name.
                break;
            }
           
    }
        }  
            // Disks with no recognised counters are left out. Disks that share a key overwrite
            // each other, including several left with the empty name, and only the last one
            // remains.
            if(!(diskStatsProp.isEmpty())){
            diskProps.put(diskName, diskStatsProp);
            }
    }
        // Written even when no disk had stats, so DISK_STATS is always present once this parser
        // has run.
        perfTable.put("DISK_STATS", diskProps);
    }
    
    /**
     * Takes each aggregate's key from the instance's own name element, so the order of counters
     * cannot leave the key unset. Keeps seven transfer, read and block counters per aggregate.
     */
    private void getAggrStats(List aggrPerfList) throws Exception{
        for(int i=0;i<aggrPerfList.size();i++){
            List aggrList = ((NaElement)aggrPerfList.get(i)).getChildByName("counters").getChildren();
            String aggrName = ((NaElement)aggrPerfList.get(i)).getChildContent("name");
            Properties aggrStatsProp = new Properties();
            for(int j=0;j<aggrList.size();j++){
                String name = ((NaElement)aggrList.get(j)).getChildContent("name");
                // Parsing is tried for every counter before its name is checked, so unlisted
                // counters with non-numeric values still log warnings.
                long value =-1;
                try{
                 value = new Long(((NaElement)aggrList.get(j)).getChildContent("value"));
                }
                catch(Exception ex){
                    out.warning("[ NetAppSDKPerformanceUtil - getAggrStats ] Exception while trying to change value as long.");
                    out.throwing(ex);
                }
                if(name.equalsIgnoreCase("total_transfers")){
                   aggrStatsProp.put("total_transfers", value);
                }
                else  if(name.equalsIgnoreCase("user_reads")){
                    aggrStatsProp.put("user_reads", value);
                }
                  else  if(name.equalsIgnoreCase("user_writes")){
                    aggrStatsProp.put("user_writes", value);
                }
                 else   if(name.equalsIgnoreCase("cp_reads")){
                    aggrStatsProp.put("cp_reads", value);
                }
                 else   if(name.equalsIgnoreCase("user_read_blocks")){
                     aggrStatsProp.put("user_read_blocks", value);
                }
                  else  if(name.equalsIgnoreCase("user_write_blocks")){
                    aggrStatsProp.put("user_write_blocks", value);
                }
                  else  if(name.equalsIgnoreCase("cp_read_blocks")){
                    aggrStatsProp.put("cp_read_blocks", value);
                // Scanning of this aggregate stops at cp_read_blocks; counters that come after it
                // are not stored, even if they are listed above.
                break;
                    }
            }
            // Aggregates with no recognised counters are skipped; a repeated aggregate name
            // overwrites the earlier entry.
            if(!(aggrStatsProp.isEmpty())){
               aggrProps.put(aggrName,aggrStatsProp);
            }
        }
        // Always written, even when it is empty.
        perfTable.put("AGGR_STATS", aggrProps);
    }

    /**
     * Keyed by instance name, like aggregates. Keeps the overall latency and operation counters
     * plus per-protocol read and write data, latency and operation counters.
     */
    private void getVolumeStats(List volumePerfList) throws Exception {

        for(int i=0;i<volumePerfList.size();i++){
            List volumeList = ((NaElement)volumePerfList.get(i)).getChildByName("counters").getChildren();
            // The key comes from the name element of each instance, so no counter order can leave
            // it unset.
            String volumeName = ((NaElement)volumePerfList.get(i)).getChildContent("name");
            Properties volStatsProp = new Properties();
            for(int j=0;j<volumeList.size();j++){
                String name = ((NaElement)volumeList.get(j)).getChildContent("name");
                long value =-1;
                try{
                 // Same -1 fallback as the other parsers. The value is parsed before the name is
                 // matched.
                 value = new Long(((NaElement)volumeList.get(j)).getChildContent("value"));
                }
                catch(Exception ex){
                    out.warning("[ NetAppSDKPerformanceUtil - getVolumeStats ] Exception while trying to change value as long.");
                    out.throwing(ex);
                }
            

                // The branches with continue and those without behave the same, because the if
                // chain is the last statement in the loop body. Only the break at the end changes
                // the flow.
                if(name.equalsIgnoreCase("avg_latency")){
                    volStatsProp.put("avg_latency", value);
                    continue;
                }else if(name.equalsIgnoreCase("total_ops")){
                     volStatsProp.put("total_ops", value);
                    continue;
                }else if(name.equalsIgnoreCase("read_data")){
                     volStatsProp.put("read_data", value);                   
                }else if(name.equalsIgnoreCase("read_latency")){
                     volStatsProp.put("read_latency", value);                   
                }else if(name.equalsIgnoreCase("read_ops")){
                     volStatsProp.put("read_ops", value);                   
                }else if(name.equalsIgnoreCase("write_data")){
                     volStatsProp.put("write_data", value);                   
                }else if(name.equalsIgnoreCase("write_latency")){
                     volStatsProp.put("write_latency", value);                   
                }else if(name.equalsIgnoreCase("write_ops")){
                     volStatsProp.put("write_ops", value);                   
                }else if(name.equalsIgnoreCase("read_blocks")){
                     volStatsProp.put("read_blocks", value);
                     continue;
                }else if(name.equalsIgnoreCase("write_blocks")){
                     volStatsProp.put("write_blocks", value);
                     continue;
                }else if(name.equalsIgnoreCase("nfs_read_data")){
                     volStatsProp.put("nfs_read_data", value);
                     continue;
                }else if(name.equalsIgnoreCase("nfs_read_latency")){
                     volStatsProp.put("nfs_read_latency", value);
                     continue;
                }else if(name.equalsIgnoreCase("nfs_read_ops")){
                     volStatsProp.put("nfs_read_ops", value);
                     continue;
                }else if(name.equalsIgnoreCase("nfs_write_data")){
                     volStatsProp.put("nfs_write_data", value);
                     continue;
                }else if(name.equalsIgnoreCase("nfs_write_latency")){
                     volStatsProp.put("nfs_write_latency", value);
                     continue;
                }else if(name.equalsIgnoreCase("nfs_write_ops")){
                     volStatsProp.put("nfs_write_ops", value);
                     continue;
                }else if(name.equalsIgnoreCase("cifs_read_data")){
                     volStatsProp.put("cifs_read_data", value);
                     continue;
                }else if(name.equalsIgnoreCase("cifs_read_latency")){
                     volStatsProp.put("cifs_read_latency", value);
                     continue;
                }else if(name.equalsIgnoreCase("cifs_read_ops")){
                     volStatsProp.put("cifs_read_ops", value);
                     continue;
                }else if(name.equalsIgnoreCase("cifs_write_data")){
                     volStatsProp.put("cifs_write_data", value);
                     continue;
                }else if(name.equalsIgnoreCase("cifs_write_latency")){
                     volStatsProp.put("cifs_write_latency", value);
                     continue;
                }else if(name.equalsIgnoreCase("cifs_write_ops")){
                     volStatsProp.put("cifs_write_ops", value);
                     continue;
                }else if(name.equalsIgnoreCase("san_read_data")){
                     volStatsProp.put("san_read_data", value);
                     continue;
                }else if(name.equalsIgnoreCase("san_read_latency")){
                     volStatsProp.put("san_read_latency", value);
                     continue;
                }else if(name.equalsIgnoreCase("san_read_ops")){
                     volStatsProp.put("san_read_ops", value);
                     continue;
                }else if(name.equalsIgnoreCase("san_write_data")){
                     volStatsProp.put("san_write_data", value);
                     continue;
                }else if(name.equalsIgnoreCase("san_write_latency")){
                     volStatsProp.put("san_write_latency", value);
                     continue;
                }else if(name.equalsIgnoreCase("san_write_ops")){
                     volStatsProp.put("san_write_ops", value);
                     continue;
                }else if(name.equalsIgnoreCase("fcp_read_data")){
                     volStatsProp.put("fcp_read_data", value);
                     continue;
                }else if(name.equalsIgnoreCase("fcp_read_latency")){
                     volStatsProp.put("fcp_read_latency", value);
                     continue;
                }else if(name.equalsIgnoreCase("fcp_read_ops")){
                     volStatsProp.put("fcp_read_ops", value);
                     continue;
                }else if(name.equalsIgnoreCase("fcp_write_data")){
                     volStatsProp.put("fcp_write_data", value);
                     continue;
                }else if(name.equalsIgnoreCase("fcp_write_latency")){
                     volStatsProp.put("fcp_write_latency", value);
                     continue;
                }else if(name.equalsIgnoreCase("fcp_write_ops")){
                     volStatsProp.put("fcp_write_ops", value);
                     continue;
                }else if(name.equalsIgnoreCase("iscsi_read_data")){
                     volStatsProp.put("iscsi_read_data", value);
                     continue;
                }else if(name.equalsIgnoreCase("iscsi_read_latency")){
                     volStatsProp.put("iscsi_read_latency", value);
                     continue;
                }else if(name.equalsIgnoreCase("iscsi_read_ops")){
                     volStatsProp.put("iscsi_read_ops", value);
                     continue;
                }else if(name.equalsIgnoreCase("iscsi_write_data")){
                     volStatsProp.put("iscsi_write_data", value);
                     continue;
                }else if(name.equalsIgnoreCase("iscsi_write_latency")){
                     volStatsProp.put("iscsi_write_latency", value);
                     continue;
                }else if(name.equalsIgnoreCase("iscsi_write_ops")){
                     volStatsProp.put("iscsi_write_ops", value);
                     continue;
                }else if(name.equalsIgnoreCase("flexcache_read_data")){
                     volStatsProp.put("flexcache_read_data", value);
                     continue;
                }else if(name.equalsIgnoreCase("flexcache_read_ops")){
                     volStatsProp.put("flexcache_read_ops", value);
                     continue;
                }else if(name.equalsIgnoreCase("flexcache_write_data")){
                     volStatsProp.put("flexcache_write_data", value);
                     continue;
                }else if(name.equalsIgnoreCase("flexcache_write_ops")){
                     volStatsProp.put("flexcache_write_ops", value);
                     continue;
                }else if(name.equalsIgnoreCase("flexcache_send_data")){
                     volStatsProp.put("flexcache_send_data", value);
                     continue;
                }else if(name.equalsIgnoreCase("flexcache_receive_data")){
                     volStatsProp.put("flexcache_receive_data", value);
                // Stops at flexcache_receive_data, so counters after it in the reply are not
                // stored for this volume.
                break;
                }
            }
            
            // A volume is stored only if at least one listed counter was seen before the scan
            // ended.
            if(!(volStatsProp.isEmpty())){
            volumeProps.put(volumeName, volStatsProp);
            }
         }        
        // Written whether or not any volume produced stats.
        perfTable.put("VOLUME_STATS", volumeProps);
    }

    /**
     * Unlike volumes and aggregates, the LUN key comes from its display_name counter. The key is
     * set only if that counter comes before write_ops1, where the scan stops.
     */
    private void getLunStats(List lunPerfList) throws Exception {
           for(int i=0;i<lunPerfList.size();i++){
            List lunList = ((NaElement)lunPerfList.get(i)).getChildByName("counters").getChildren();
            // Stays empty when no display_name is read. The stats then go under the empty string,
            // and several such LUNs overwrite each other.
            String lunName = "";
            Properties lunStatsProp = new Properties();
            for(int j=0;j<lunList.size();j++){
                String name = ((NaElement)lunList.get(j)).getChildContent("name");
                // Despite its name, this holds the counter's value text. It is used both for
                // parsing and, for display_name, as the LUN key.
                String nameStr = ((NaElement)lunList.get(j)).getChildContent("value");
                long value = -1;
                try{
                    value = new Long(nameStr);
                }
               catch(Exception ex){
                   out.warning("[ NetAppSDKPerformanceUtil - getLunStats ] Exception while trying to change value to long.");
                   out.throwing(ex);
               }
                
                // display_name also goes through the parse attempt above, so a non-numeric name
                // logs a warning before its raw text becomes the key.
                if(name.equalsIgnoreCase("display_name")){
                   lunName = nameStr;
                    continue;
                }else if(name.equalsIgnoreCase("read_ops")){
                  lunStatsProp.put("read_ops", value);
                    continue;
                }else if(name.equalsIgnoreCase("write_ops")){
                  lunStatsProp.put("write_ops", value);
                    continue;
                }else if(name.equalsIgnoreCase("read_data")){
                  lunStatsProp.put("read_data", value);
                    continue;
                }else if(name.equalsIgnoreCase("write_data")){
                  lunStatsProp.put("write_data", value);
                    continue;
                }else if(name.equalsIgnoreCase("queue_full")){
                 lunStatsProp.put("queue_full", value);
                    continue;
                }else if(name.equalsIgnoreCase("avg_latency")){
                  lunStatsProp.put("avg_latency", value);
                    continue;
                }else if(name.equalsIgnoreCase("total_ops")){
                  lunStatsProp.put("total_ops", value);
                    continue;
                }else if(name.equalsIgnoreCase("scsi_partner_ops")){
                // No continue here, but since nothing follows the chain in the loop body, flow is
                // the same as in the other branches.
                lunStatsProp.put("scsi_partner_ops", value);
                }else if(name.equalsIgnoreCase("scsi_partner_data")){
                  lunStatsProp.put("scsi_partner_data", value);
                    continue;
                }else if(name.equalsIgnoreCase("read_partial_blocks")){
                 lunStatsProp.put("read_partial_blocks", value);
                    continue;
                }else if(name.equalsIgnoreCase("read_ops1")){
                  lunStatsProp.put("read_ops1", value);
                    continue;
                }else if(name.equalsIgnoreCase("write_partial_blocks")){
                  lunStatsProp.put("write_partial_blocks", value);
                    continue;
                }else if(name.equalsIgnoreCase("write_ops1")){
               lunStatsProp.put("write_ops1", value);
                    // Ends the scan for this LUN; anything after write_ops1, display_name
                    // included, is not read.
                    break;
                }
            }
            
            // LUNs with no recognised counters are skipped, whether or not a name was found.
            if(!(lunStatsProp.isEmpty())){
           lunProps.put(lunName, lunStatsProp);
            }
        }
               // Always written, even when no LUN produced stats.
               perfTable.put("LUN_STATS", lunProps);
    }

    /**
     * Follows the aggregate pattern for qtree instances. It is keyed by instance name, keeps the
     * nfs_ops, cifs_ops and internal_ops counters, stops at internal_ops, and stores the result
     * under QTREE_STATS.
     */
    private void getQtreeStats(List qtreePerfList) throws Exception {
        for(int i=0;i<qtreePerfList.size();i++){
            List qtreeList = ((NaElement)qtreePerfList.get(i)).getChildByName("counters").getChildren();
            String qtreeName = ((NaElement)qtreePerfList.get(i)).getChildContent("name");
            Properties qtreeStatsProp = new Properties();
            for(int j=0;j<qtreeList.size();j++){
                String name = ((NaElement)qtreeList.get(j)).getChildContent("name");
               
             long value = -1;
                try{
                    // Same -1 fallback as the other parsers.
                    value = new Long(((NaElement)qtreeList.get(j)).getChildContent("value"));
                }
               catch(Exception ex){
                   out.warning("[ NetAppSDKPerformanceUtil - getQtreeStats ] Exception while trying to change value as long.");
                   out.throwing(ex);
               }
               
                if(name.equalsIgnoreCase("nfs_ops")){
                      qtreeStatsProp.put("nfs_ops", value);
                     continue;
                }else if(name.equalsIgnoreCase("cifs_ops")){
                     qtreeStatsProp.put("cifs_ops", value);
                     continue;
                }else if(name.equalsIgnoreCase("internal_ops")){
                    qtreeStatsProp.put("internal_ops", value);
                    // Ends the scan for this qtree, so counters after internal_ops are not stored.
                    break;
                }
            }
            
            if(!(qtreeStatsProp.isEmpty())){
            qtreeProps.put(qtreeName, qtreeStatsProp);
            }
        }
        // Always written once this method runs, even when no qtree produced stats.
        perfTable.put("QTREE_STATS", qtreeProps);
    }
    
}
