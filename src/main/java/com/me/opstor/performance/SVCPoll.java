/*
 * Turns one poll's table of raw storage counters into derived performance statistics and stores
 * them per instance. handlePollData builds a fresh formula helper for the agent and a statistics
 * store. It then hands the node, volume, LUN and disk sections of the table to four handlers in
 * that order, and finally has the helper update its data object. Each handler looks up one
 * PolledData per statistic name for the agent and walks every instance key in its section. It
 * computes values through the helper, collects them in one StatisticsModel per statistic, and
 * stores each model through the poll utility after the loop. The handlers read the two fields that
 * handlePollData assigns, so they depend on it having run first.
 */
package com.me.opstor.performance;

import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;
import com.me.opstor.datacollector.helper.SMISFormulaHelper;
import com.me.opstor.utils.statistics.StatisticsModel;
import com.me.opstor.utils.statistics.StatisticsPollUtil;

import java.math.BigInteger;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class SVCPoll {
  	/**
  	 * Static logger shared by every instance and by the static getLongValue below.
  	 */
  	public static SANLogger out = new SANLogger(SVCPoll.class.getName());
  	
  	/**
  	 * Replaced with a new helper for the current agent on each handlePollData call, and read by
  	 * every handler during that call; it stays null until the first call.
  	 */
  	private SMISFormulaHelper formulaHelper = null;
  	/**
  	 * Recreated on each handlePollData call with a null first argument and a fixed label; every
  	 * model built by the handlers is stored through it.
  	 */
  	private StatisticsPollUtil pollUtil = null;

	/**
	 * Does no setup; both fields stay null until handlePollData assigns them.
	 */
	public SVCPoll() {
	}

	/**
	 * Processes the node, volume, LUN and disk statistics found in the performance table.
	 */
	public void handlePollData(ManagedObject arrayMo, String agent, long time, Hashtable perfTable, Vector pdatas) {
		// A null table only logs a warning: no handler runs, and neither the helper nor the store
		// is rebuilt.
		if (perfTable != null) {
			try {
				// Both fields must be assigned before the handlers run, because every handler
				// calls through them without a null check.
				formulaHelper = new SMISFormulaHelper(agent);
				pollUtil = new StatisticsPollUtil(null, "IBM SVC/Storwize Statistics");
				
				// Each section maps an instance key to that instance's counter Properties. A
				// missing section gives null, which its handler treats as nothing to do. A value
				// of another type fails the cast here, and no handler runs.
				Properties volumeProps = (Properties) perfTable.get("VOLUME_STATS");
				Properties lunProps = (Properties) perfTable.get("LUN_STATS");
				Properties diskProps = (Properties) perfTable.get("DISK_STATS");
				Properties nodeProps = (Properties) perfTable.get("NODE_STATS");
				
				// Each handler catches its own exceptions, so a failure inside one section does
				// not stop the sections after it.
				handleNodeStats(agent, nodeProps);
				handleVolumeStats(agent, volumeProps);
				handleLunStats(agent, lunProps);
				handleDiskStats(agent, diskProps);
				// Runs once after all four handlers, whether their sections were present, absent
				// or failed part-way.
				formulaHelper.updateDataObject();
			} catch (Exception e) {
				// Reached for failures outside the handlers' own try blocks: building the helper
				// or store, a failing section cast, a failing PollAPI lookup in a handler, or
				// updateDataObject itself.
				out.warning("[ SVCPoll - handlePollData ] Exception while processing SVC Performance Statistics. Message = "+ e.getMessage());
				out.throwing(e);
			}
		} else {
			out.warning("[ SVCPoll - handlePollData ] Performance Statistics table is null");
		}
	}

  /**
   * Computes the volume statistics from the given properties and stores them.
   * 
   * @param agentName
   * @param volumeProps
   */
  private void handleVolumeStats(String agentName, Properties volumeProps) {
    // This lookup and cast sit outside the method's try, so anything they throw reaches
    // handlePollData's catch and skips the later sections and updateDataObject.
    PollAPI pollApi = (PollAPI) NmsUtil.getAPI("PollAPI");
    try {
      if (volumeProps != null) {

        // Each name is both the NAME used to find the statistic's PolledData for this agent and
        // the name of the model stored for it.
        String volumeIoRate = "IBMV7000_VOLUME_IORate";
        String volumePercentRead = "IBMV7000_VOLUME_PercentRead";
        String volumePercentWrite = "IBMV7000_VOLUME_PercentWrite";
        String volumeAvgReadSize = "IBMV7000_VOLUME_AverageReadSize";
        String volumeAvgWriteSize = "IBMV7000_VOLUME_AverageWriteSize";
        String volumePrecentHit = "IBMV7000_VOLUME_PercentHit";
        String volumeTotalBandwidth = "IBMV7000_VOLUME Kbytes Transferred";
        
		// The six computed models get their map in the second constructor slot and are filled via
		// getInstanceValueMap with result strings. The bandwidth model gets its map in the last
		// slot and is filled via getOidValueMap with raw values.
		StatisticsModel volumeIoRateModel = new StatisticsModel(volumeIoRate, new HashMap(), null, null);
		StatisticsModel  volumePercentReadModel = new StatisticsModel(volumePercentRead, new HashMap(), null, null);
		StatisticsModel volumePercentWriteModel = new StatisticsModel(volumePercentWrite, new HashMap(), null, null);
		StatisticsModel volumeAvgReadSizeModel = new StatisticsModel(volumeAvgReadSize, new HashMap(), null, null);
		StatisticsModel volumeAvgWriteSizeModel = new StatisticsModel(volumeAvgWriteSize, new HashMap(), null, null);
		StatisticsModel volumePrecentHitModel = new StatisticsModel(volumePrecentHit, new HashMap(), null, null);
		StatisticsModel volumeTotalBandwidthModel = new StatisticsModel(volumeTotalBandwidth, null, null, new HashMap());
		

        //VOLUME_IORate
        Properties pdProps = new Properties();
        // One query Properties is reused: AGENT stays fixed and only NAME is overwritten before
        // each of the six lookups.
        pdProps.setProperty("AGENT", agentName);
        pdProps.setProperty("NAME", volumeIoRate);
        Vector pds = pollApi.getObjects("PolledData", pdProps);
        // Only the first match is used. An empty result makes get(0) throw
        // ArrayIndexOutOfBoundsException, which ends the volume section before any model is
        // stored.
        PolledData volumeIoRatePD = (PolledData) pds.get(0);
        
        pdProps.setProperty("NAME", volumePercentRead);
        pds = pollApi.getObjects("PolledData", pdProps);
        PolledData volumePercentReadPD = (PolledData) pds.get(0);
        
        pdProps.setProperty("NAME", volumePercentWrite);
        pds = pollApi.getObjects("PolledData", pdProps);
        PolledData volumePercentWritePD = (PolledData) pds.get(0);
        
        pdProps.setProperty("NAME", volumeAvgReadSize);
        pds = pollApi.getObjects("PolledData", pdProps);
        PolledData volumeAvgReadSizePD = (PolledData) pds.get(0);
        
        pdProps.setProperty("NAME", volumeAvgWriteSize);
        pds = pollApi.getObjects("PolledData", pdProps);
        PolledData volumeAvgWriteSizePD = (PolledData) pds.get(0);
        
        pdProps.setProperty("NAME", volumePrecentHit);
        pds = pollApi.getObjects("PolledData", pdProps);
        PolledData volumePrecentHitPD = (PolledData) pds.get(0);
        
        out.info("[ SVCPoll - handleVolumeStats ] Volume Props = " + volumeProps);
        // Each instance key in the section is visited exactly once, and the same key is used in
        // every model map for that instance.
        Enumeration volumeEn = volumeProps.keys();
        while (volumeEn.hasMoreElements()) {
          String key = volumeEn.nextElement().toString();
          out.info("SVCPoll.handleArrayStats] Key for the volume :" + key);
          // The cast requires every value in the section to be a Properties. Any other value
          // throws and ends the loop, and since storing happens after the loop, nothing from this
          // section is kept.
          Properties statsProps = (Properties) volumeProps.get(key);
          
          //TOTAL_IOs
          String totalIos = String.valueOf(statsProps.get("TOTAL_IOs"));
          //READ_IOs
          String readIos = String.valueOf(statsProps.get("READ_IOs"));
          //WRITE_IOs
          String writeIos = String.valueOf(statsProps.get("WRITE_IOs"));
          //KB_TX
          String[] kbTxn ={String.valueOf(statsProps.get("KB_TX"))};
          //KB_READ
          String kbRead = String.valueOf(statsProps.get("KB_READ"));
          //KB_WRITTEN
          String kbWritten = String.valueOf(statsProps.get("KB_WRITTEN"));
          //READ_HIT_IOs
          String readHitIos = String.valueOf(statsProps.get("READ_HIT_IOs"));
          //WRITE_HIT_IOs
          String writeHitIos = String.valueOf(statsProps.get("WRITE_HIT_IOs"));
          //StatisticTime
          String statisticTime = statsProps.getProperty("StatisticTime", "StatisticsTime");
          
          // getProperty returns its second argument when StatisticTime has no String value, and
          // that text is what getTimeInSec receives. Each counter above went through
          // String.valueOf, so a missing counter reaches getBigIntValueFromString as the text
          // "null", not as a Java null.
          long timeInSec = formulaHelper.getTimeInSec(statisticTime);
          
        // Each formula call receives the counters together with the instance key and the
        // PolledData of its statistic. Only the result's decimal string is kept in the model.
        BigInteger ioRate = formulaHelper.computeIoRate(formulaHelper.getBigIntValueFromString(totalIos), timeInSec, key, volumeIoRatePD);
        volumeIoRateModel.getInstanceValueMap().put(key, ioRate.toString());
            
		// Both percentages use the same TOTAL_IOs value as their base: READ_IOs here and WRITE_IOs
		// in the next call.
		BigInteger percentRead = formulaHelper.computePercentRead(formulaHelper.getBigIntValueFromString(readIos), formulaHelper.getBigIntValueFromString(totalIos), key, volumePercentReadPD);
		volumePercentReadModel.getInstanceValueMap().put(key, percentRead.toString());

		BigInteger percentWrite = formulaHelper.computePercentWrite(formulaHelper.getBigIntValueFromString(writeIos), formulaHelper.getBigIntValueFromString(totalIos), key, volumePercentWritePD);
		volumePercentWriteModel.getInstanceValueMap().put(key, percentWrite.toString());
		
		// Bandwidth is not computed. The raw KB_TX text is stored as a one-element array, for
		// example {"2048"}, or {"null"} when KB_TX is absent.
		volumeTotalBandwidthModel.getOidValueMap().put(key, kbTxn);

		// Average sizes pair each kilobyte counter with its own I/O count: KB_READ with READ_IOs
		// here, and KB_WRITTEN with WRITE_IOs next.
		BigInteger avgReadSize = formulaHelper.computeAverageReadSize(formulaHelper.getBigIntValueFromString(kbRead), formulaHelper.getBigIntValueFromString(readIos), key, volumeAvgReadSizePD);
		volumeAvgReadSizeModel.getInstanceValueMap().put(key, avgReadSize.toString());
		
		BigInteger avgWriteSize = formulaHelper.computeAverageWriteSize(formulaHelper.getBigIntValueFromString(kbWritten), formulaHelper.getBigIntValueFromString(writeIos), key, volumeAvgWriteSizePD);
		volumeAvgWriteSizeModel.getInstanceValueMap().put(key, avgWriteSize.toString());
		
		// Write hits come before read hits, followed by the total. The node and disk handlers pass
		// their hit counters in the same order.
		BigInteger percentHit = formulaHelper.computePercentHit(formulaHelper.getBigIntValueFromString(writeHitIos),  formulaHelper.getBigIntValueFromString(readHitIos), formulaHelper.getBigIntValueFromString(totalIos), key, volumePrecentHitPD);
		volumePrecentHitModel.getInstanceValueMap().put(key, percentHit.toString());

        }
        
        // Stores run only after every instance in the loop succeeded, once per statistic per poll;
        // an exception inside the loop skips all seven.
        pollUtil.storeStatistcisInfo(agentName, volumeIoRateModel);
        pollUtil.storeStatistcisInfo(agentName, volumePercentReadModel);
        pollUtil.storeStatistcisInfo(agentName, volumePercentWriteModel);
        pollUtil.storeStatistcisInfo(agentName, volumeAvgReadSizeModel);
        pollUtil.storeStatistcisInfo(agentName, volumeAvgWriteSizeModel);
        pollUtil.storeStatistcisInfo(agentName, volumePrecentHitModel);
        pollUtil.storeStatistcisInfo(agentName, volumeTotalBandwidthModel);
      }
    } catch (Exception e) {
      out.throwing(e);
    }
  }

	/**
	 * Computes the LUN statistics from the given properties and stores them.
	 * 
	 * @param agentName
	 * @param lunProps
	 */

  private void handleLunStats(String agentName, Properties lunProps) {
    // As in the volume handler, a failure in this lookup or cast escapes to handlePollData's catch
    // and skips the disk section.
    PollAPI pollApi = (PollAPI) NmsUtil.getAPI("PollAPI");
    try {
      if (lunProps != null) {
        // Same scheme as the volume section without the hit statistic: five computed models plus
        // the raw bandwidth model.
        String lunIoRate = "IBMV7000_LUN_IORate";
        String lunPercentRead = "IBMV7000_LUN_PercentRead";
        String lunPercentWrite = "IBMV7000_LUN_PercentWrite";
        String lunAvgReadSize = "IBMV7000_LUN_AverageReadSize";
        String lunAvgWriteSize = "IBMV7000_LUN_AverageWriteSize";
        String lunTotalBandwidth = "IBMV7000_LUN Kbytes Transferred";
        
		StatisticsModel lunIoRateModel = new StatisticsModel(lunIoRate, new HashMap(), null, null);
		StatisticsModel lunPercentReadModel = new StatisticsModel(lunPercentRead, new HashMap(), null, null);
		StatisticsModel lunPercentWriteModel = new StatisticsModel(lunPercentWrite, new HashMap(), null, null);
		StatisticsModel lunAvgReadSizeModel = new StatisticsModel(lunAvgReadSize, new HashMap(), null, null);
		StatisticsModel lunAvgWriteSizeModel = new StatisticsModel(lunAvgWriteSize, new HashMap(), null, null);
		StatisticsModel lunTotalBandwidthModel = new StatisticsModel(lunTotalBandwidth, null, null, new HashMap());
		

        // LUN_IORate
        Properties pdProps = new Properties();
        pdProps.setProperty("AGENT", agentName);
        pdProps.setProperty("NAME", lunIoRate);
        Vector pds = pollApi.getObjects("PolledData", pdProps);
        // If no PolledData exists under a LUN statistic name for this agent, get(0) throws and the
        // LUN section ends with nothing stored.
        PolledData lunIoRatePD = (PolledData) pds.get(0);
        
        pdProps.setProperty("NAME", lunPercentRead);
        pds = pollApi.getObjects("PolledData", pdProps);
        PolledData lunPercentReadPD = (PolledData) pds.get(0);
        
        pdProps.setProperty("NAME", lunPercentWrite);
        pds = pollApi.getObjects("PolledData", pdProps);
        PolledData lunPercentWritePD = (PolledData) pds.get(0);
        
        pdProps.setProperty("NAME", lunAvgReadSize);
        pds = pollApi.getObjects("PolledData", pdProps);
        PolledData lunAvgReadSizePD = (PolledData) pds.get(0);
        
        pdProps.setProperty("NAME", lunAvgWriteSize);
        pds = pollApi.getObjects("PolledData", pdProps);
        PolledData lunAvgWriteSizePD = (PolledData) pds.get(0);
        
        
        
        out.info("[ SVCPoll - handleLunStats ] Lun Props = " + lunProps);
        Enumeration lunEn = lunProps.keys();
        while (lunEn.hasMoreElements()) {
          String key = lunEn.nextElement().toString();
          out.info("SVCPoll.handleLunStats] Key for the lun :" + key);
          // A non-Properties value here throws, and the whole LUN section is lost because storing
          // happens after the loop.
          Properties statsProps = (Properties) lunProps.get(key);
          
          //TOTAL_IOs
          String totalIos = String.valueOf(statsProps.get("TOTAL_IOs"));
          //READ_IOs
          String readIos = String.valueOf(statsProps.get("READ_IOs"));
          //WRITE_IOs
          String writeIos = String.valueOf(statsProps.get("WRITE_IOs"));
          //KB_TX
          String[] kbTxn ={String.valueOf(statsProps.get("KB_TX"))};
          //KB_READ
          String kbRead = String.valueOf(statsProps.get("KB_READ"));
          //KB_WRITTEN
          String kbWritten = String.valueOf(statsProps.get("KB_WRITTEN"));
          //StatisticTime
          String statisticTime = statsProps.getProperty("StatisticTime", "StatisticsTime");
          
          // LUN counters are taken without hit counts, so only I/O rate, read and write
          // percentages and the two average sizes are derived.
          long timeInSec = formulaHelper.getTimeInSec(statisticTime);
          
          BigInteger ioRate = formulaHelper.computeIoRate(formulaHelper.getBigIntValueFromString(totalIos), timeInSec, key, lunIoRatePD);
          lunIoRateModel.getInstanceValueMap().put(key, ioRate.toString());
              
      BigInteger percentRead = formulaHelper.computePercentRead(formulaHelper.getBigIntValueFromString(readIos), formulaHelper.getBigIntValueFromString(totalIos), key, lunPercentReadPD);
      lunPercentReadModel.getInstanceValueMap().put(key, percentRead.toString());

      BigInteger percentWrite = formulaHelper.computePercentWrite(formulaHelper.getBigIntValueFromString(writeIos), formulaHelper.getBigIntValueFromString(totalIos), key, lunPercentWritePD);
      lunPercentWriteModel.getInstanceValueMap().put(key, percentWrite.toString());
      
      // KB_TX goes in unchanged as a one-element array, exactly as for volumes.
      lunTotalBandwidthModel.getOidValueMap().put(key, kbTxn);

      BigInteger avgReadSize = formulaHelper.computeAverageReadSize(formulaHelper.getBigIntValueFromString(kbRead), formulaHelper.getBigIntValueFromString(readIos), key, lunAvgReadSizePD);
      lunAvgReadSizeModel.getInstanceValueMap().put(key, avgReadSize.toString());
      
      BigInteger avgWriteSize = formulaHelper.computeAverageWriteSize(formulaHelper.getBigIntValueFromString(kbWritten), formulaHelper.getBigIntValueFromString(writeIos), key, lunAvgWriteSizePD);
      lunAvgWriteSizeModel.getInstanceValueMap().put(key, avgWriteSize.toString());
      
      }
      
      // Reached only when every LUN key was processed without an exception.
      pollUtil.storeStatistcisInfo(agentName, lunIoRateModel);
      pollUtil.storeStatistcisInfo(agentName, lunPercentReadModel);
      pollUtil.storeStatistcisInfo(agentName, lunPercentWriteModel);
      pollUtil.storeStatistcisInfo(agentName, lunAvgReadSizeModel);
      pollUtil.storeStatistcisInfo(agentName, lunAvgWriteSizeModel);
      pollUtil.storeStatistcisInfo(agentName, lunTotalBandwidthModel);
      }
    } catch (Exception e) {
      out.throwing(e);
    }
  }
  
  /**
   * Derives per-node I/O rate, read and write percentages and hit percentage. Nodes get no
   * bandwidth statistic, so KB_TX is never read here.
   */
  private void handleNodeStats(String agentName, Properties nodeProps) {
	    PollAPI pollApi = (PollAPI) NmsUtil.getAPI("PollAPI");
	    try {
	      if (nodeProps != null) {

	        String nodeThroughput = "IBMV7000_Controller Throughput";
	        String nodePercentRead = "IBMV7000_NODE_PercentRead";
	        String nodePercentWrite = "IBMV7000_NODE_PercentWrite";
	        String nodePercentHit = "IBMV7000_NODE_PercentHit";
	        
			// nodeIoRateModel is stored under the controller-throughput name, so the I/O rate
			// computed for each node is published as that statistic.
			StatisticsModel nodeIoRateModel = new StatisticsModel(nodeThroughput, new HashMap(), null, null);
			StatisticsModel  nodePercentReadModel = new StatisticsModel(nodePercentRead, new HashMap(), null, null);
			StatisticsModel nodePercentWriteModel = new StatisticsModel(nodePercentWrite, new HashMap(), null, null);
			StatisticsModel nodePrecentHitModel = new StatisticsModel(nodePercentHit, new HashMap(), null, null);
			

	        Properties pdProps = new Properties();
	        pdProps.setProperty("AGENT", agentName);
	        pdProps.setProperty("NAME", nodeThroughput);
	        Vector pds = pollApi.getObjects("PolledData", pdProps);
	        // A missing PolledData for any of the four node names makes get(0) throw and drops all
	        // node statistics for this poll.
	        PolledData nodeThroughputPD = (PolledData) pds.get(0);
	        
	        pdProps.setProperty("NAME", nodePercentRead);
	        pds = pollApi.getObjects("PolledData", pdProps);
	        PolledData nodePercentReadPD = (PolledData) pds.get(0);
	        
	        pdProps.setProperty("NAME", nodePercentWrite);
	        pds = pollApi.getObjects("PolledData", pdProps);
	        PolledData nodePercentWritePD = (PolledData) pds.get(0);
	        
	        pdProps.setProperty("NAME", nodePercentHit);
	        pds = pollApi.getObjects("PolledData", pdProps);
	        PolledData nodePercentHitPD = (PolledData) pds.get(0);
	        
	        out.info("[ SVCPoll - handleNodeStats ] Volume Props = " + nodeProps);
	        Enumeration nodeEn = nodeProps.keys();
	        while (nodeEn.hasMoreElements()) {
	          String key = nodeEn.nextElement().toString();
	          out.info("SVCPoll.handleNodeStats] Key for the node :" + key);
	          // The node's counter Properties must be present; a null or non-Properties value
	          // throws and ends the node section.
	          Properties statsProps = (Properties) nodeProps.get(key);
	          
	          //TOTAL_IOs
	          String totalIos = String.valueOf(statsProps.get("TOTAL_IOs"));
	          //READ_IOs
	          String readIos = String.valueOf(statsProps.get("READ_IOs"));
	          //WRITE_IOs
	          String writeIos = String.valueOf(statsProps.get("WRITE_IOs"));
	          //KB_READ
	          String kbRead = String.valueOf(statsProps.get("KB_READ"));
	          //StatisticTime
	          String statisticTime = statsProps.getProperty("StatisticTime", "StatisticsTime");
	          
	          long timeInSec = formulaHelper.getTimeInSec(statisticTime);
	          
	        // Throughput is the TOTAL_IOs counter passed through computeIoRate with the seconds
	        // derived from StatisticTime.
	        BigInteger ioRate = formulaHelper.computeIoRate(formulaHelper.getBigIntValueFromString(totalIos), timeInSec, key, nodeThroughputPD);
	        nodeIoRateModel.getInstanceValueMap().put(key, ioRate.toString());
	            
			BigInteger percentRead = formulaHelper.computePercentRead(formulaHelper.getBigIntValueFromString(readIos), formulaHelper.getBigIntValueFromString(totalIos), key, nodePercentReadPD);
			nodePercentReadModel.getInstanceValueMap().put(key, percentRead.toString());

			BigInteger percentWrite = formulaHelper.computePercentWrite(formulaHelper.getBigIntValueFromString(writeIos), formulaHelper.getBigIntValueFromString(totalIos), key, nodePercentWritePD);
			nodePercentWriteModel.getInstanceValueMap().put(key, percentWrite.toString());

			// The hit counters are read inline, with the same String.valueOf conversion, so absent
			// counters arrive as "null".
			BigInteger percentHit = formulaHelper.computePercentHit(formulaHelper.getBigIntValueFromString(String.valueOf(statsProps.get("WRITE_HIT_IOs"))), formulaHelper.getBigIntValueFromString(String.valueOf(statsProps.get("READ_HIT_IOs"))), formulaHelper.getBigIntValueFromString(totalIos), key, nodePercentHitPD);
			nodePrecentHitModel.getInstanceValueMap().put(key, percentHit.toString());

	        }
	        
	        // Four models are stored, one per node statistic, after all nodes are processed.
	        pollUtil.storeStatistcisInfo(agentName, nodeIoRateModel);
	        pollUtil.storeStatistcisInfo(agentName, nodePercentReadModel);
	        pollUtil.storeStatistcisInfo(agentName, nodePercentWriteModel);
	        pollUtil.storeStatistcisInfo(agentName, nodePrecentHitModel);
	      }
	    } catch (Exception e) {
	      out.throwing(e);
	    }
	  }
  
  
  /**
   * Derives per-disk throughput, read and write percentages, reads and writes per second, and hit
   * percentage, and passes raw KB_TX through as kilobytes transferred.
   */
  private void handleDiskStats(String agentName, Properties diskProps) {
	    PollAPI pollApi = (PollAPI) NmsUtil.getAPI("PollAPI");
	    try {
	      if (diskProps != null) {

	        String diskThroughput = "IBMV7000_Disk Throughput";
	        String diskPercentRead = "IBMV7000_DISK_PercentRead";
	        String diskPercentWrite = "IBMV7000_DISK_PercentWrite";
	        // The per-second names go into the models called diskAvgReadSizeModel and
	        // diskAvgWriteSizeModel. Those models are filled with rates computed from I/O counts.
	        String diskReadsPerSec = "IBMV7000_Disk Reads/sec";
	        String diskWritesPerSec = "IBMV7000_Disk Writes/sec";
	        String diskKBTransferred = "IBMV7000_DISK Kbytes Transferred";
	        
			StatisticsModel diskIoRateModel = new StatisticsModel(diskThroughput, new HashMap(), null, null);
			StatisticsModel  diskPercentReadModel = new StatisticsModel(diskPercentRead, new HashMap(), null, null);
			StatisticsModel diskPercentWriteModel = new StatisticsModel(diskPercentWrite, new HashMap(), null, null);
			StatisticsModel diskAvgReadSizeModel = new StatisticsModel(diskReadsPerSec, new HashMap(), null, null);
			StatisticsModel diskAvgWriteSizeModel = new StatisticsModel(diskWritesPerSec, new HashMap(), null, null);
			// Built like the other bandwidth models: the map is in the last slot and is filled
			// through getOidValueMap.
			StatisticsModel diskTotalBandwidthModel = new StatisticsModel(diskKBTransferred, null, null, new HashMap());
			

	        //DISK_IORate
	        Properties pdProps = new Properties();
	        pdProps.setProperty("AGENT", agentName);
	        pdProps.setProperty("NAME", diskThroughput);
	        Vector pds = pollApi.getObjects("PolledData", pdProps);
	        PolledData diskThroughputPD = (PolledData) pds.get(0);
	        
	        pdProps.setProperty("NAME", diskPercentRead);
	        pds = pollApi.getObjects("PolledData", pdProps);
	        PolledData diskPercentReadPD = (PolledData) pds.get(0);
	        
	        pdProps.setProperty("NAME", diskPercentWrite);
	        pds = pollApi.getObjects("PolledData", pdProps);
	        PolledData diskPercentWritePD = (PolledData) pds.get(0);
	        
	        pdProps.setProperty("NAME", diskReadsPerSec);
	        pds = pollApi.getObjects("PolledData", pdProps);
	        PolledData diskReadsPerSecPD = (PolledData) pds.get(0);
	        
	        pdProps.setProperty("NAME", diskWritesPerSec);
	        pds = pollApi.getObjects("PolledData", pdProps);
	        PolledData diskWritesPerSecPD = (PolledData) pds.get(0);
	        
	        pdProps.setProperty("NAME", diskKBTransferred);
	        pds = pollApi.getObjects("PolledData", pdProps);
	        // The PolledData looked up under the kilobytes-transferred name is the one passed to
	        // the hit-percentage formula below.
	        PolledData diskKBTransferredPD = (PolledData) pds.get(0);
	        
	        out.info("[ SVCPoll - handleVolumeStats ] Disk Props = " + diskProps);
	        Enumeration diskEn = diskProps.keys();
	        while (diskEn.hasMoreElements()) {
	          String key = diskEn.nextElement().toString();
	          out.info("SVCPoll.handleArrayStats] Key for the disk :" + key);
	          // A null or non-Properties value here throws, and no disk model is stored for this
	          // poll.
	          Properties statsProps = (Properties) diskProps.get(key);
	          
	          //TOTAL_IOs
	          String totalIos = String.valueOf(statsProps.get("TOTAL_IOs"));
	          //READ_IOs
	          String readIos = String.valueOf(statsProps.get("READ_IOs"));
	          //WRITE_IOs
	          String writeIos = String.valueOf(statsProps.get("WRITE_IOs"));
	          //KB_TX
	          String[] kbTxn ={String.valueOf(statsProps.get("KB_TX"))};
	          //KB_READ
	          String kbRead = String.valueOf(statsProps.get("KB_READ"));
	          //KB_WRITTEN
	          String kbWritten = String.valueOf(statsProps.get("KB_WRITTEN"));
	          //READ_HIT_IOs
	          String readHitIos = String.valueOf(statsProps.get("READ_HIT_IOs"));
	          //WRITE_HIT_IOs
	          String writeHitIos = String.valueOf(statsProps.get("WRITE_HIT_IOs"));
	          //StatisticTime
	          String statisticTime = statsProps.getProperty("StatisticTime", "StatisticsTime");
	          
	          long timeInSec = formulaHelper.getTimeInSec(statisticTime);
	          
	        BigInteger ioRate = formulaHelper.computeIoRate(formulaHelper.getBigIntValueFromString(totalIos), timeInSec, key, diskThroughputPD);
	        diskIoRateModel.getInstanceValueMap().put(key, ioRate.toString());
	            
			BigInteger percentRead = formulaHelper.computePercentRead(formulaHelper.getBigIntValueFromString(readIos), formulaHelper.getBigIntValueFromString(totalIos), key, diskPercentReadPD);
			diskPercentReadModel.getInstanceValueMap().put(key, percentRead.toString());

			BigInteger percentWrite = formulaHelper.computePercentWrite(formulaHelper.getBigIntValueFromString(writeIos), formulaHelper.getBigIntValueFromString(totalIos), key, diskPercentWritePD);
			diskPercentWriteModel.getInstanceValueMap().put(key, percentWrite.toString());
			
			// Raw KB_TX is stored unchanged as a one-element array under the disk key.
			diskTotalBandwidthModel.getOidValueMap().put(key, kbTxn);

			// Reads per second reuse computeIoRate with READ_IOs in place of TOTAL_IOs over the
			// same timeInSec. The next call does the same with WRITE_IOs.
			BigInteger avgReadSize = formulaHelper.computeIoRate(formulaHelper.getBigIntValueFromString(readIos), timeInSec, key, diskReadsPerSecPD);
			diskAvgReadSizeModel.getInstanceValueMap().put(key, avgReadSize.toString());
			
			BigInteger avgWriteSize = formulaHelper.computeIoRate(formulaHelper.getBigIntValueFromString(writeIos), timeInSec, key, diskWritesPerSecPD);
			diskAvgWriteSizeModel.getInstanceValueMap().put(key, avgWriteSize.toString());
			
			// The result is put into the bandwidth model's instance map only when
			// getInstanceValueMap returns non-null. The model's KB_TX arrays are stored either
			// way.
			BigInteger percentHit = formulaHelper.computePercentHit(formulaHelper.getBigIntValueFromString(writeHitIos),  formulaHelper.getBigIntValueFromString(readHitIos), formulaHelper.getBigIntValueFromString(totalIos), key, diskKBTransferredPD);
			if (diskTotalBandwidthModel.getInstanceValueMap() != null) {
				diskTotalBandwidthModel.getInstanceValueMap().put(key, percentHit.toString());
			}

	        }
	        
	        // Six models are stored after the loop, the last one carrying the
	        // kilobytes-transferred name.
	        pollUtil.storeStatistcisInfo(agentName, diskIoRateModel);
	        pollUtil.storeStatistcisInfo(agentName, diskPercentReadModel);
	        pollUtil.storeStatistcisInfo(agentName, diskPercentWriteModel);
	        pollUtil.storeStatistcisInfo(agentName, diskAvgReadSizeModel);
	        pollUtil.storeStatistcisInfo(agentName, diskAvgWriteSizeModel);
	        pollUtil.storeStatistcisInfo(agentName, diskTotalBandwidthModel);
	      }
	    } catch (Exception e) {
	      out.throwing(e);
	    }
	  }
  
	
	  /**
	   * Parses a decimal long and returns -1 after logging on any failure. For example "42" gives
	   * 42, while "4x2", null and "9223372036854775808" (one past Long.MAX_VALUE) all give -1. A
	   * genuine "-1" input returns the same value.
	   */
	  public static long getLongValue(String str) {
		    try {
		      return Long.parseLong(str);
		    } catch (Exception ex) {
		      out.throwing(ex);
		      out.warning("while parsing string into LongValue NumberFormat Exception");
		      return -1;
		    }
		  }

}
