/*
 * Turns one poll cycle's raw counters for a storage array and its controllers, FC ports, volumes,
 * disks and storage pools into per-instance statistics, then hands them to StatisticsPollUtil for
 * storage. handlePollData puts a fresh SMISFormulaHelper and StatisticsPollUtil into the shared
 * fields, takes six category tables out of perfTable and calls one handler per table in a fixed
 * order. The array, controller, port, volume and disk handlers each look up one PolledData per
 * monitor name for the agent. They walk every instance key in their table and pass that instance's
 * counters and the matching PolledData to the formula helper. They collect the results into one
 * StatisticsModel per monitor and store every model once the loop ends. The pool handler skips the
 * formula step and copies one utilization value per pool.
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

/**
 * Per-call state lives in the two instance fields, so one object serves one poll at a time: a
 * second handlePollData call on the same object replaces the helper and util that a running call
 * is still using.
 */
public class ThreePARSMIPoll {

	/**
	 * Static, so every instance writes through this one logger; handlers log whole tables at info
	 * level, which can be large for arrays with many volumes or disks.
	 */
	public static SANLogger out = new SANLogger(ThreePARSMIPoll.class.getName());
	/**
	 * Assigned at the start of every handlePollData call and bound to that call's agent; the
	 * handlers dereference it without a check, so they only work after handlePollData has set it.
	 */
	private SMISFormulaHelper formulaHelper = null;
	/**
	 * Created with a null first argument and the label "ThreePAR Stats"; every handler stores its
	 * finished models through this one object.
	 */
	private StatisticsPollUtil pollUtil = null;

	/**
	 * perfTable is expected to map category names to Properties tables whose keys are instance
	 * names and whose values are nested Properties of counters. Any Exception that reaches this
	 * level is logged and swallowed, so the caller never sees a failure.
	 */
	public void handlePollData(ManagedObject arrayMO, String agent, long time, Hashtable perfTable, Vector pdatas) {
		out.info("[ ThreePARSMIPoll - handlePollData ] Performance Table = " + perfTable);
		try {

			// A new helper per call keeps formula state tied to the agent being polled; it must
			// exist before any handler runs, since all of them call into it.
			formulaHelper = new SMISFormulaHelper(agent);
			pollUtil = new StatisticsPollUtil(null, "ThreePAR Stats");

			// get the stats of the array and its components from the poll results
			Properties arrayProps = (Properties) perfTable.get("ARRAY_STATS");
			// Each get returns null when the poll produced no table for that category; the array,
			// controller, port, volume and disk handlers then do nothing, while the pool handler
			// throws.
			Properties ctrlProps = (Properties) perfTable.get("CTRL_STATS");
			Properties portProps = (Properties) perfTable.get("FCPORT_STATS");
			Properties volumeProps = (Properties) perfTable.get("VOLUME_STATS");
			Properties diskProps = (Properties) perfTable.get("DISK_STATS");
			Properties poolProps = (Properties) perfTable.get("POOL_STATS");

			// The array, controller, port, volume and disk handlers catch their own exceptions, so
			// a failure in one does not stop the next. handlePoolStats has no try of its own, but
			// it runs last, so its failure skips nothing.
			handleArrayStats(agent, arrayProps);
			handleControllerStats(agent, ctrlProps);
			handlePortStats(agent, portProps);
			handleVolumeStats(agent, volumeProps);
			handleDiskStats(agent, diskProps);
			handlePoolStats(agent, poolProps);
		} catch (Exception e) {
			// Reached when building the helper or util fails, when a handler lets an exception out
			// (the PollAPI lookup before each handler's try, or anything in handlePoolStats), or
			// when a table entry is not a Properties.
			out.throwing(e);
		}

	}

	/**
	 * Array-level pass: computes IO rate, percent read, percent write and average read and write
	 * size per array key, and keeps KB_TX raw as total bandwidth. Unlike the component handlers,
	 * each key gets its own try, so one bad instance does not stop the others.
	 */
	private void handleArrayStats(String agentName, Properties arrayProps) {
		out.info("[ThreePARSMIPoll - handleArrayStats] agentName : " + agentName + " , arrayProps : " + arrayProps);
		// Fetched outside the try, so a failure here escapes to handlePollData's catch rather than
		// this method's.
		PollAPI pollApi = (PollAPI) NmsUtil.getAPI("PollAPI");
		try {
			if (arrayProps != null) {
				// These strings serve both as the NAME used to find each PolledData for the agent
				// and as the monitor name of the matching StatisticsModel, so a rename must change
				// both sides together.
				String storageThroughput = "ThreePAR_Storage Throughput";
				String arrayPercentRead = "ThreePAR_ARRAY_PercentRead";
				String arrayPercentWrite = "ThreePAR_ARRAY_PercentWrite";
				String raidReadsPerSec = "ThreePAR_Raid Reads/sec";
				String raidWritesPerSec = "ThreePAR_Raid Writes/sec";
				String arrayTotalBandwidth = "ThreePAR_ARRAY Total Bandwidth";

				// The five computed monitors get a map in the second constructor slot and are
				// filled through getInstanceValueMap with one string per instance key.
				StatisticsModel arrayIoRateModel = new StatisticsModel(storageThroughput, new HashMap(), null, null);
				StatisticsModel arrayPercentReadModel = new StatisticsModel(arrayPercentRead, new HashMap(), null, null);
				StatisticsModel arrayPercentWriteModel = new StatisticsModel(arrayPercentWrite, new HashMap(), null,
						null);
				StatisticsModel arrayAvgReadSizeModel = new StatisticsModel(raidReadsPerSec, new HashMap(), null, null);
				StatisticsModel arrayAvgWriteSizeModel = new StatisticsModel(raidWritesPerSec, new HashMap(), null,
						null);
				// The bandwidth model gets its map in the last slot instead. It is filled through
				// getOidValueMap with the raw KB_TX value in a one-element array rather than a
				// computed figure.
				StatisticsModel arrayTotalBandwidthModel = new StatisticsModel(arrayTotalBandwidth, null, null,
						new HashMap());

				// Properties to get the polled data
				Properties pdProps = new Properties();
				pdProps.setProperty("AGENT", agentName);

				pdProps.setProperty("NAME", storageThroughput);
				Vector pds = pollApi.getObjects("PolledData", pdProps);
				// get(0) takes only the first match. If no PolledData exists for this agent and
				// name, the empty Vector throws ArrayIndexOutOfBoundsException, the outer catch
				// logs it and nothing is stored for the array this cycle.
				PolledData storageThroughputPD = (PolledData) pds.get(0);

				pdProps.setProperty("NAME", arrayPercentRead);
				pds = pollApi.getObjects("PolledData", pdProps);
				PolledData arrayPercentReadPD = (PolledData) pds.get(0);

				pdProps.setProperty("NAME", arrayPercentWrite);
				pds = pollApi.getObjects("PolledData", pdProps);
				PolledData arrayPercentWritePD = (PolledData) pds.get(0);

				pdProps.setProperty("NAME", raidReadsPerSec);
				pds = pollApi.getObjects("PolledData", pdProps);
				PolledData raidReadsPerSecPD = (PolledData) pds.get(0);

				pdProps.setProperty("NAME", raidWritesPerSec);
				pds = pollApi.getObjects("PolledData", pdProps);
				PolledData raidWritesPerSecPD = (PolledData) pds.get(0);

				out.info("[ ThreePARSMIPoll - handleArrayStats ] Array Props = " + arrayProps);
				// Instance keys come back in Hashtable order, which is not sorted or stable, so no
				// metric may depend on the order in which instances are processed.
				Enumeration arrayEn = arrayProps.keys();
				while (arrayEn.hasMoreElements()) {
					String key = arrayEn.nextElement().toString();
					out.info("ThreePARSMIPoll.handleArrayStats] Key for the array :" + key);
					Properties statsProps = (Properties) arrayProps.get(key);
					// Per-instance guard. If, say, computePercentWrite throws for key A, the IO
					// rate and percent read already put for A stay in their maps and are still
					// stored, while A gets no write, size or bandwidth entries.
					try {
						// A missing StatisticTime key makes getProperty return the literal default
						// "StatisticsTime", which is then handed to getTimeInSec.
						String statisticTime = statsProps.getProperty("StatisticTime", "StatisticsTime");
						// String.valueOf on a missing counter yields the text "null", so
						// getBigIntValueFromString always receives a non-null string even when the
						// poll lacked that counter.
						String totalIos = String.valueOf(statsProps.get("TOTAL_IOs"));
						String readIos = String.valueOf(statsProps.get("READ_IOs"));
						String writeIos = String.valueOf(statsProps.get("WRITE_IOs"));
						String[] kbTxn = { String.valueOf(statsProps.get("KB_TX")) };
						String kbRead = String.valueOf(statsProps.get("KB_READ"));
						String kbWritten = String.valueOf(statsProps.get("KB_WRITTEN"));
						String readHitIos = String.valueOf(statsProps.get("READ_HIT_IOs"));
						String writeHitIos = String.valueOf(statsProps.get("WRITE_HIT_IOs"));
						// Converted once per instance; in this loop only computeIoRate takes the
						// time, while the percentage and size formulas work from counters alone.
						long timeInSec = formulaHelper.getTimeInSec(statisticTime);
						// Every compute call also receives the instance key and the PolledData for
						// its monitor, so the helper can tell instances and monitors apart within
						// this poll.
						BigInteger ioRate = formulaHelper.computeIoRate(formulaHelper.getBigIntValueFromString(totalIos),
								timeInSec, key, storageThroughputPD);
						arrayIoRateModel.getInstanceValueMap().put(key, ioRate.toString());
						BigInteger percentRead = formulaHelper
								.computePercentRead(formulaHelper.getBigIntValueFromString(readIos),
										formulaHelper.getBigIntValueFromString(totalIos), key, arrayPercentReadPD);
						arrayPercentReadModel.getInstanceValueMap().put(key, percentRead.toString());
						BigInteger percentWrite = formulaHelper
								.computePercentWrite(formulaHelper.getBigIntValueFromString(writeIos),
										formulaHelper.getBigIntValueFromString(totalIos), key, arrayPercentWritePD);
						arrayPercentWriteModel.getInstanceValueMap().put(key, percentWrite.toString());
						// Bandwidth bypasses the helper: the raw KB_TX text goes into the model
						// unchanged.
						arrayTotalBandwidthModel.getOidValueMap().put(key, kbTxn);

						BigInteger avgReadSize = formulaHelper
								.computeAverageReadSize(formulaHelper.getBigIntValueFromString(kbRead),
										formulaHelper.getBigIntValueFromString(readIos), key, raidReadsPerSecPD);
						arrayAvgReadSizeModel.getInstanceValueMap().put(key, avgReadSize.toString());
						BigInteger avgWriteSize = formulaHelper
								.computeAverageWriteSize(formulaHelper.getBigIntValueFromString(kbWritten),
										formulaHelper.getBigIntValueFromString(writeIos), key, raidWritesPerSecPD);
						arrayAvgWriteSizeModel.getInstanceValueMap().put(key, avgWriteSize.toString());

						// Called once per instance, after all of that instance's compute calls;
						// any new metric for the instance has to be computed before this line.
						formulaHelper.updateDataObject();
					} catch (Exception e) {
						out.throwing(e);
					}

				}
				// Runs once after the loop whatever the instance count. With keys A and B, each of
				// the six models holds two entries, and this makes six store calls. An empty table
				// still stores six empty models.
				pollUtil.storeStatistcisInfo(agentName, arrayIoRateModel);
				pollUtil.storeStatistcisInfo(agentName, arrayPercentReadModel);
				pollUtil.storeStatistcisInfo(agentName, arrayPercentWriteModel);
				pollUtil.storeStatistcisInfo(agentName, arrayAvgReadSizeModel);
				pollUtil.storeStatistcisInfo(agentName, arrayAvgWriteSizeModel);
				pollUtil.storeStatistcisInfo(agentName, arrayTotalBandwidthModel);

			}
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * Controller pass: the same steps as the array pass plus a percent-hit monitor. There is no
	 * per-instance try here, so one failing instance ends the loop and the outer catch skips
	 * storing all seven models for this cycle.
	 */
	private void handleControllerStats(String agentName, Properties controllerProps) {
		out.fine("[ThreePARSMIPoll - handleControllerStats] agentName : " + agentName + " , arrayProps : "
				+ controllerProps);
		PollAPI pollApi = (PollAPI) NmsUtil.getAPI("PollAPI");
		try {
			if (controllerProps != null) {
				String controllerThroughput = "ThreePAR_Controller Throughput";
				String controllerPercentRead = "ThreePAR_CONTROLLER_PercentRead";
				String controllerPercentWrite = "ThreePAR_CONTROLLER_PercentWrite";
				String controllerReadsPerSec = "ThreePAR_Controller Reads/sec";
				String controllerWritesPerSec = "ThreePAR_Controller Writes/sec";
				// The extra monitor, fed from the read-hit and write-hit counters that the array
				// pass reads but does not use in a formula.
				String controllerPercentHit = "ThreePAR_CONTROLLER_PercentHit";
				String controllerTotalBandwidth = "ThreePAR_CONTROLLER Total Bandwidth";

				StatisticsModel controllerIoRateModel = new StatisticsModel(controllerThroughput, new HashMap(), null,
						null);
				StatisticsModel controllerPercentReadModel = new StatisticsModel(controllerPercentRead, new HashMap(),
						null, null);
				StatisticsModel controllerPercentWriteModel = new StatisticsModel(controllerPercentWrite, new HashMap(),
						null, null);
				StatisticsModel controllerAvgReadSizeModel = new StatisticsModel(controllerReadsPerSec, new HashMap(),
						null, null);
				StatisticsModel controllerAvgWriteSizeModel = new StatisticsModel(controllerWritesPerSec, new HashMap(),
						null, null);
				// The field name is spelled with "Precent"; it is referenced under that spelling
				// at the store call below.
				StatisticsModel controllerPrecentHitModel = new StatisticsModel(controllerPercentHit, new HashMap(),
						null, null);
				StatisticsModel controllerTotalBandwidthModel = new StatisticsModel(controllerTotalBandwidth, null,
						null, new HashMap());

				out.info("[ ThreePARSMIPoll - handleControllerStats ] controllerProps Props = " + controllerProps);

				// Properties to get the polled data
				Properties pdProps = new Properties();
				pdProps.setProperty("AGENT", agentName);

				pdProps.setProperty("NAME", controllerThroughput);
				Vector pds = pollApi.getObjects("PolledData", pdProps);
				// Same lookup rule as the array pass: a missing PolledData for any of the six
				// names throws here, before any instance is processed.
				PolledData controllerThroughputPD = (PolledData) pds.get(0);

				pdProps.setProperty("NAME", controllerPercentRead);
				pds = pollApi.getObjects("PolledData", pdProps);
				PolledData controllerPercentReadPD = (PolledData) pds.get(0);

				pdProps.setProperty("NAME", controllerPercentWrite);
				pds = pollApi.getObjects("PolledData", pdProps);
				PolledData controllerPercentWritePD = (PolledData) pds.get(0);

				pdProps.setProperty("NAME", controllerReadsPerSec);
				pds = pollApi.getObjects("PolledData", pdProps);
				PolledData controllerReadsPerSecPD = (PolledData) pds.get(0);

				pdProps.setProperty("NAME", controllerWritesPerSec);
				pds = pollApi.getObjects("PolledData", pdProps);
				PolledData controllerWritesPerSecPD = (PolledData) pds.get(0);

				pdProps.setProperty("NAME", controllerPercentHit);
				pds = pollApi.getObjects("PolledData", pdProps);
				PolledData controllerPercentHitPD = (PolledData) pds.get(0);

				// Every entry must be a nested Properties; any other value type fails the cast
				// and, with no inner try, aborts the whole controller pass.
				Enumeration controllerEn = controllerProps.keys();
				while (controllerEn.hasMoreElements()) {
					String key = controllerEn.nextElement().toString();

					Properties statsProps = (Properties) controllerProps.get(key);
					// Time is read and converted before the counters, but it still only feeds
					// computeIoRate.
					String statisticTime = statsProps.getProperty("StatisticTime", "StatisticsTime");
					long timeInSec = formulaHelper.getTimeInSec(statisticTime);

					String totalIos = String.valueOf(statsProps.get("TOTAL_IOs"));
					String readIos = String.valueOf(statsProps.get("READ_IOs"));
					String writeIos = String.valueOf(statsProps.get("WRITE_IOs"));
					String[] kbTxn = { String.valueOf(statsProps.get("KB_TX")) };
					String kbRead = String.valueOf(statsProps.get("KB_READ"));
					String kbWritten = String.valueOf(statsProps.get("KB_WRITTEN"));
					String readHitIos = String.valueOf(statsProps.get("READ_HIT_IOs"));
					String writeHitIos = String.valueOf(statsProps.get("WRITE_HIT_IOs"));

					BigInteger ioRate = formulaHelper.computeIoRate(formulaHelper.getBigIntValueFromString(totalIos),
							timeInSec, key, controllerThroughputPD);
					controllerIoRateModel.getInstanceValueMap().put(key, ioRate.toString());
					BigInteger percentRead = formulaHelper.computePercentRead(
							formulaHelper.getBigIntValueFromString(readIos),
							formulaHelper.getBigIntValueFromString(totalIos), key, controllerPercentReadPD);
					controllerPercentReadModel.getInstanceValueMap().put(key, percentRead.toString());
					BigInteger percentWrite = formulaHelper.computePercentWrite(
							formulaHelper.getBigIntValueFromString(writeIos),
							formulaHelper.getBigIntValueFromString(totalIos), key, controllerPercentWritePD);
					controllerPercentWriteModel.getInstanceValueMap().put(key, percentWrite.toString());
					// Raw KB_TX array again, keyed by controller instance.
					controllerTotalBandwidthModel.getOidValueMap().put(key, kbTxn);

					BigInteger avgReadSize = formulaHelper.computeAverageReadSize(
							formulaHelper.getBigIntValueFromString(kbRead),
							formulaHelper.getBigIntValueFromString(readIos), key, controllerReadsPerSecPD);
					controllerAvgReadSizeModel.getInstanceValueMap().put(key, avgReadSize.toString());
					BigInteger avgWriteSize = formulaHelper.computeAverageWriteSize(
							formulaHelper.getBigIntValueFromString(kbWritten),
							formulaHelper.getBigIntValueFromString(writeIos), key, controllerWritesPerSecPD);
					controllerAvgWriteSizeModel.getInstanceValueMap().put(key, avgWriteSize.toString());

					// Argument order is write hits, read hits, then total IOs; swapping the first
					// two changes nothing visible here but must match the helper's signature.
					BigInteger percentHit = formulaHelper.computePercentHit(
							formulaHelper.getBigIntValueFromString(writeHitIos),
							formulaHelper.getBigIntValueFromString(readHitIos),
							formulaHelper.getBigIntValueFromString(totalIos), key, controllerPercentHitPD);
					controllerPrecentHitModel.getInstanceValueMap().put(key, percentHit.toString());

					// Same per-instance ordering rule as the array pass: after every compute call
					// for this controller.
					formulaHelper.updateDataObject();
				}
				// Reached only if every controller instance went through without an exception,
				// since a throw inside the loop jumps straight to the outer catch.
				pollUtil.storeStatistcisInfo(agentName, controllerIoRateModel);
				pollUtil.storeStatistcisInfo(agentName, controllerPercentReadModel);
				pollUtil.storeStatistcisInfo(agentName, controllerPercentWriteModel);
				pollUtil.storeStatistcisInfo(agentName, controllerAvgReadSizeModel);
				pollUtil.storeStatistcisInfo(agentName, controllerAvgWriteSizeModel);
				pollUtil.storeStatistcisInfo(agentName, controllerPrecentHitModel);
				pollUtil.storeStatistcisInfo(agentName, controllerTotalBandwidthModel);
			}
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * FC port pass: the same metrics and the same all-or-nothing failure rule as the controller
	 * pass, but under monitor names in the PORT_ style for IO rate and average sizes.
	 */
	private void handlePortStats(String agentName, Properties portProps) {
		out.fine("[ThreePARSMIPoll - handlePortStats] agentName : " + agentName + " , arrayProps : " + portProps);
		PollAPI pollApi = (PollAPI) NmsUtil.getAPI("PollAPI");
		try {
			if (portProps != null) {
				String portThroughput = "ThreePAR_PORT_IORate";
				String portPercentRead = "ThreePAR_PORT_PercentRead";
				String portPercentWrite = "ThreePAR_PORT_PercentWrite";
				String portAvgRead = "ThreePAR_PORT_AverageReadSize";
				String portAvgWrite = "ThreePAR_PORT_AverageWriteSize";
				String portPercentHit = "ThreePAR_PORT_PercentHit";
				String portTotalBandwidth = "ThreePAR_PORT Total Bandwidth";

				StatisticsModel portIoRateModel = new StatisticsModel(portThroughput, new HashMap(), null, null);
				StatisticsModel portPercentReadModel = new StatisticsModel(portPercentRead, new HashMap(), null, null);
				StatisticsModel portPercentWriteModel = new StatisticsModel(portPercentWrite, new HashMap(), null,
						null);
				StatisticsModel portAvgReadSizeModel = new StatisticsModel(portAvgRead, new HashMap(), null, null);
				StatisticsModel portAvgWriteSizeModel = new StatisticsModel(portAvgWrite, new HashMap(), null, null);
				StatisticsModel portPrecentHitModel = new StatisticsModel(portPercentHit, new HashMap(), null, null);
				StatisticsModel portTotalBandwidthModel = new StatisticsModel(portTotalBandwidth, null, null,
						new HashMap());

				// Properties to get the polled data
				Properties pdProps = new Properties();
				pdProps.setProperty("AGENT", agentName);

				pdProps.setProperty("NAME", portThroughput);
				Vector pds = pollApi.getObjects("PolledData", pdProps);
				// A port monitor without a PolledData for this agent throws on get(0) and skips
				// the whole port pass.
				PolledData portThroughputPD = (PolledData) pds.get(0);

				pdProps.setProperty("NAME", portPercentRead);
				pds = pollApi.getObjects("PolledData", pdProps);
				PolledData portPercentReadPD = (PolledData) pds.get(0);

				pdProps.setProperty("NAME", portPercentWrite);
				pds = pollApi.getObjects("PolledData", pdProps);
				PolledData portPercentWritePD = (PolledData) pds.get(0);

				pdProps.setProperty("NAME", portAvgRead);
				pds = pollApi.getObjects("PolledData", pdProps);
				PolledData portAvgReadPD = (PolledData) pds.get(0);

				pdProps.setProperty("NAME", portAvgWrite);
				pds = pollApi.getObjects("PolledData", pdProps);
				PolledData portAvgWritePD = (PolledData) pds.get(0);

				pdProps.setProperty("NAME", portPercentHit);
				pds = pollApi.getObjects("PolledData", pdProps);
				PolledData portPercentHitPD = (PolledData) pds.get(0);

				out.info("[ ThreePARSMIPoll - handlePortStats ] Port Props = " + portProps);
				Enumeration portEn = portProps.keys();
				while (portEn.hasMoreElements()) {
					String key = portEn.nextElement().toString();

					Properties statsProps = (Properties) portProps.get(key);
					String totalIos = String.valueOf(statsProps.get("TOTAL_IOs"));
					String readIos = String.valueOf(statsProps.get("READ_IOs"));
					String writeIos = String.valueOf(statsProps.get("WRITE_IOs"));
					// Bandwidth stays the raw KB_TX text, wrapped in an array because the OID
					// value map takes arrays.
					String[] kbTxn = { String.valueOf(statsProps.get("KB_TX")) };
					String kbRead = String.valueOf(statsProps.get("KB_READ"));
					String kbWritten = String.valueOf(statsProps.get("KB_WRITTEN"));
					String readHitIos = String.valueOf(statsProps.get("READ_HIT_IOs"));
					String writeHitIos = String.valueOf(statsProps.get("WRITE_HIT_IOs"));
					// Read after the counters here; the order does not matter, because each value
					// comes from the same statsProps.
					String statisticTime = statsProps.getProperty("StatisticTime", "StatisticsTime");
					long timeInSec = formulaHelper.getTimeInSec(statisticTime);
					out.info("ThreePARSMIPoll.handlePortStats] Key for the port :" + key);
					BigInteger ioRate = formulaHelper.computeIoRate(formulaHelper.getBigIntValueFromString(totalIos),
							timeInSec, key, portThroughputPD);
					portIoRateModel.getInstanceValueMap().put(key, ioRate.toString());
					BigInteger percentRead = formulaHelper.computePercentRead(
							formulaHelper.getBigIntValueFromString(readIos),
							formulaHelper.getBigIntValueFromString(totalIos), key, portPercentReadPD);
					portPercentReadModel.getInstanceValueMap().put(key, percentRead.toString());
					BigInteger percentWrite = formulaHelper.computePercentWrite(
							formulaHelper.getBigIntValueFromString(writeIos),
							formulaHelper.getBigIntValueFromString(totalIos), key, portPercentWritePD);
					portPercentWriteModel.getInstanceValueMap().put(key, percentWrite.toString());
					portTotalBandwidthModel.getOidValueMap().put(key, kbTxn);

					BigInteger avgReadSize = formulaHelper.computeAverageReadSize(
							formulaHelper.getBigIntValueFromString(kbRead),
							formulaHelper.getBigIntValueFromString(readIos), key, portAvgReadPD);
					portAvgReadSizeModel.getInstanceValueMap().put(key, avgReadSize.toString());
					BigInteger avgWriteSize = formulaHelper.computeAverageWriteSize(
							formulaHelper.getBigIntValueFromString(kbWritten),
							formulaHelper.getBigIntValueFromString(writeIos), key, portAvgWritePD);
					portAvgWriteSizeModel.getInstanceValueMap().put(key, avgWriteSize.toString());
					BigInteger percentHit = formulaHelper.computePercentHit(
							formulaHelper.getBigIntValueFromString(writeHitIos),
							formulaHelper.getBigIntValueFromString(readHitIos),
							formulaHelper.getBigIntValueFromString(totalIos), key, portPercentHitPD);
					portPrecentHitModel.getInstanceValueMap().put(key, percentHit.toString());

					// Once per port, after its six computed values and bandwidth entry are in
					// place.
					formulaHelper.updateDataObject();
				}
				// Seven stores, one per model, made only when the loop finished without throwing.
				pollUtil.storeStatistcisInfo(agentName, portIoRateModel);
				pollUtil.storeStatistcisInfo(agentName, portPercentReadModel);
				pollUtil.storeStatistcisInfo(agentName, portPercentWriteModel);
				pollUtil.storeStatistcisInfo(agentName, portAvgReadSizeModel);
				pollUtil.storeStatistcisInfo(agentName, portAvgWriteSizeModel);
				pollUtil.storeStatistcisInfo(agentName, portPrecentHitModel);
				pollUtil.storeStatistcisInfo(agentName, portTotalBandwidthModel);

			}
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * Volume pass: the same metrics and failure rule as the port pass, keyed by volume instance;
	 * with many volumes the info-level logging writes one line per key and the whole table once.
	 */
	private void handleVolumeStats(String agentName, Properties volumeProps) {
		out.fine(
				"[ThreePARSMIPoll - handleVolumeStats] agentName : " + agentName + " , volumeProps : " + volumeProps);
		PollAPI pollApi = (PollAPI) NmsUtil.getAPI("PollAPI");
		try {
			if (volumeProps != null) {
				String volumeThroughput = "ThreePAR_VOLUME_IORate";
				String volumePercentRead = "ThreePAR_VOLUME_PercentRead";
				String volumePercentWrite = "ThreePAR_VOLUME_PercentWrite";
				String volumeAvgRead = "ThreePAR_VOLUME_AverageReadSize";
				String volumeAvgWrite = "ThreePAR_VOLUME_AverageWriteSize";
				String volumePercentHit = "ThreePAR_VOLUME_PercentHit";
				String volumeTotalBandwidth = "ThreePAR_VOLUME Total Bandwidth";

				StatisticsModel volumeIoRateModel = new StatisticsModel(volumeThroughput, new HashMap(), null, null);
				StatisticsModel volumePercentReadModel = new StatisticsModel(volumePercentRead, new HashMap(), null,
						null);
				StatisticsModel volumePercentWriteModel = new StatisticsModel(volumePercentWrite, new HashMap(), null,
						null);
				StatisticsModel volumeAvgReadSizeModel = new StatisticsModel(volumeAvgRead, new HashMap(), null, null);
				StatisticsModel volumeAvgWriteSizeModel = new StatisticsModel(volumeAvgWrite, new HashMap(), null,
						null);
				StatisticsModel volumePrecentHitModel = new StatisticsModel(volumePercentHit, new HashMap(), null, null);
				StatisticsModel volumeTotalBandwidthModel = new StatisticsModel(volumeTotalBandwidth, null, null,
						new HashMap());

				// Properties to get the polled data
				Properties pdProps = new Properties();
				pdProps.setProperty("AGENT", agentName);

				pdProps.setProperty("NAME", volumeThroughput);
				Vector pds = pollApi.getObjects("PolledData", pdProps);
				// As in the other passes, the first matching PolledData wins and an empty result
				// ends the pass before any volume is handled.
				PolledData volumeThroughputPD = (PolledData) pds.get(0);

				pdProps.setProperty("NAME", volumePercentRead);
				pds = pollApi.getObjects("PolledData", pdProps);
				PolledData volumePercentReadPD = (PolledData) pds.get(0);

				pdProps.setProperty("NAME", volumePercentWrite);
				pds = pollApi.getObjects("PolledData", pdProps);
				PolledData volumePercentWritePD = (PolledData) pds.get(0);

				pdProps.setProperty("NAME", volumeAvgRead);
				pds = pollApi.getObjects("PolledData", pdProps);
				PolledData volumeAvgReadPD = (PolledData) pds.get(0);

				pdProps.setProperty("NAME", volumeAvgWrite);
				pds = pollApi.getObjects("PolledData", pdProps);
				PolledData volumeAvgWritePD = (PolledData) pds.get(0);

				pdProps.setProperty("NAME", volumePercentHit);
				pds = pollApi.getObjects("PolledData", pdProps);
				PolledData volumePercentHitPD = (PolledData) pds.get(0);

				out.info("[ ThreePARSMIPoll - handleVolumeStats ] Volume Props = " + volumeProps);
				Enumeration volumeEn = volumeProps.keys();
				while (volumeEn.hasMoreElements()) {
					String key = volumeEn.nextElement().toString();
					out.info("ThreePARSMIPoll.handleVolumeStats] Key for the volume :" + key);
					// Missing counters become the text "null" before parsing, exactly as in the
					// other passes.
					Properties statsProps = (Properties) volumeProps.get(key);
					String totalIos = String.valueOf(statsProps.get("TOTAL_IOs"));
					String readIos = String.valueOf(statsProps.get("READ_IOs"));
					String writeIos = String.valueOf(statsProps.get("WRITE_IOs"));
					String[] kbTxn = { String.valueOf(statsProps.get("KB_TX")) };
					String kbRead = String.valueOf(statsProps.get("KB_READ"));
					String kbWritten = String.valueOf(statsProps.get("KB_WRITTEN"));
					String readHitIos = String.valueOf(statsProps.get("READ_HIT_IOs"));
					String writeHitIos = String.valueOf(statsProps.get("WRITE_HIT_IOs"));
					String statisticTime = statsProps.getProperty("StatisticTime", "StatisticsTime");
					long timeInSec = formulaHelper.getTimeInSec(statisticTime);
					out.info("ThreePARSMIPoll.handlePortStats] Key for the port :" + key);
					BigInteger ioRate = formulaHelper.computeIoRate(formulaHelper.getBigIntValueFromString(totalIos),
							timeInSec, key, volumeThroughputPD);
					volumeIoRateModel.getInstanceValueMap().put(key, ioRate.toString());
					BigInteger percentRead = formulaHelper.computePercentRead(
							formulaHelper.getBigIntValueFromString(readIos),
							formulaHelper.getBigIntValueFromString(totalIos), key, volumePercentReadPD);
					volumePercentReadModel.getInstanceValueMap().put(key, percentRead.toString());
					BigInteger percentWrite = formulaHelper.computePercentWrite(
							formulaHelper.getBigIntValueFromString(writeIos),
							formulaHelper.getBigIntValueFromString(totalIos), key, volumePercentWritePD);
					volumePercentWriteModel.getInstanceValueMap().put(key, percentWrite.toString());
					volumeTotalBandwidthModel.getOidValueMap().put(key, kbTxn);

					BigInteger avgReadSize = formulaHelper.computeAverageReadSize(
							formulaHelper.getBigIntValueFromString(kbRead),
							formulaHelper.getBigIntValueFromString(readIos), key, volumeAvgReadPD);
					volumeAvgReadSizeModel.getInstanceValueMap().put(key, avgReadSize.toString());
					BigInteger avgWriteSize = formulaHelper.computeAverageWriteSize(
							formulaHelper.getBigIntValueFromString(kbWritten),
							formulaHelper.getBigIntValueFromString(writeIos), key, volumeAvgWritePD);
					volumeAvgWriteSizeModel.getInstanceValueMap().put(key, avgWriteSize.toString());
					BigInteger percentHit = formulaHelper.computePercentHit(
							formulaHelper.getBigIntValueFromString(writeHitIos),
							formulaHelper.getBigIntValueFromString(readHitIos),
							formulaHelper.getBigIntValueFromString(totalIos), key, volumePercentHitPD);
					volumePrecentHitModel.getInstanceValueMap().put(key, percentHit.toString());

					// After all of this volume's compute calls, once per key.
					formulaHelper.updateDataObject();
				}
				// With volumes v1, v2 and v3, each of the seven models holds three entries when it
				// is stored here.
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
	 * Disk pass: the same seven monitors and the same all-or-nothing rule as the controller and
	 * port passes, keyed by disk instance.
	 */
	private void handleDiskStats(String agentName, Properties diskProps) {
		out.fine("[ThreePARSMIPoll - handleDiskStats] agentName : " + agentName + " , diskProps : " + diskProps);
		PollAPI pollApi = (PollAPI) NmsUtil.getAPI("PollAPI");
		try {
			if (diskProps != null) {
				String diskThroughput = "ThreePAR_Disk Throughput";
				String diskPercentRead = "ThreePAR_DISK_PercentRead";
				String diskPercentWrite = "ThreePAR_DISK_PercentWrite";
				String diskReadsPerSec = "ThreePAR_Disk Reads/sec";
				String diskWritesPerSec = "ThreePAR_Disk Writes/sec";
				String diskPercentHit = "ThreePAR_DISK_PercentHit";
				String diskTotalBandwidth = "ThreePAR_DISK Total Bandwidth";

				StatisticsModel diskIoRateModel = new StatisticsModel(diskThroughput, new HashMap(), null, null);
				StatisticsModel diskPercentReadModel = new StatisticsModel(diskPercentRead, new HashMap(), null, null);
				StatisticsModel diskPercentWriteModel = new StatisticsModel(diskPercentWrite, new HashMap(), null, null);
				// Average read and write sizes are stored under the monitors named by
				// diskReadsPerSec and diskWritesPerSec, the same pairing the array and controller
				// passes use.
				StatisticsModel diskAvgReadSizeModel = new StatisticsModel(diskReadsPerSec, new HashMap(), null, null);
				StatisticsModel diskAvgWriteSizeModel = new StatisticsModel(diskWritesPerSec, new HashMap(), null, null);
				StatisticsModel diskPrecentHitModel = new StatisticsModel(diskPercentHit, new HashMap(), null, null);
				StatisticsModel diskTotalBandwidthModel = new StatisticsModel(diskTotalBandwidth, null, null,
						new HashMap());

				// Properties to get the polled data
				Properties pdProps = new Properties();
				pdProps.setProperty("AGENT", agentName);

				pdProps.setProperty("NAME", diskThroughput);
				Vector pds = pollApi.getObjects("PolledData", pdProps);
				// A missing disk PolledData throws here and stops the disk pass before any
				// instance is handled.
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

				pdProps.setProperty("NAME", diskPercentHit);
				pds = pollApi.getObjects("PolledData", pdProps);
				PolledData diskPercentHitPD = (PolledData) pds.get(0);

				out.info("[ ThreePARSMIPoll - handleDiskStats ] Disk Props = " + diskProps);
				Enumeration diskEn = diskProps.keys();
				while (diskEn.hasMoreElements()) {
					String key = diskEn.nextElement().toString();
					out.info("ThreePARSMIPoll.handleDiskStats] Key for the disk :" + key);
					Properties statsProps = (Properties) diskProps.get(key);
					String totalIos = String.valueOf(statsProps.get("TOTAL_IOs"));
					String readIos = String.valueOf(statsProps.get("READ_IOs"));
					String writeIos = String.valueOf(statsProps.get("WRITE_IOs"));
					String[] kbTxn = { String.valueOf(statsProps.get("KB_TX")) };
					String kbRead = String.valueOf(statsProps.get("KB_READ"));
					String kbWritten = String.valueOf(statsProps.get("KB_WRITTEN"));
					String readHitIos = String.valueOf(statsProps.get("READ_HIT_IOs"));
					String writeHitIos = String.valueOf(statsProps.get("WRITE_HIT_IOs"));
					String statisticTime = statsProps.getProperty("StatisticTime", "StatisticsTime");
					long timeInSec = formulaHelper.getTimeInSec(statisticTime);
					BigInteger ioRate = formulaHelper.computeIoRate(formulaHelper.getBigIntValueFromString(totalIos),
							timeInSec, key, diskThroughputPD);
					diskIoRateModel.getInstanceValueMap().put(key, ioRate.toString());
					BigInteger percentRead = formulaHelper.computePercentRead(
							formulaHelper.getBigIntValueFromString(readIos),
							formulaHelper.getBigIntValueFromString(totalIos), key, diskPercentReadPD);
					diskPercentReadModel.getInstanceValueMap().put(key, percentRead.toString());
					BigInteger percentWrite = formulaHelper.computePercentWrite(
							formulaHelper.getBigIntValueFromString(writeIos),
							formulaHelper.getBigIntValueFromString(totalIos), key, diskPercentWritePD);
					diskPercentWriteModel.getInstanceValueMap().put(key, percentWrite.toString());
					diskTotalBandwidthModel.getOidValueMap().put(key, kbTxn);

					BigInteger avgReadSize = formulaHelper.computeAverageReadSize(
							formulaHelper.getBigIntValueFromString(kbRead),
							formulaHelper.getBigIntValueFromString(readIos), key, diskReadsPerSecPD);
					diskAvgReadSizeModel.getInstanceValueMap().put(key, avgReadSize.toString());
					BigInteger avgWriteSize = formulaHelper.computeAverageWriteSize(
							formulaHelper.getBigIntValueFromString(kbWritten),
							formulaHelper.getBigIntValueFromString(writeIos), key, diskWritesPerSecPD);
					diskAvgWriteSizeModel.getInstanceValueMap().put(key, avgWriteSize.toString());
					BigInteger percentHit = formulaHelper.computePercentHit(
							formulaHelper.getBigIntValueFromString(writeHitIos),
							formulaHelper.getBigIntValueFromString(readHitIos),
							formulaHelper.getBigIntValueFromString(totalIos), key, diskPercentHitPD);
					diskPrecentHitModel.getInstanceValueMap().put(key, percentHit.toString());

					// Once per disk, after every compute call for it.
					formulaHelper.updateDataObject();
				}

				// Stored only after every disk succeeded; an empty DISK_STATS table still stores
				// seven empty models.
				pollUtil.storeStatistcisInfo(agentName, diskIoRateModel);
				pollUtil.storeStatistcisInfo(agentName, diskPercentReadModel);
				pollUtil.storeStatistcisInfo(agentName, diskPercentWriteModel);
				pollUtil.storeStatistcisInfo(agentName, diskAvgReadSizeModel);
				pollUtil.storeStatistcisInfo(agentName, diskAvgWriteSizeModel);
				pollUtil.storeStatistcisInfo(agentName, diskPrecentHitModel);
				pollUtil.storeStatistcisInfo(agentName, diskTotalBandwidthModel);

			}
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * Pool pass: copies one utilization value per pool straight from the poll results, with no
	 * PolledData lookup and no formula helper call.
	 */
	private void handlePoolStats(String agentName, Properties poolProps) {
		// The monitor string is both the model name and the property key read from each pool's
		// stats.
		String monitor = "ThreePAR_SMI_Storagepool_Utilization";

		// construct the stats model corresponding to a monitor
		StatisticsModel poolUtilizationModel = new StatisticsModel(monitor, new HashMap(), null, null);

		// for each pool, map its name to its utilization value
		Enumeration poolEnum = poolProps.keys();
		while(poolEnum.hasMoreElements()) {
			String key = poolEnum.nextElement().toString();
			Properties statsProps = (Properties) poolProps.get(key);
			// The model key is the pool's "name" value, not the table key: a missing name becomes
			// the text "null", and two pools with the same name leave only the last one seen.
			// getProperty returns null when the utilization is absent or not a String.
			poolUtilizationModel.getInstanceValueMap().put(statsProps.get("name") + "", statsProps.getProperty(monitor));
		}

		// now store statistics info
		pollUtil.storeStatistcisInfo(agentName, poolUtilizationModel);

	}

}
