/*
 * Turns one poll's CIM performance counters for a Symmetrix array into named statistics and hands
 * them to StatisticsPollUtil for storage. handlePollData receives a table of per-category
 * Properties (array, front-end adapter, back-end adapter, port, volume, disk); each maps an
 * instance key to that instance's counter Properties. For every active polled data, the polled
 * data's name picks the category. The code then walks all instances of that category and either
 * copies a raw counter into a model's map or derives a rate, percentage or average through
 * SMISFormulaHelper. After all polled data are processed, every StatisticsModel is passed to
 * storeStatistcisInfo under the agent name.
 */
package com.me.opstor.performance;

import com.adventnet.nms.poll.ExpressionParser;
import com.adventnet.nms.poll.MultiplePolledData;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.topodb.ManagedObject;
import com.me.opstor.common.SANLogger;
import com.me.opstor.datacollector.helper.SMISFormulaHelper;
import com.me.opstor.utils.statistics.StatisticsModel;
import com.me.opstor.utils.statistics.StatisticsPollUtil;

import java.math.BigInteger;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.wbem.cim.CIMDateTime;

/**
 * Keeps no per-poll results in fields. All StatisticsModel objects and their value maps are locals
 * of handlePollData, so each call builds and stores a fresh set. The helper and poll-utility
 * fields are reassigned at the top of every call, not in a constructor, so an instance always
 * carries the helper and utility of its most recent call.
 */
public class EMCSymmetrixSMIPoll {

    /**
     * Static logger shared by every instance. Info and fine messages trace each computed value,
     * and warning plus throwing record per-instance failures and whole-poll failures.
     */
    public static SANLogger out = new SANLogger(EMCSymmetrixSMIPoll.class.getName());
    /**
     * Parser created once per instance and reused across calls. handlePollData asks it whether
     * each polled data's oid is an expression.
     */
    private ExpressionParser eParser = new ExpressionParser();
    /**
     * Set from the time argument on each call. The statistics below take their timestamps from
     * each instance's own StatisticTime counter, not from this field.
     */
    long timeVal;
    /**
     * Replaced with a new SMISFormulaHelper for the agent at the start of each call. Every derived
     * value comes from it (IO rate, percent read, write and hit, average read and write size), and
     * each compute call is followed at once by updateDataObject.
     */
    private SMISFormulaHelper formulaHelper = null;
    /**
     * Replaced at the start of each call and used only at the end, to store the finished models
     * with one storeStatistcisInfo call per model.
     */
    private StatisticsPollUtil pollUtil = null;

    /**
     * Converts perfTable into statistics for one agent. perfTable is read under ARRAY_STATS,
     * FE_ADAPTER_STATS, BE_ADAPTER_STATS, PORT_STATS, VOLUME_STATS and DISK_STATS; each maps
     * instance keys to counter Properties. The names of the PolledData entries in pdatas select
     * which statistic to build. Every exception is caught and logged, so the method never throws.
     * A failure inside one instance drops only that instance's value. A failure outside the
     * per-instance tries, before storing begins, ends the pass and stores nothing.
     */
    public void handlePollData(final ManagedObject arrayMO, final String agent, final long time, final Hashtable perfTable, final Vector pdatas) {
        // Dumps every category with its nested Properties at info level before any processing, so
        // the raw counters of each poll reach the log even when later steps fail.
        for (final Object o : perfTable.keySet()) {
            EMCSymmetrixSMIPoll.out.info("key : " + o.toString() + "\nvalue : " + perfTable.get(o));
        }
        this.timeVal = time;
        try {
            // A fresh helper bound to the agent is built on every call. The compute methods below
            // receive the instance key and the PolledData along with the counters, and their
            // result is checked only after updateDataObject has been called.
            this.formulaHelper = new SMISFormulaHelper(agent);
            this.pollUtil = new StatisticsPollUtil(null, "Symmetrix Stats");
            // Each statistic gets its own StatisticsModel. The model name is what
            // storeStatistcisInfo receives, and it is separate from the PolledData name that
            // selects the branch filling it. For example, average read sizes computed for the
            // array go into the model named Symmetrix_Raid Reads/sec.
            final StatisticsModel arrayIoRateModel = new StatisticsModel();
            arrayIoRateModel.setStatisticsName("Symmetrix_Storage Throughput");
            // Single-value models use setInstanceValueMap, mapping an instance key to one string.
            // The map is attached before the poll loop and filled later through this same local
            // reference, so the model is given the very map object the branches write to.
            final Map<String, String> arrayValueMap = new HashMap<String, String>();
            arrayIoRateModel.setInstanceValueMap(arrayValueMap);
            // Percent read and percent write for the array are separate models, filled from
            // READ_IO and WRITE_IO measured against TOTAL_IO.
            final StatisticsModel arrayPercentReadModel = new StatisticsModel();
            arrayPercentReadModel.setStatisticsName("Symmetrix_ARRAY_PercentRead");
            final Map<String, String> arrayPercentReadValueMap = new HashMap<String, String>();
            arrayPercentReadModel.setInstanceValueMap(arrayPercentReadValueMap);
            final StatisticsModel arrayPercentWriteModel = new StatisticsModel();
            arrayPercentWriteModel.setStatisticsName("Symmetrix_ARRAY_PercentWrite");
            final Map<String, String> arrayPercentWriteValueMap = new HashMap<String, String>();
            arrayPercentWriteModel.setInstanceValueMap(arrayPercentWriteValueMap);
            // The Raid Reads/sec and Raid Writes/sec models receive average read and write sizes
            // computed from kilobytes and IO counts, not raw counts per second.
            final StatisticsModel arrayAvgReadSizeModel = new StatisticsModel();
            arrayAvgReadSizeModel.setStatisticsName("Symmetrix_Raid Reads/sec");
            final Map<String, String> arrayAvgReadSizeMap = new HashMap<String, String>();
            arrayAvgReadSizeModel.setInstanceValueMap(arrayAvgReadSizeMap);
            final StatisticsModel arrayAvgWriteSizeModel = new StatisticsModel();
            arrayAvgWriteSizeModel.setStatisticsName("Symmetrix_Raid Writes/sec");
            final Map<String, String> arrayAvgWriteSizeMap = new HashMap<String, String>();
            arrayAvgWriteSizeModel.setInstanceValueMap(arrayAvgWriteSizeMap);
            // Percent hit is computed by the helper from read hits, write hits and total IOs. The
            // Total HitIOs model below holds the raw hit counter instead.
            final StatisticsModel arrayPercentHitModel = new StatisticsModel();
            arrayPercentHitModel.setStatisticsName("Symmetrix_ARRAY_PercentHit");
            final Map<String, String> arrayPercentHitValueMap = new HashMap<String, String>();
            arrayPercentHitModel.setInstanceValueMap(arrayPercentHitValueMap);
            final StatisticsModel arrayTotalHitIos = new StatisticsModel();
            arrayTotalHitIos.setStatisticsName("Symmetrix_ARRAY Total HitIOs");
            final Map<String, String> arrayTotalHitIosMap = new HashMap<String, String>();
            arrayTotalHitIos.setInstanceValueMap(arrayTotalHitIosMap);
            final StatisticsModel arrayReadHitRatioModel = new StatisticsModel();
            arrayReadHitRatioModel.setStatisticsName("Symmetrix_ARRAY Read HitIOs Ratio");
            // Ratio models use setOidValueMap, where each instance key maps to a String array. For
            // the three hit-ratio models the array holds two counters: the hit count first and the
            // IO count second.
            final Map<String, String[]> arrayReadHitRatioOidMap = new HashMap<String, String[]>();
            arrayReadHitRatioModel.setOidValueMap(arrayReadHitRatioOidMap);
            final StatisticsModel arrayWriteHitRatioModel = new StatisticsModel();
            arrayWriteHitRatioModel.setStatisticsName("Symmetrix_ARRAY Write HitIOs Ratio");
            final Map<String, String[]> arrayWriteHitRatioOidMap = new HashMap<String, String[]>();
            arrayWriteHitRatioModel.setOidValueMap(arrayWriteHitRatioOidMap);
            final StatisticsModel arrayTotalHitRatioModel = new StatisticsModel();
            arrayTotalHitRatioModel.setStatisticsName("Symmetrix_ARRAY Total HitIOs Ratio");
            final Map<String, String[]> arrayTotalHitRatioOidMap = new HashMap<String, String[]>();
            arrayTotalHitRatioModel.setOidValueMap(arrayTotalHitRatioOidMap);
            // Deferred write and delayed DFW counts are kept as raw strings in single-value maps.
            final StatisticsModel arrayDeferredWriteIoModel = new StatisticsModel();
            arrayDeferredWriteIoModel.setStatisticsName("Symmetrix_ARRAY Deferred WriteIOs");
            final Map<String, String> arrayDeferredWriteIoMap = new HashMap<String, String>();
            arrayDeferredWriteIoModel.setInstanceValueMap(arrayDeferredWriteIoMap);
            final StatisticsModel arrayDelayedDFModel = new StatisticsModel();
            arrayDelayedDFModel.setStatisticsName("Symmetrix_ARRAY Delayed DFWIOs");
            final Map<String, String> arrayDelayedDFMap = new HashMap<String, String>();
            arrayDelayedDFModel.setInstanceValueMap(arrayDelayedDFMap);
            // Some oid-value models carry a single raw counter wrapped in a one-element array
            // rather than a plain string, e.g. {"5120"} for an instance whose counter reads 5120.
            // The kind of map chosen here decides which shape the branch below must build.
            final StatisticsModel arrayKbFlushedModel = new StatisticsModel();
            arrayKbFlushedModel.setStatisticsName("Symmetrix_ARRAY Write Kbytes Flushed");
            final Map<String, String[]> arrayKbFlushedOidMap = new HashMap<String, String[]>();
            arrayKbFlushedModel.setOidValueMap(arrayKbFlushedOidMap);
            final StatisticsModel arrayKbPendingFormatModel = new StatisticsModel();
            arrayKbPendingFormatModel.setStatisticsName("Symmetrix_ARRAY KBPending Format");
            final Map<String, String[]> arrayKbPendingFormatOidMap = new HashMap<String, String[]>();
            arrayKbPendingFormatModel.setOidValueMap(arrayKbPendingFormatOidMap);
            final StatisticsModel arrayKBPendingFlushModel = new StatisticsModel();
            arrayKBPendingFlushModel.setStatisticsName("Symmetrix_ARRAY KBPending Flush");
            final Map<String, String[]> arrayKBPendingFlushOidMap = new HashMap<String, String[]>();
            arrayKBPendingFlushModel.setOidValueMap(arrayKBPendingFlushOidMap);
            final StatisticsModel arrayKbPrefetchedModel = new StatisticsModel();
            arrayKbPrefetchedModel.setStatisticsName("Symmetrix_ARRAY KBPrefetched");
            final Map<String, String[]> arrayKbPrefetchedOidMap = new HashMap<String, String[]>();
            arrayKbPrefetchedModel.setOidValueMap(arrayKbPrefetchedOidMap);
            final StatisticsModel arrayMaxKBPendingModel = new StatisticsModel();
            arrayMaxKBPendingModel.setStatisticsName("Symmetrix_ARRAY MaxKBPending Flush");
            final Map<String, String[]> arrayMaxKBPendingOidMap = new HashMap<String, String[]>();
            arrayMaxKBPendingModel.setOidValueMap(arrayMaxKBPendingOidMap);
            // Free and used permacache slot counts are stored as raw single values per array
            // instance.
            final StatisticsModel arrayNumFreeSlotsModel = new StatisticsModel();
            arrayNumFreeSlotsModel.setStatisticsName("Symmetrix_ARRAY NumFree Permacache Slots");
            final Map<String, String> arrayNumFreeSlotsMap = new HashMap<String, String>();
            arrayNumFreeSlotsModel.setInstanceValueMap(arrayNumFreeSlotsMap);
            final StatisticsModel arrayNumUsedSlotModel = new StatisticsModel();
            arrayNumUsedSlotModel.setStatisticsName("Symmetrix_ARRAY NumUsed Permacache Slots");
            final Map<String, String> arrayNumUsedSlotMap = new HashMap<String, String>();
            arrayNumUsedSlotModel.setInstanceValueMap(arrayNumUsedSlotMap);
            final StatisticsModel arraySequentialReadModel = new StatisticsModel();
            arraySequentialReadModel.setStatisticsName("Symmetrix_ARRAY Sequential ReadIOs");
            final Map<String, String> arraySequentialReadMap = new HashMap<String, String>();
            arraySequentialReadModel.setInstanceValueMap(arraySequentialReadMap);
            // Total bandwidth for the array, front-end adapters, back-end adapters, FC ports,
            // volumes and disks all read the KB_TX counter of their category into a one-element
            // array.
            final StatisticsModel arrayTotalBandwidthModel = new StatisticsModel();
            arrayTotalBandwidthModel.setStatisticsName("Symmetrix_ARRAY Total Bandwidth");
            final Map<String, String[]> arrayTotalBandwidthOidMap = new HashMap<String, String[]>();
            arrayTotalBandwidthModel.setOidValueMap(arrayTotalBandwidthOidMap);
            // Front-end adapter models, filled from FE_ADAPTER_STATS by polled data whose
            // lower-cased names contain spfe.
            final StatisticsModel spfeTotalBandwidthModel = new StatisticsModel();
            spfeTotalBandwidthModel.setStatisticsName("Symmetrix_SPFE Total Bandwidth");
            final Map<String, String[]> spfeTotalBandwidthOidMap = new HashMap<String, String[]>();
            spfeTotalBandwidthModel.setOidValueMap(spfeTotalBandwidthOidMap);
            // Front-end throughput receives the IO rate computed from each adapter's TOTAL_IOS and
            // StatisticTime.
            final StatisticsModel spfeIoRateModel = new StatisticsModel();
            spfeIoRateModel.setStatisticsName("Symmetrix_SPFE_Controller Throughput");
            final Map<String, String> spfeIoRateMap = new HashMap<String, String>();
            spfeIoRateModel.setInstanceValueMap(spfeIoRateMap);
            final StatisticsModel spfeWritePercentModel = new StatisticsModel();
            spfeWritePercentModel.setStatisticsName("Symmetrix_SPFE_WritePercent");
            final Map<String, String> spfeWritePercentMap = new HashMap<String, String>();
            spfeWritePercentModel.setInstanceValueMap(spfeWritePercentMap);
            final StatisticsModel spfeTotalHitModel = new StatisticsModel();
            spfeTotalHitModel.setStatisticsName("Symmetrix_SPFE Total HitIOs");
            final Map<String, String> spfeTotalHitMap = new HashMap<String, String>();
            spfeTotalHitModel.setInstanceValueMap(spfeTotalHitMap);
            final StatisticsModel spfeDeviceFlushPendingModel = new StatisticsModel();
            spfeDeviceFlushPendingModel.setStatisticsName("Symmetrix_SPFE DeviceFlush Pending Events");
            final Map<String, String> spfeDeviceFlushPendingMap = new HashMap<String, String>();
            spfeDeviceFlushPendingModel.setInstanceValueMap(spfeDeviceFlushPendingMap);
            final StatisticsModel spfeSlotCollisionModel = new StatisticsModel();
            spfeSlotCollisionModel.setStatisticsName("Symmetrix_SPFE Slots Collisions");
            final Map<String, String> spfeSlotCollisionMap = new HashMap<String, String>();
            spfeSlotCollisionModel.setInstanceValueMap(spfeSlotCollisionMap);
            final StatisticsModel spfeSystemFlushModel = new StatisticsModel();
            spfeSystemFlushModel.setStatisticsName("Symmetrix_SPFE SystemFlush Pending Events");
            final Map<String, String> spfeSystemFlushMap = new HashMap<String, String>();
            spfeSystemFlushModel.setInstanceValueMap(spfeSystemFlushMap);
            // Back-end adapter models, filled from BE_ADAPTER_STATS by polled data whose
            // lower-cased names contain spbe.
            final StatisticsModel spbeTotalBandwidthModel = new StatisticsModel();
            spbeTotalBandwidthModel.setStatisticsName("Symmetrix_SPBE Total Bandwidth");
            final Map<String, String[]> spbeTotalBandwidthOidMap = new HashMap<String, String[]>();
            spbeTotalBandwidthModel.setOidValueMap(spbeTotalBandwidthOidMap);
            final StatisticsModel spbeIoRateModel = new StatisticsModel();
            spbeIoRateModel.setStatisticsName("Symmetrix_SPBE_IORate");
            final Map<String, String> spbeIoRateMap = new HashMap<String, String>();
            spbeIoRateModel.setInstanceValueMap(spbeIoRateMap);
            // Back-end read and write percents are separate models. Each can be selected by either
            // of two alternative polled data names.
            final StatisticsModel spbeWritePercentModel = new StatisticsModel();
            spbeWritePercentModel.setStatisticsName("Symmetrix_SPBE_WritePercent");
            final Map<String, String> spbeWritePercentMap = new HashMap<String, String>();
            spbeWritePercentModel.setInstanceValueMap(spbeWritePercentMap);
            final StatisticsModel spbeReadPercentModel = new StatisticsModel();
            spbeReadPercentModel.setStatisticsName("Symmetrix_SPBE_ReadPercent");
            final Map<String, String> spbeReadPercentMap = new HashMap<String, String>();
            spbeReadPercentModel.setInstanceValueMap(spbeReadPercentMap);
            final StatisticsModel spbeTotalHitModel = new StatisticsModel();
            spbeTotalHitModel.setStatisticsName("Symmetrix_SPBE Total HitIOs");
            final Map<String, String> spbeTotalHitMap = new HashMap<String, String>();
            spbeTotalHitModel.setInstanceValueMap(spbeTotalHitMap);
            final StatisticsModel spbeKbPrefetchedModel = new StatisticsModel();
            spbeKbPrefetchedModel.setStatisticsName("Symmetrix_SPBE KBPrefetched");
            final Map<String, String> spbeKbPrefetchedMap = new HashMap<String, String>();
            spbeKbPrefetchedModel.setInstanceValueMap(spbeKbPrefetchedMap);
            final StatisticsModel spbeKbPrefetchedNotUsedModel = new StatisticsModel();
            spbeKbPrefetchedNotUsedModel.setStatisticsName("Symmetrix_SPBE KBPrefetched NotUsed");
            final Map<String, String> spbeKbPrefetchedNotUsedMap = new HashMap<String, String>();
            spbeKbPrefetchedNotUsedModel.setInstanceValueMap(spbeKbPrefetchedNotUsedMap);
            final StatisticsModel spbeKbPrefetchedUsedModel = new StatisticsModel();
            spbeKbPrefetchedUsedModel.setStatisticsName("Symmetrix_SPBE KBPrefetched Used");
            final Map<String, String> spbeKbPrefetchedUsedMap = new HashMap<String, String>();
            spbeKbPrefetchedUsedModel.setInstanceValueMap(spbeKbPrefetchedUsedMap);
            final StatisticsModel spbeMissLongIoModel = new StatisticsModel();
            spbeMissLongIoModel.setStatisticsName("Symmetrix_SPBE Long MissIOs");
            final Map<String, String> spbeMissLongIoMap = new HashMap<String, String>();
            spbeMissLongIoModel.setInstanceValueMap(spbeMissLongIoMap);
            final StatisticsModel spbeMissShortIoModel = new StatisticsModel();
            spbeMissShortIoModel.setStatisticsName("Symmetrix_SPBE Short MissIOs");
            final Map<String, String> spbeMissShortIoMap = new HashMap<String, String>();
            spbeMissShortIoModel.setInstanceValueMap(spbeMissShortIoMap);
            final StatisticsModel spbeCacheModel = new StatisticsModel();
            spbeCacheModel.setStatisticsName("Symmetrix_SPBE PermacacheIOs");
            final Map<String, String> spbeCacheMap = new HashMap<String, String>();
            spbeCacheModel.setInstanceValueMap(spbeCacheMap);
            // Port models are filled from PORT_STATS. The throughput model receives the IO rates
            // computed in the Symmetrix_Port_IORate branch, wrapped in one-element arrays because
            // it uses an oid-value map.
            final StatisticsModel fcPortTotalThroughputModel = new StatisticsModel();
            fcPortTotalThroughputModel.setStatisticsName("Symmetrix_FCPort Total Throughput");
            final Map<String, String[]> fcPortTotalThroughputOidMap = new HashMap<String, String[]>();
            fcPortTotalThroughputModel.setOidValueMap(fcPortTotalThroughputOidMap);
            final StatisticsModel fcPortTotalBandwidthModel = new StatisticsModel();
            fcPortTotalBandwidthModel.setStatisticsName("Symmetrix_FCPort Total Bandwidth");
            final Map<String, String[]> fcPortTotalBandwidthOidMap = new HashMap<String, String[]>();
            fcPortTotalBandwidthModel.setOidValueMap(fcPortTotalBandwidthOidMap);
            // Volume models, filled from VOLUME_STATS. Volume counters use plural key names such
            // as TOTAL_IOS, READ_IOS and KB_READ, unlike the array counters.
            final StatisticsModel volumeIoRateModel = new StatisticsModel();
            volumeIoRateModel.setStatisticsName("Symmetrix_VOLUME_IORate");
            final Map<String, String> volumeValueMap = new HashMap<String, String>();
            volumeIoRateModel.setInstanceValueMap(volumeValueMap);
            // Among the volume models, the percent, average-size and percent-hit models hold
            // helper results; the rest hold raw counters.
            final StatisticsModel volumePercentReadModel = new StatisticsModel();
            volumePercentReadModel.setStatisticsName("Symmetrix_VOLUME_PercentRead");
            final Map<String, String> volumePercentReadValueMap = new HashMap<String, String>();
            volumePercentReadModel.setInstanceValueMap(volumePercentReadValueMap);
            final StatisticsModel volumePercentWriteModel = new StatisticsModel();
            volumePercentWriteModel.setStatisticsName("Symmetrix_VOLUME_PercentWrite");
            final Map<String, String> volumePercentWriteValueMap = new HashMap<String, String>();
            volumePercentWriteModel.setInstanceValueMap(volumePercentWriteValueMap);
            final StatisticsModel volumeAvgReadSizeModel = new StatisticsModel();
            volumeAvgReadSizeModel.setStatisticsName("Symmetrix_VOLUME_AverageReadSize");
            final Map<String, String> volumeAvgReadSizeMap = new HashMap<String, String>();
            volumeAvgReadSizeModel.setInstanceValueMap(volumeAvgReadSizeMap);
            final StatisticsModel volumeAvgWriteSizeModel = new StatisticsModel();
            volumeAvgWriteSizeModel.setStatisticsName("Symmetrix_VOLUME_AverageWriteSize");
            final Map<String, String> volumeAvgWriteSizeMap = new HashMap<String, String>();
            volumeAvgWriteSizeModel.setInstanceValueMap(volumeAvgWriteSizeMap);
            final StatisticsModel volumePercentHitModel = new StatisticsModel();
            volumePercentHitModel.setStatisticsName("Symmetrix_VOLUME_PercentHit");
            final Map<String, String> volumePercentHitMap = new HashMap<String, String>();
            volumePercentHitModel.setInstanceValueMap(volumePercentHitMap);
            final StatisticsModel volumeTotalBandwidthModel = new StatisticsModel();
            volumeTotalBandwidthModel.setStatisticsName("Symmetrix_VOLUME Total Bandwidth");
            final Map<String, String[]> volumeTotalBandwidthOidMap = new HashMap<String, String[]>();
            volumeTotalBandwidthModel.setOidValueMap(volumeTotalBandwidthOidMap);
            final StatisticsModel volumeTotalHitIoModel = new StatisticsModel();
            volumeTotalHitIoModel.setStatisticsName("Symmetrix_VOLUME Total HitIOs");
            final Map<String, String> volumeTotalHitIoMap = new HashMap<String, String>();
            volumeTotalHitIoModel.setInstanceValueMap(volumeTotalHitIoMap);
            final StatisticsModel volumeKbPendingFlushModel = new StatisticsModel();
            volumeKbPendingFlushModel.setStatisticsName("Symmetrix_VOLUME KBPending Flush");
            final Map<String, String[]> volumeKbPendingFlushOidMap = new HashMap<String, String[]>();
            volumeKbPendingFlushModel.setOidValueMap(volumeKbPendingFlushOidMap);
            final StatisticsModel volumeMaxKbPendingFlushModel = new StatisticsModel();
            volumeMaxKbPendingFlushModel.setStatisticsName("Symmetrix_VOLUME Max KBPending Flush");
            final Map<String, String[]> volumeMaxKbPendingFlushOidMap = new HashMap<String, String[]>();
            volumeMaxKbPendingFlushModel.setOidValueMap(volumeMaxKbPendingFlushOidMap);
            final StatisticsModel volumeSeqReadHitModel = new StatisticsModel();
            volumeSeqReadHitModel.setStatisticsName("Symmetrix_VOLUME Sequential ReadHitIOs");
            final Map<String, String> volumeSeqReadHitMap = new HashMap<String, String>();
            volumeSeqReadHitModel.setInstanceValueMap(volumeSeqReadHitMap);
            final StatisticsModel volumeSeqReadIoModel = new StatisticsModel();
            volumeSeqReadIoModel.setStatisticsName("Symmetrix_VOLUME Sequential ReadIOs");
            final Map<String, String> volumeSeqReadIoMap = new HashMap<String, String>();
            volumeSeqReadIoModel.setInstanceValueMap(volumeSeqReadIoMap);
            final StatisticsModel volumeSeqWriteIoModel = new StatisticsModel();
            volumeSeqWriteIoModel.setStatisticsName("Symmetrix_VOLUME Sequential WriteIOs");
            final Map<String, String> volumeSeqWriteIoMap = new HashMap<String, String>();
            volumeSeqWriteIoModel.setInstanceValueMap(volumeSeqWriteIoMap);
            // The DA read and write IO models use oid-value maps, while the KB DA models below use
            // single-value maps.
            final StatisticsModel volumeDAReadIoModel = new StatisticsModel();
            volumeDAReadIoModel.setStatisticsName("Symmetrix_VOLUME DA ReadIOs");
            final Map<String, String[]> volumeDAReadIoOidMap = new HashMap<String, String[]>();
            volumeDAReadIoModel.setOidValueMap(volumeDAReadIoOidMap);
            final StatisticsModel volumeDAWriteIoModel = new StatisticsModel();
            volumeDAWriteIoModel.setStatisticsName("Symmetrix_VOLUME DA WriteIOs");
            final Map<String, String[]> volumeDAWriteIoOidMap = new HashMap<String, String[]>();
            volumeDAWriteIoModel.setOidValueMap(volumeDAWriteIoOidMap);
            final StatisticsModel volumeKbPrefetchedModel = new StatisticsModel();
            volumeKbPrefetchedModel.setStatisticsName("Symmetrix_VOLUME KBDA Prefetched");
            final Map<String, String> volumeKbPrefetchedMap = new HashMap<String, String>();
            volumeKbPrefetchedModel.setInstanceValueMap(volumeKbPrefetchedMap);
            final StatisticsModel volumeKBPrefetchedUsedModel = new StatisticsModel();
            volumeKBPrefetchedUsedModel.setStatisticsName("Symmetrix_VOLUME KBDA Prefetched Used");
            final Map<String, String> volumeKBPrefetchedUsedMap = new HashMap<String, String>();
            volumeKBPrefetchedUsedModel.setInstanceValueMap(volumeKBPrefetchedUsedMap);
            final StatisticsModel volumeKbDAReadModel = new StatisticsModel();
            volumeKbDAReadModel.setStatisticsName("Symmetrix_VOLUME KBDA Read");
            final Map<String, String> volumeKbDAReadMap = new HashMap<String, String>();
            volumeKbDAReadModel.setInstanceValueMap(volumeKbDAReadMap);
            final StatisticsModel volumeKbDAWriteModel = new StatisticsModel();
            volumeKbDAWriteModel.setStatisticsName("Symmetrix_VOLUME KBDA Write");
            final Map<String, String> volumeKbDAWriteMap = new HashMap<String, String>();
            volumeKbDAWriteModel.setInstanceValueMap(volumeKbDAWriteMap);
            // The four sampled models hold raw counts and raw times per volume.
            final StatisticsModel volumeSampledReadModel = new StatisticsModel();
            volumeSampledReadModel.setStatisticsName("Symmetrix_VOLUME Sampled Reads");
            final Map<String, String> volumeSampledReadMap = new HashMap<String, String>();
            volumeSampledReadModel.setInstanceValueMap(volumeSampledReadMap);
            final StatisticsModel volumeSampledReadTimeModel = new StatisticsModel();
            volumeSampledReadTimeModel.setStatisticsName("Symmetrix_VOLUME Sampled ReadsTime");
            final Map<String, String> volumeSampledReadTimeMap = new HashMap<String, String>();
            volumeSampledReadTimeModel.setInstanceValueMap(volumeSampledReadTimeMap);
            final StatisticsModel volumeSampledWriteModel = new StatisticsModel();
            volumeSampledWriteModel.setStatisticsName("Symmetrix_VOLUME Sampled Writes");
            final Map<String, String> volumeSampledWriteMap = new HashMap<String, String>();
            volumeSampledWriteModel.setInstanceValueMap(volumeSampledWriteMap);
            final StatisticsModel volumeSampledWriteTimeModel = new StatisticsModel();
            volumeSampledWriteTimeModel.setStatisticsName("Symmetrix_VOLUME Sampled WritesTime");
            final Map<String, String> volumeSampledWriteTimeMap = new HashMap<String, String>();
            volumeSampledWriteTimeModel.setInstanceValueMap(volumeSampledWriteTimeMap);
            // Disk models, filled from DISK_STATS. That table is reached only by names containing
            // disk and none of the earlier category words.
            final StatisticsModel diskIoRateModel = new StatisticsModel();
            diskIoRateModel.setStatisticsName("Symmetrix_Disk Throughput");
            final Map<String, String> diskValueMap = new HashMap<String, String>();
            diskIoRateModel.setInstanceValueMap(diskValueMap);
            final StatisticsModel diskPercentReadModel = new StatisticsModel();
            diskPercentReadModel.setStatisticsName("Symmetrix_DISK_PercentRead");
            final Map<String, String> diskPercentReadValueMap = new HashMap<String, String>();
            diskPercentReadModel.setInstanceValueMap(diskPercentReadValueMap);
            final StatisticsModel diskPercentWriteModel = new StatisticsModel();
            diskPercentWriteModel.setStatisticsName("Symmetrix_DISK_PercentWrite");
            final Map<String, String> diskPercentWriteValueMap = new HashMap<String, String>();
            diskPercentWriteModel.setInstanceValueMap(diskPercentWriteValueMap);
            final StatisticsModel diskAvgReadSizeModel = new StatisticsModel();
            diskAvgReadSizeModel.setStatisticsName("Symmetrix_Disk Reads/sec");
            final Map<String, String> diskAvgReadSizeMap = new HashMap<String, String>();
            diskAvgReadSizeModel.setInstanceValueMap(diskAvgReadSizeMap);
            final StatisticsModel diskAvgWriteSizeModel = new StatisticsModel();
            diskAvgWriteSizeModel.setStatisticsName("Symmetrix_Disk Writes/sec");
            final Map<String, String> diskAvgWriteSizeMap = new HashMap<String, String>();
            diskAvgWriteSizeModel.setInstanceValueMap(diskAvgWriteSizeMap);
            // Disk bandwidth is the only disk model with an oid-value map.
            final StatisticsModel diskBandwidthModel = new StatisticsModel();
            diskBandwidthModel.setStatisticsName("Symmetrix_Disk Total Bandwidth");
            final Map<String, String[]> diskBandwidthMap = new HashMap<String, String[]>();
            diskBandwidthModel.setOidValueMap(diskBandwidthMap);
            // Walks the polled data in Vector order, and each entry fills at most one category's
            // maps. Several entries routed to the same map write into it in turn. Because
            // HashMap.put replaces, the last write for an instance key wins.
            final Enumeration en = pdatas.elements();
            while (en.hasMoreElements()) {
                // The PolledData is copied into a MultiplePolledData by id and properties so that
                // its active flag, name and oid are read through that type. The original pd is
                // still the object passed to every formula-helper call.
                final PolledData pd = (PolledData) en.nextElement();
                final MultiplePolledData mpd = new MultiplePolledData();
                mpd.setId(pd.getId());
                mpd.setProperties(pd.getProperties());
                // Inactive polled data contribute nothing. Their models are still stored at the
                // end, possibly with empty maps.
                if (!mpd.getActive()) {
                    continue;
                }
                // The name alone decides both the category and the statistic. Categories are
                // tested on the lower-cased name in a fixed order: array, spfe, spbe, port,
                // volume, then disk. A name containing both array and volume, for example, goes to
                // the array branch.
                final String pdName = mpd.getName();
                boolean isExpr = false;
                if (this.eParser.getIsExpression(mpd.getOid())) {
                    isExpr = true;
                }
                // The three exact names are needed because their lower-cased forms contain none of
                // the category words tested here. Without them they would fail every test, reach
                // the final disk check and be skipped.
                if (pdName.toLowerCase().indexOf("array") != -1 || pdName.equals("Symmetrix_Storage Throughput") || pdName.equals("Symmetrix_Raid Reads/sec") || pdName.equals("Symmetrix_Raid Writes/sec")) {
                    // A missing ARRAY_STATS entry makes arrayProps null, and the next line then
                    // throws outside the per-instance try. That ends the whole pass in the outer
                    // catch before any model is stored. Each category lookup below behaves the
                    // same way.
                    final Properties arrayProps = (Properties) perfTable.get("ARRAY_STATS");
                    final Enumeration arrayEn = arrayProps.propertyNames();
                    // The loop counts up to size() while pulling keys from the enumeration, so
                    // each pass consumes one key. Because nextElement sits inside the try, an
                    // instance whose counters fail still lets the loop advance to the next key.
                    for (int i = 0; i < arrayProps.size(); ++i) {
                        try {
                            final String key = arrayEn.nextElement().toString();
                            // Each instance's counters are a nested Properties. An entry of any
                            // other type throws ClassCastException here, which the per-instance
                            // catch logs.
                            final Properties iterOfArrProp = (Properties) arrayProps.get(key);
                            long value = 0L;
                            String[] values = null;
                            // Array IO rate converts the instance's StatisticTime to epoch seconds
                            // and passes it, with the TOTAL_IO count, to computeIoRate.
                            if (pdName.equals("Symmetrix_Storage Throughput")) {
                                // The starting value is the current time in milliseconds, but it
                                // is overwritten with seconds before its only use in
                                // computeIoRate.
                                long timeInSec = System.currentTimeMillis();
                                try {
                                    // Both counters are read with toString, so a missing
                                    // StatisticTime or TOTAL_IO key throws NullPointerException
                                    // into the catch below, and no IO rate is recorded for this
                                    // instance.
                                    final String statisticTime = iterOfArrProp.get("StatisticTime").toString();
                                    final String totalIos = iterOfArrProp.get("TOTAL_IO").toString();
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  Statistics Time :" + statisticTime);
                                    long statisticsTimeInMilliSec = 0L;
                                    // A blank or whitespace-only timestamp skips parsing and falls
                                    // through to the current-time fallback.
                                    if (statisticTime != null && statisticTime.trim().length() > 0) {
                                        try {
                                            // CIMDateTime parses the CIM datetime string, and its
                                            // Calendar gives epoch milliseconds. A string it
                                            // rejects with IllegalArgumentException is logged and
                                            // leaves the value at 0.
                                            statisticsTimeInMilliSec = new CIMDateTime(statisticTime).getCalendar().getTimeInMillis();
                                        }
                                        catch (IllegalArgumentException e) {
                                            EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while getting the long value from the CIMDate String :: StatisticsString : " + statisticTime);
                                            EMCSymmetrixSMIPoll.out.throwing(e);
                                        }
                                    }
                                    // Zero means no usable timestamp, because the string was blank
                                    // or could not be parsed, so the current clock time is used
                                    // instead. A parsed time of exactly the epoch would also take
                                    // this path.
                                    if (statisticsTimeInMilliSec == 0L) {
                                        statisticsTimeInMilliSec = new Date().getTime();
                                    }
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData] Statistics Time in Milli Seconds" + statisticsTimeInMilliSec);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData] totalIos " + totalIos);
                                    // TimeUnit conversion truncates toward zero. For example,
                                    // 1,700,000,000,999 ms becomes 1,700,000,000 s, so the
                                    // sub-second part is dropped before the rate is computed.
                                    timeInSec = TimeUnit.MILLISECONDS.toSeconds(statisticsTimeInMilliSec);
                                    EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData]  Statistics Time in Seconds" + timeInSec);
                                    // Writes the seconds value back into the caller's perfTable as
                                    // a Long, replacing the original string. Anything that reads
                                    // this instance's StatisticTime afterwards sees a count of
                                    // seconds rather than the CIM string. That includes a later
                                    // polled data in this same call and the caller itself.
                                    iterOfArrProp.put("StatisticTime", timeInSec);
                                    // new BigInteger accepts only an integer string. For example,
                                    // "12345" parses, but "12.5" or an empty string throws
                                    // NumberFormatException into the catch, and the instance gets
                                    // no rate.
                                    final BigInteger ioRate = this.formulaHelper.computeIoRate(new BigInteger(totalIos), timeInSec, key, pd);
                                    // Called right after every compute call in this method, before
                                    // the result is checked, whether or not that result is null.
                                    this.formulaHelper.updateDataObject();
                                    // A null rate is logged and leaves the instance out of the
                                    // map, so storage receives no entry for it rather than a zero.
                                    if (ioRate != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] IoRate Computed :" + ioRate.toString());
                                        arrayValueMap.put(key, ioRate.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] IoRate is Null ");
                                    }
                                }
                                catch (Exception e2) {
                                    // Failures are logged per instance and swallowed, so the loop
                                    // continues with the next array instance key.
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculation the array io rate : Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_ARRAY_PercentRead")) {
                                try {
                                    // Array percent read takes READ_IO and TOTAL_IO. Array
                                    // counters use these singular names, while the adapter, port,
                                    // volume and disk counters use READ_IOS and TOTAL_IOS.
                                    final String readIos = iterOfArrProp.get("READ_IO").toString();
                                    final String totalIos = iterOfArrProp.get("TOTAL_IO").toString();
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  readIos :" + readIos);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  totalIos :" + totalIos);
                                    // The helper's result is stored as its decimal string. For
                                    // example, a BigInteger of 42 becomes "42" in
                                    // arrayPercentReadValueMap under the instance key.
                                    final BigInteger percentRead = this.formulaHelper.computePercentRead(new BigInteger(readIos), new BigInteger(totalIos), key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (percentRead != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] percentRead Computed :" + percentRead.toString());
                                        arrayPercentReadValueMap.put(key, percentRead.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] Percent Read is Null ");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculating the Percent Read for the Array: Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_ARRAY_PercentWrite")) {
                                try {
                                    // Percent write follows the same steps as percent read, with
                                    // WRITE_IO in place of READ_IO, and fills
                                    // arrayPercentWriteValueMap.
                                    final String writeIos = iterOfArrProp.get("WRITE_IO").toString();
                                    final String totalIos = iterOfArrProp.get("TOTAL_IO").toString();
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  writeIos :" + writeIos);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  totalIos :" + totalIos);
                                    final BigInteger percentWrite = this.formulaHelper.computePercentWrite(new BigInteger(writeIos), new BigInteger(totalIos), key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (percentWrite != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] percentWrite Computed :" + percentWrite.toString());
                                        arrayPercentWriteValueMap.put(key, percentWrite.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] percentWrite is null ");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculating the Percent Write  for the array: Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_ARRAY Total Bandwidth")) {
                                // Raw KB_TX is stored unchanged in a one-element array. No formula
                                // is applied, unlike the computed statistics above.
                                final String[] temp = { iterOfArrProp.get("KB_TX").toString() };
                                values = temp;
                                arrayTotalBandwidthOidMap.put(key, values);
                            }
                            else if (pdName.equals("Symmetrix_Raid Reads/sec")) {
                                try {
                                    // The branch selected by Symmetrix_Raid Reads/sec computes
                                    // average read size from KBYTES_READ and READ_IO and fills the
                                    // model of the same name.
                                    final String readIos = iterOfArrProp.get("READ_IO").toString();
                                    final String kbRead = iterOfArrProp.get("KBYTES_READ").toString();
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  readIos :" + readIos);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  kbRead :" + kbRead);
                                    // The argument order is kilobytes first and IO count second.
                                    // Swapping them would change the result without raising any
                                    // error, since both are BigIntegers.
                                    final BigInteger avgReadSize = this.formulaHelper.computeAverageReadSize(new BigInteger(kbRead), new BigInteger(readIos), key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (avgReadSize != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] average Read Size  Computed :" + avgReadSize.toString());
                                        arrayAvgReadSizeMap.put(key, avgReadSize.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] average Read Size  is null");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculating the Average Read Size for the array: Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_Raid Writes/sec")) {
                                try {
                                    // Average write size uses KBYTES_WRITTEN and WRITE_IO in the
                                    // same order as the read case and fills the Symmetrix_Raid
                                    // Writes/sec model.
                                    final String writeIos = iterOfArrProp.get("WRITE_IO").toString();
                                    final String kbWritten = iterOfArrProp.get("KBYTES_WRITTEN").toString();
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  writeIos :" + writeIos);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  kbWritten :" + kbWritten);
                                    final BigInteger avgWriteSize = this.formulaHelper.computeAverageWriteSize(new BigInteger(kbWritten), new BigInteger(writeIos), key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (avgWriteSize != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] average Write Size  Computed :" + avgWriteSize.toString());
                                        arrayAvgWriteSizeMap.put(key, avgWriteSize.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] average Write Size  is null ");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculating the Average Write Size for the volume: Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_ARRAY_PercentHit")) {
                                try {
                                    // Percent hit needs three counters. Any one of them missing
                                    // throws at toString, and the instance gets no value.
                                    final String readHitIos = iterOfArrProp.get("READ_HIT_IOS").toString();
                                    final String writeHitIos = iterOfArrProp.get("WRITE_HIT_IOS").toString();
                                    final String totalIos = iterOfArrProp.get("TOTAL_IO").toString();
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  writeHitIos :" + writeHitIos);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  readHitIos :" + readHitIos);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  totalIos :" + totalIos);
                                    // The helper takes write hits before read hits, the reverse of
                                    // the order in which they are fetched and logged above,
                                    // followed by the total IO count.
                                    final BigInteger percentHit = this.formulaHelper.computePercentHit(new BigInteger(writeHitIos), new BigInteger(readHitIos), new BigInteger(totalIos), key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (percentHit != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] percentHit Computed :" + percentHit.toString());
                                        arrayPercentHitValueMap.put(key, percentHit.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] percentHit is null");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculating the Hit Percent  for the array: Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_ARRAY Total HitIOs")) {
                                // Total hit IOs are copied as the raw EMC_TOTAL_HIT_IOS string
                                // with no numeric parsing, so the counter is stored exactly as
                                // read.
                                arrayTotalHitIosMap.put(key, iterOfArrProp.get("EMC_TOTAL_HIT_IOS").toString());
                            }
                            else if (pdName.equals("Symmetrix_ARRAY Read HitIOs Ratio")) {
                                // Read hit ratio stores the pair {READ_HIT_IOS, READ_IO}, e.g.
                                // {"800", "1000"}. The ratio itself is not computed here; the two
                                // counters are passed on in this order.
                                final String[] tempValues = { iterOfArrProp.get("READ_HIT_IOS").toString(), iterOfArrProp.get("READ_IO").toString() };
                                values = tempValues;
                                arrayReadHitRatioOidMap.put(key, values);
                            }
                            else if (pdName.equals("Symmetrix_ARRAY Write HitIOs Ratio")) {
                                // The first element is taken with a cast instead of toString. A
                                // missing WRITE_HIT_IOS therefore gives a null first element
                                // rather than an exception, and a value that is not a String
                                // throws ClassCastException into the per-instance catch.
                                final String[] tempValues = { (String) iterOfArrProp.get("WRITE_HIT_IOS"), iterOfArrProp.get("WRITE_IO").toString() };
                                values = tempValues;
                                arrayWriteHitRatioOidMap.put(key, values);
                            }
                            else if (pdName.equals("Symmetrix_ARRAY Total HitIOs Ratio")) {
                                // Total hit ratio pairs EMC_TOTAL_HIT_IOS with TOTAL_IO, in that
                                // order.
                                final String[] tempValues = { iterOfArrProp.get("EMC_TOTAL_HIT_IOS").toString(), iterOfArrProp.get("TOTAL_IO").toString() };
                                values = tempValues;
                                arrayTotalHitRatioOidMap.put(key, values);
                            }
                            else if (pdName.equals("Symmetrix_ARRAY Deferred WriteIOs")) {
                                // Deferred and delayed write counters are copied raw as strings
                                // into single-value maps.
                                arrayDeferredWriteIoMap.put(key, iterOfArrProp.get("EMC_DEFERRED_WRITE_IOS").toString());
                            }
                            else if (pdName.equals("Symmetrix_ARRAY Delayed DFWIOs")) {
                                arrayDelayedDFMap.put(key, iterOfArrProp.get("EMC_DELAYED_DFWIOS").toString());
                            }
                            else if (pdName.equals("Symmetrix_ARRAY Write Kbytes Flushed")) {
                                // The flush, pending-format, pending-flush, prefetch and
                                // max-pending counters are raw values too. Their models use
                                // oid-value maps, so each is wrapped in a one-element array.
                                final String[] temp = { iterOfArrProp.get("EMC_WRITE_KBYTES_FLUSHED").toString() };
                                values = temp;
                                arrayKbFlushedOidMap.put(key, values);
                            }
                            else if (pdName.equals("Symmetrix_ARRAY KBPending Format")) {
                                final String[] temp = { iterOfArrProp.get("EMC_KBPENDING_FORMAT").toString() };
                                values = temp;
                                arrayKbPendingFormatOidMap.put(key, values);
                            }
                            else if (pdName.equals("Symmetrix_ARRAY KBPending Flush")) {
                                final String[] temp = { iterOfArrProp.get("EMC_KBPENDING_FLUSH").toString() };
                                values = temp;
                                arrayKBPendingFlushOidMap.put(key, values);
                            }
                            else if (pdName.equals("Symmetrix_ARRAY KBPrefetched")) {
                                final String[] temp = { iterOfArrProp.get("EMC_KB_PREFETCHED").toString() };
                                values = temp;
                                arrayKbPrefetchedOidMap.put(key, values);
                            }
                            else if (pdName.equals("Symmetrix_ARRAY MaxKBPending Flush")) {
                                final String[] temp = { iterOfArrProp.get("EMC_MAX_KB_PENDING_FLUSH").toString() };
                                values = temp;
                                arrayMaxKBPendingOidMap.put(key, values);
                            }
                            else if (pdName.equals("Symmetrix_ARRAY NumFree Permacache Slots")) {
                                // Permacache slot counts are copied raw from
                                // EMC_NUM_FREE_PERMA_CACHE_SLOTS and, in the next branch,
                                // EMC_NUM_USED_PERMA_CACHE_SLOTS.
                                arrayNumFreeSlotsMap.put(key, iterOfArrProp.get("EMC_NUM_FREE_PERMA_CACHE_SLOTS").toString());
                            }
                            else if (pdName.equals("Symmetrix_ARRAY NumUsed Permacache Slots")) {
                                arrayNumUsedSlotMap.put(key, iterOfArrProp.get("EMC_NUM_USED_PERMA_CACHE_SLOTS").toString());
                            }
                            else {
                                // The last array name in the chain is tested here. Any other name
                                // routed to this category, such as one matching only the substring
                                // array, continues to the next instance key without storing. Such
                                // a name still walks every instance while doing nothing.
                                if (!pdName.equals("Symmetrix_ARRAY Sequential ReadIOs")) {
                                    continue;
                                }
                                arraySequentialReadMap.put(key, iterOfArrProp.get("EMC_SEQUENTIAL_READ_IOS").toString());
                            }
                        }
                        catch (Exception exArr) {
                            // Catches failures for this one instance, such as a missing counter or
                            // an entry that is not Properties, and lets the loop move on.
                            EMCSymmetrixSMIPoll.out.throwing(exArr);
                            EMCSymmetrixSMIPoll.out.warning("Exception while trying to get Array Performance.");
                        }
                    }
                }
                else if (pdName.toLowerCase().indexOf("spfe") != -1) {
                    // Front-end adapter stats. A null FE_ADAPTER_STATS entry ends the whole pass,
                    // just as a missing array table does.
                    final Properties spFeProps = (Properties) perfTable.get("FE_ADAPTER_STATS");
                    final Enumeration spFeNames = spFeProps.propertyNames();
                    for (int i = 0; i < spFeProps.size(); ++i) {
                        try {
                            final String key = spFeNames.nextElement().toString();
                            final Properties iterOfSpFeProps = (Properties) spFeProps.get(key);
                            long value = 0L;
                            String[] values = null;
                            // Front-end counters use plural key names such as TOTAL_IOS and
                            // WRITE_IOS. Bandwidth wraps KB_TX in a one-element array.
                            if (pdName.equals("Symmetrix_SPFE Total Bandwidth")) {
                                final String[] temp = { iterOfSpFeProps.get("KB_TX").toString() };
                                values = temp;
                                spfeTotalBandwidthOidMap.put(key, values);
                            }
                            else if (pdName.equals("Symmetrix_SPFE_Controller Throughput")) {
                                // Front-end IO rate follows the same timestamp steps as the array
                                // case but reads TOTAL_IOS instead of TOTAL_IO.
                                long timeInSec = System.currentTimeMillis();
                                try {
                                    final String statisticTime = iterOfSpFeProps.get("StatisticTime").toString();
                                    final String totalIos = iterOfSpFeProps.get("TOTAL_IOS").toString();
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  Statistics Time :" + statisticTime);
                                    long statisticsTimeInMilliSec = 0L;
                                    if (statisticTime != null && statisticTime.trim().length() > 0) {
                                        try {
                                            statisticsTimeInMilliSec = new CIMDateTime(statisticTime).getCalendar().getTimeInMillis();
                                        }
                                        catch (IllegalArgumentException e) {
                                            EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while getting the long value from the CIMDate String :: StatisticsString : " + statisticTime);
                                            EMCSymmetrixSMIPoll.out.throwing(e);
                                        }
                                    }
                                    if (statisticsTimeInMilliSec == 0L) {
                                        statisticsTimeInMilliSec = new Date().getTime();
                                    }
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData] Statistics Time in Milli Seconds" + statisticsTimeInMilliSec);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData] totalIos " + totalIos);
                                    timeInSec = TimeUnit.MILLISECONDS.toSeconds(statisticsTimeInMilliSec);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  Statistics Time in Seconds" + timeInSec);
                                    // Same write-back as for the array: the adapter's
                                    // StatisticTime in perfTable becomes a Long count of seconds.
                                    iterOfSpFeProps.put("StatisticTime", timeInSec);
                                    final BigInteger ioRate = this.formulaHelper.computeIoRate(new BigInteger(totalIos), timeInSec, key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (ioRate != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] IoRate Computed :" + ioRate.toString());
                                        spfeIoRateMap.put(key, ioRate.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] IoRate is Null ");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculation the array io rate : Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_SPFE_PercentWrite") || pdName.equals("Symmetrix_SPFE_WritePercent")) {
                                try {
                                    // Both Symmetrix_SPFE_PercentWrite and
                                    // Symmetrix_SPFE_WritePercent select this branch and write
                                    // into the same map. If both names are polled, the later
                                    // entry's value replaces the earlier one for each adapter key.
                                    final String writeIos = iterOfSpFeProps.get("WRITE_IOS").toString();
                                    final String totalIos = iterOfSpFeProps.get("TOTAL_IOS").toString();
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  writeIos :" + writeIos);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  totalIos :" + totalIos);
                                    final BigInteger percentWrite = this.formulaHelper.computePercentWrite(new BigInteger(writeIos), new BigInteger(totalIos), key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (percentWrite != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] percentWrite Computed :" + percentWrite.toString());
                                        spfeWritePercentMap.put(key, percentWrite.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] percentWrite is null ");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculating the Percent Write  for the array: Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_SPFE Total HitIOs")) {
                                // Front-end raw counters are copied as strings: total hits,
                                // device-flush pending events, slot collisions and system-flush
                                // pending events.
                                spfeTotalHitMap.put(key, iterOfSpFeProps.get("EMC_TOTAL_HIT_IOS").toString());
                            }
                            else if (pdName.equals("Symmetrix_SPFE DeviceFlush Pending Events")) {
                                spfeDeviceFlushPendingMap.put(key, iterOfSpFeProps.get("EMC_DEVICE_FLUSH_PENDING_EVENTS").toString());
                            }
                            else if (pdName.equals("Symmetrix_SPFE Slots Collisions")) {
                                spfeSlotCollisionMap.put(key, iterOfSpFeProps.get("EMC_SLOT_COLLISIONS").toString());
                            }
                            else {
                                // Any other spfe name skips every instance without storing
                                // anything.
                                if (!pdName.equals("Symmetrix_SPFE SystemFlush Pending Events")) {
                                    continue;
                                }
                                spfeSystemFlushMap.put(key, iterOfSpFeProps.get("EMC_SYS_FLUSH_PENDING_EVENTS").toString());
                            }
                        }
                        catch (Exception exFe) {
                            // A per-adapter failure is logged, and the next front-end key is
                            // processed.
                            EMCSymmetrixSMIPoll.out.throwing(exFe);
                            EMCSymmetrixSMIPoll.out.warning("Exception while trying to get FE Adapter Performance.");
                        }
                    }
                }
                else if (pdName.toLowerCase().indexOf("spbe") != -1) {
                    // Back-end adapter stats come from BE_ADAPTER_STATS. As in the other
                    // categories, the lookup and enumeration sit outside the per-instance try.
                    final Properties spBeProps = (Properties) perfTable.get("BE_ADAPTER_STATS");
                    final Enumeration spBeNames = spBeProps.propertyNames();
                    for (int i = 0; i < spBeProps.size(); ++i) {
                        try {
                            final String key = spBeNames.nextElement().toString();
                            final Properties iterOfSpBeProps = (Properties) spBeProps.get(key);
                            long value = 0L;
                            String[] values = null;
                            // Back-end IO rate uses the same timestamp conversion and write-back
                            // as the array case, with TOTAL_IOS as the count.
                            if (pdName.equals("Symmetrix_SPBE_IORate")) {
                                long timeInSec = System.currentTimeMillis();
                                try {
                                    final String statisticTime = iterOfSpBeProps.get("StatisticTime").toString();
                                    final String totalIos = iterOfSpBeProps.get("TOTAL_IOS").toString();
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  Statistics Time :" + statisticTime);
                                    long statisticsTimeInMilliSec = 0L;
                                    if (statisticTime != null && statisticTime.trim().length() > 0) {
                                        try {
                                            statisticsTimeInMilliSec = new CIMDateTime(statisticTime).getCalendar().getTimeInMillis();
                                        }
                                        catch (IllegalArgumentException e) {
                                            EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while getting the long value from the CIMDate String :: StatisticsString : " + statisticTime);
                                            EMCSymmetrixSMIPoll.out.throwing(e);
                                        }
                                    }
                                    if (statisticsTimeInMilliSec == 0L) {
                                        statisticsTimeInMilliSec = new Date().getTime();
                                    }
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData] Statistics Time in Milli Seconds" + statisticsTimeInMilliSec);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData] totalIos " + totalIos);
                                    timeInSec = TimeUnit.MILLISECONDS.toSeconds(statisticsTimeInMilliSec);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  Statistics Time in Seconds" + timeInSec);
                                    iterOfSpBeProps.put("StatisticTime", timeInSec);
                                    final BigInteger ioRate = this.formulaHelper.computeIoRate(new BigInteger(totalIos), timeInSec, key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (ioRate != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] IoRate Computed :" + ioRate.toString());
                                        spbeIoRateMap.put(key, ioRate.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] IoRate is Null ");
                                    }
                                }
                                catch (Exception e2) {
                                    // A failed back-end IO rate is logged at info level, while the
                                    // matching IO-rate failures in the other five categories log
                                    // at warning.
                                    EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculation the array io rate : Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_SPBE_PercentRead") || pdName.equals("Symmetrix_SPBE_ReadPercent")) {
                                try {
                                    // Either read-percent name selects this branch, and the result
                                    // goes to spbeReadPercentMap, keyed by adapter.
                                    final String readIos = iterOfSpBeProps.get("READ_IOS").toString();
                                    final String totalIos = iterOfSpBeProps.get("TOTAL_IOS").toString();
                                    EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData]  readIos :" + readIos);
                                    EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData]  totalIos :" + totalIos);
                                    final BigInteger percentRead = this.formulaHelper.computePercentRead(new BigInteger(readIos), new BigInteger(totalIos), key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (percentRead != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] percentRead Computed :" + percentRead.toString());
                                        spbeReadPercentMap.put(key, percentRead.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] percentWrite is null ");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculating the Percent Write  for the array: Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_SPBE_PercentWrite") || pdName.equals("Symmetrix_SPBE_WritePercent")) {
                                try {
                                    // Either write-percent name selects this branch. It uses the
                                    // same inputs as the read case, with WRITE_IOS in place of
                                    // READ_IOS.
                                    final String writeIos = iterOfSpBeProps.get("WRITE_IOS").toString();
                                    final String totalIos = iterOfSpBeProps.get("TOTAL_IOS").toString();
                                    EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData]  writeIos :" + writeIos);
                                    EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData]  totalIos :" + totalIos);
                                    final BigInteger percentWrite = this.formulaHelper.computePercentWrite(new BigInteger(writeIos), new BigInteger(totalIos), key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (percentWrite != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] percentWrite Computed :" + percentWrite.toString());
                                        spbeWritePercentMap.put(key, percentWrite.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] percentWrite is null ");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculating the Percent Write  for the array: Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_SPBE Total Bandwidth")) {
                                // Back-end bandwidth wraps KB_TX in a one-element array for the
                                // oid-value map.
                                final String[] temp = { iterOfSpBeProps.get("KB_TX").toString() };
                                values = temp;
                                spbeTotalBandwidthOidMap.put(key, values);
                            }
                            else if (pdName.equals("Symmetrix_SPBE Total HitIOs")) {
                                // Each remaining back-end statistic copies one raw counter: total
                                // hits, prefetched, prefetched not used, prefetched used, long
                                // miss IOs, short miss IOs, and permacache IOs.
                                spbeTotalHitMap.put(key, iterOfSpBeProps.get("EMC_TOTAL_HIT_IOS").toString());
                            }
                            else if (pdName.equals("Symmetrix_SPBE KBPrefetched")) {
                                spbeKbPrefetchedMap.put(key, iterOfSpBeProps.get("EMC_KB_PREFETCHED").toString());
                            }
                            else if (pdName.equals("Symmetrix_SPBE KBPrefetched NotUsed")) {
                                spbeKbPrefetchedNotUsedMap.put(key, iterOfSpBeProps.get("EMC_KB_PREFETCHED_NOT_USED").toString());
                            }
                            else if (pdName.equals("Symmetrix_SPBE KBPrefetched Used")) {
                                spbeKbPrefetchedUsedMap.put(key, iterOfSpBeProps.get("EMC_KB_PREFETCHED_USED").toString());
                            }
                            else if (pdName.equals("Symmetrix_SPBE Long MissIOs")) {
                                spbeMissLongIoMap.put(key, iterOfSpBeProps.get("EMC_LONG_MISS_IOS").toString());
                            }
                            else if (pdName.equals("Symmetrix_SPBE Short MissIOs")) {
                                spbeMissShortIoMap.put(key, iterOfSpBeProps.get("EMC_SHORT_MISS_IOS").toString());
                            }
                            else {
                                // Any other spbe name stores nothing and moves on to the next
                                // adapter key.
                                if (!pdName.equals("Symmetrix_SPBE PermacacheIOs")) {
                                    continue;
                                }
                                spbeCacheMap.put(key, iterOfSpBeProps.get("EMC_PERMA_CACHE_IOS").toString());
                            }
                        }
                        catch (Exception exBe) {
                            EMCSymmetrixSMIPoll.out.throwing(exBe);
                            EMCSymmetrixSMIPoll.out.warning("Exception while trying to get BE Adapter Performance.");
                        }
                    }
                }
                else if (pdName.toLowerCase().indexOf("port") != -1) {
                    // Port stats cover any name containing port, including the FCPort names. Names
                    // containing array, spfe or spbe were already claimed by the earlier branches.
                    final Properties feFcProps = (Properties) perfTable.get("PORT_STATS");
                    final Enumeration feFcNames = feFcProps.propertyNames();
                    for (int i = 0; i < feFcProps.size(); ++i) {
                        try {
                            final String key = feFcNames.nextElement().toString();
                            final Properties iterOfPortProps = (Properties) feFcProps.get(key);
                            long value = 0L;
                            String[] values = null;
                            // Port IO rate follows the same steps as the array case, logging each
                            // step at info level. It stores the rate as a one-element array in the
                            // FC port throughput model.
                            if (pdName.equals("Symmetrix_Port_IORate")) {
                                long timeInSec = System.currentTimeMillis();
                                try {
                                    final String statisticTime = iterOfPortProps.get("StatisticTime").toString();
                                    final String totalIos = iterOfPortProps.get("TOTAL_IOS").toString();
                                    EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData]  Statistics Time :" + statisticTime);
                                    long statisticsTimeInMilliSec = 0L;
                                    if (statisticTime != null && statisticTime.trim().length() > 0) {
                                        try {
                                            statisticsTimeInMilliSec = new CIMDateTime(statisticTime).getCalendar().getTimeInMillis();
                                        }
                                        catch (IllegalArgumentException e) {
                                            EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while getting the long value from the CIMDate String :: StatisticsString : " + statisticTime);
                                            EMCSymmetrixSMIPoll.out.throwing(e);
                                        }
                                    }
                                    if (statisticsTimeInMilliSec == 0L) {
                                        statisticsTimeInMilliSec = new Date().getTime();
                                    }
                                    EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] Statistics Time in Milli Seconds" + statisticsTimeInMilliSec);
                                    EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] totalIos " + totalIos);
                                    timeInSec = TimeUnit.MILLISECONDS.toSeconds(statisticsTimeInMilliSec);
                                    EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData]  Statistics Time in Seconds" + timeInSec);
                                    iterOfPortProps.put("StatisticTime", timeInSec);
                                    final BigInteger ioRate = this.formulaHelper.computeIoRate(new BigInteger(totalIos), timeInSec, key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (ioRate != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] IoRate Computed :" + ioRate.toString());
                                        // Wrapped in an array because fcPortTotalThroughputOidMap
                                        // is an oid-value map, so a rate of 250 is stored as
                                        // {"250"}.
                                        fcPortTotalThroughputOidMap.put(key, new String[] { ioRate.toString() });
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] IoRate is Null ");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculation the array io rate : Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else {
                                // Apart from Symmetrix_Port_IORate, only Symmetrix_FCPort Total
                                // Bandwidth is handled. Every other port name stores nothing.
                                if (!pdName.equals("Symmetrix_FCPort Total Bandwidth")) {
                                    continue;
                                }
                                final String[] temp = { iterOfPortProps.get("KB_TX").toString() };
                                values = temp;
                                fcPortTotalBandwidthOidMap.put(key, values);
                            }
                        }
                        catch (Exception exFc) {
                            EMCSymmetrixSMIPoll.out.throwing(exFc);
                            EMCSymmetrixSMIPoll.out.warning("Exception while trying to get FCPort Performance.");
                        }
                    }
                }
                else if (pdName.toLowerCase().indexOf("volume") != -1) {
                    // Volume stats. A name containing volume reaches this branch only if it
                    // contains none of array, spfe, spbe or port.
                    final Properties volumeProps = (Properties) perfTable.get("VOLUME_STATS");
                    final Enumeration volumeNames = volumeProps.propertyNames();
                    for (int i = 0; i < volumeProps.size(); ++i) {
                        try {
                            final String key = volumeNames.nextElement().toString();
                            final Properties iterOfVolumeProps = (Properties) volumeProps.get(key);
                            long value = 0L;
                            String[] values = null;
                            // Volume IO rate uses the same timestamp conversion and StatisticTime
                            // write-back as the other categories.
                            if (pdName.equals("Symmetrix_VOLUME_IORate")) {
                                long timeInSec = System.currentTimeMillis();
                                try {
                                    final String statisticTime = iterOfVolumeProps.get("StatisticTime").toString();
                                    final String totalIos = iterOfVolumeProps.get("TOTAL_IOS").toString();
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  Statistics Time :" + statisticTime);
                                    long statisticsTimeInMilliSec = 0L;
                                    if (statisticTime != null && statisticTime.trim().length() > 0) {
                                        try {
                                            statisticsTimeInMilliSec = new CIMDateTime(statisticTime).getCalendar().getTimeInMillis();
                                        }
                                        catch (IllegalArgumentException e) {
                                            EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while getting the long value from the CIMDate String :: StatisticsString : " + statisticTime);
                                            EMCSymmetrixSMIPoll.out.throwing(e);
                                        }
                                    }
                                    if (statisticsTimeInMilliSec == 0L) {
                                        statisticsTimeInMilliSec = new Date().getTime();
                                    }
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData] Statistics Time in Milli Seconds" + statisticsTimeInMilliSec);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData] totalIos " + totalIos);
                                    timeInSec = TimeUnit.MILLISECONDS.toSeconds(statisticsTimeInMilliSec);
                                    EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData]  Statistics Time in Seconds" + timeInSec);
                                    iterOfVolumeProps.put("StatisticTime", timeInSec);
                                    final BigInteger ioRate = this.formulaHelper.computeIoRate(new BigInteger(totalIos), timeInSec, key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (ioRate != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] IoRate Computed :" + ioRate.toString());
                                        volumeValueMap.put(key, ioRate.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] IoRate is Null ");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculation the array io rate : Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_VOLUME_AverageReadSize")) {
                                try {
                                    // Volume average read size reads KB_READ, where the array uses
                                    // KBYTES_READ and the disk uses KB_RX. The helper gets
                                    // kilobytes first, then read IOs.
                                    final String readIos = iterOfVolumeProps.get("READ_IOS").toString();
                                    final String kbRead = iterOfVolumeProps.get("KB_READ").toString();
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  readIos :" + readIos);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  kbRead :" + kbRead);
                                    final BigInteger avgReadSize = this.formulaHelper.computeAverageReadSize(new BigInteger(kbRead), new BigInteger(readIos), key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (avgReadSize != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] average Read Size  Computed :" + avgReadSize.toString());
                                        volumeAvgReadSizeMap.put(key, avgReadSize.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] average Read Size  is null");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculating the Average Read Size for the array: Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_VOLUME_AverageWriteSize")) {
                                try {
                                    // Volume average write size reads KB_WRITTEN and WRITE_IOS, in
                                    // the same argument order as the read case.
                                    final String writeIos = iterOfVolumeProps.get("WRITE_IOS").toString();
                                    final String kbWritten = iterOfVolumeProps.get("KB_WRITTEN").toString();
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  writeIos :" + writeIos);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  kbWritten :" + kbWritten);
                                    final BigInteger avgWriteSize = this.formulaHelper.computeAverageWriteSize(new BigInteger(kbWritten), new BigInteger(writeIos), key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (avgWriteSize != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] average Write Size  Computed :" + avgWriteSize.toString());
                                        volumeAvgWriteSizeMap.put(key, avgWriteSize.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] average Write Size  is null ");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculating the Average Write Size for the volume: Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_VOLUME_PercentRead")) {
                                try {
                                    // Volume percent read and write measure READ_IOS or WRITE_IOS
                                    // against TOTAL_IOS.
                                    final String readIos = iterOfVolumeProps.get("READ_IOS").toString();
                                    final String totalIos = iterOfVolumeProps.get("TOTAL_IOS").toString();
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  readIos :" + readIos);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  totalIos :" + totalIos);
                                    final BigInteger percentRead = this.formulaHelper.computePercentRead(new BigInteger(readIos), new BigInteger(totalIos), key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (percentRead != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] percentRead Computed :" + percentRead.toString());
                                        volumePercentReadValueMap.put(key, percentRead.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] Percent Read is Null ");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculating the Percent Read for the Array: Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_VOLUME_PercentWrite")) {
                                try {
                                    final String writeIos = iterOfVolumeProps.get("WRITE_IOS").toString();
                                    final String totalIos = iterOfVolumeProps.get("TOTAL_IOS").toString();
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  writeIos :" + writeIos);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  totalIos :" + totalIos);
                                    final BigInteger percentWrite = this.formulaHelper.computePercentWrite(new BigInteger(writeIos), new BigInteger(totalIos), key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (percentWrite != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] percentWrite Computed :" + percentWrite.toString());
                                        volumePercentWriteValueMap.put(key, percentWrite.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] percentWrite is null ");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculating the Percent Write  for the array: Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_VOLUME_PercentHit")) {
                                try {
                                    // Volume percent hit passes write hits, read hits and total
                                    // IOs in that order, as for the array.
                                    final String readHitIos = iterOfVolumeProps.get("READ_HIT_IOS").toString();
                                    final String writeHitIos = iterOfVolumeProps.get("WRITE_HIT_IOS").toString();
                                    final String totalIos = iterOfVolumeProps.get("TOTAL_IOS").toString();
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  writeHitIos :" + writeHitIos);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  readHitIos :" + readHitIos);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  totalIos :" + totalIos);
                                    final BigInteger percentHit = this.formulaHelper.computePercentHit(new BigInteger(writeHitIos), new BigInteger(readHitIos), new BigInteger(totalIos), key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (percentHit != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] percentHit Computed :" + percentHit.toString());
                                        volumePercentHitMap.put(key, percentHit.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] percentHit is null");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculating the Hit Percent  for the array: Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_VOLUME Total Bandwidth")) {
                                // Volume bandwidth wraps KB_TX in a one-element array.
                                final String[] temp = { iterOfVolumeProps.get("KB_TX").toString() };
                                values = temp;
                                volumeTotalBandwidthOidMap.put(key, values);
                            }
                            else if (pdName.equals("Symmetrix_VOLUME Total HitIOs")) {
                                // Volume total hits read EMC_TOTAL_HITIOS, which lacks the
                                // underscore before IOS found in the array and adapter key
                                // EMC_TOTAL_HIT_IOS.
                                volumeTotalHitIoMap.put(key, iterOfVolumeProps.get("EMC_TOTAL_HITIOS").toString());
                            }
                            else if (pdName.equals("Symmetrix_VOLUME KBPending Flush")) {
                                // Pending-flush and max pending-flush values are wrapped in
                                // one-element arrays for their oid-value maps.
                                final String[] temp = { iterOfVolumeProps.get("EMC_KB_PENDING_FLUSH").toString() };
                                values = temp;
                                volumeKbPendingFlushOidMap.put(key, values);
                            }
                            else if (pdName.equals("Symmetrix_VOLUME Max KBPending Flush")) {
                                final String[] temp = { iterOfVolumeProps.get("EMC_MAX_KB_PENDING_FLUSH").toString() };
                                values = temp;
                                volumeMaxKbPendingFlushOidMap.put(key, values);
                            }
                            else if (pdName.equals("Symmetrix_VOLUME Sequential ReadHitIOs")) {
                                // Sequential read hits, sequential reads and sequential writes are
                                // copied raw as strings.
                                volumeSeqReadHitMap.put(key, iterOfVolumeProps.get("EMC_SEQ_READ_HITIOS").toString());
                            }
                            else if (pdName.equals("Symmetrix_VOLUME Sequential ReadIOs")) {
                                volumeSeqReadIoMap.put(key, iterOfVolumeProps.get("EMC_SEQ_READ_IOS").toString());
                            }
                            else if (pdName.equals("Symmetrix_VOLUME Sequential WriteIOs")) {
                                volumeSeqWriteIoMap.put(key, iterOfVolumeProps.get("EMC_SEQ_WRITE_IOS").toString());
                            }
                            else if (pdName.equals("Symmetrix_VOLUME DA ReadIOs")) {
                                // Disk adapter read and write IO counts are wrapped in one-element
                                // arrays. The read counter key is EMC_DA_READS_IOS, while the
                                // write key is EMC_DA_WRITE_IOS.
                                final String[] temp = { iterOfVolumeProps.get("EMC_DA_READS_IOS").toString() };
                                values = temp;
                                volumeDAReadIoOidMap.put(key, values);
                            }
                            else if (pdName.equals("Symmetrix_VOLUME DA WriteIOs")) {
                                final String[] temp = { iterOfVolumeProps.get("EMC_DA_WRITE_IOS").toString() };
                                values = temp;
                                volumeDAWriteIoOidMap.put(key, values);
                            }
                            else if (pdName.equals("Symmetrix_VOLUME KBDA Prefetched")) {
                                // The KB DA prefetched, prefetched used, read and write counters
                                // are copied raw into single-value maps.
                                volumeKbPrefetchedMap.put(key, iterOfVolumeProps.get("EMC_KB_DA_PREFETCHED").toString());
                            }
                            else if (pdName.equals("Symmetrix_VOLUME KBDA Prefetched Used")) {
                                volumeKBPrefetchedUsedMap.put(key, iterOfVolumeProps.get("EMC_KB_DA_PREFETCHED_USED").toString());
                            }
                            else if (pdName.equals("Symmetrix_VOLUME KBDA Read")) {
                                volumeKbDAReadMap.put(key, iterOfVolumeProps.get("EMC_KB_DA_READ").toString());
                            }
                            else if (pdName.equals("Symmetrix_VOLUME KBDA Write")) {
                                volumeKbDAWriteMap.put(key, iterOfVolumeProps.get("EMC_KB_DA_WRITE").toString());
                            }
                            else if (pdName.equals("Symmetrix_VOLUME Sampled Reads")) {
                                // Sampled read and write counts and their times are copied raw. No
                                // time-per-sample figure is derived here.
                                volumeSampledReadMap.put(key, iterOfVolumeProps.get("EMC_SAMPLED_READS").toString());
                            }
                            else if (pdName.equals("Symmetrix_VOLUME Sampled ReadsTime")) {
                                volumeSampledReadTimeMap.put(key, iterOfVolumeProps.get("EMC_SAMPLED_READS_TIME").toString());
                            }
                            else if (pdName.equals("Symmetrix_VOLUME Sampled Writes")) {
                                volumeSampledWriteMap.put(key, iterOfVolumeProps.get("EMC_SAMPLED_WRITES").toString());
                            }
                            else {
                                // Any other volume name stores nothing for any instance.
                                if (!pdName.equals("Symmetrix_VOLUME Sampled WritesTime")) {
                                    continue;
                                }
                                volumeSampledWriteTimeMap.put(key, iterOfVolumeProps.get("EMC_SAMPLED_WRITES_TIME").toString());
                            }
                        }
                        catch (Exception exSv) {
                            // A per-volume failure is logged, and the loop continues with the next
                            // volume key.
                            EMCSymmetrixSMIPoll.out.throwing(exSv);
                            EMCSymmetrixSMIPoll.out.warning("Exception while trying to ge Volume  Performance.");
                        }
                    }
                }
                else {
                    // Names matching none of the category words are skipped entirely, and their
                    // polled data contributes nothing.
                    if (pdName.toLowerCase().indexOf("disk") == -1) {
                        continue;
                    }
                    // Disk stats come from DISK_STATS, reached only by names containing disk.
                    final Properties diskProps = (Properties) perfTable.get("DISK_STATS");
                    final Enumeration diskNames = diskProps.propertyNames();
                    for (int i = 0; i < diskProps.size(); ++i) {
                        try {
                            final String key = diskNames.nextElement().toString();
                            final Properties iterOfDiskProps = (Properties) diskProps.get(key);
                            long value = 0L;
                            String[] values = null;
                            // Disk IO rate follows the same timestamp steps as the other
                            // categories, reading TOTAL_IOS.
                            if (pdName.equals("Symmetrix_Disk Throughput")) {
                                long timeInSec = System.currentTimeMillis();
                                try {
                                    final String statisticTime = iterOfDiskProps.get("StatisticTime").toString();
                                    final String totalIos = iterOfDiskProps.get("TOTAL_IOS").toString();
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  Disk Statistics Time :" + statisticTime);
                                    long statisticsTimeInMilliSec = 0L;
                                    if (statisticTime != null && statisticTime.trim().length() > 0) {
                                        try {
                                            statisticsTimeInMilliSec = new CIMDateTime(statisticTime).getCalendar().getTimeInMillis();
                                        }
                                        catch (IllegalArgumentException e) {
                                            EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while getting the long value from the CIMDate String :: StatisticsString : " + statisticTime);
                                            EMCSymmetrixSMIPoll.out.throwing(e);
                                        }
                                    }
                                    if (statisticsTimeInMilliSec == 0L) {
                                        statisticsTimeInMilliSec = new Date().getTime();
                                    }
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData] Statistics Time in Milli Seconds for Disk " + statisticsTimeInMilliSec);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData] totalIos " + totalIos);
                                    timeInSec = TimeUnit.MILLISECONDS.toSeconds(statisticsTimeInMilliSec);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  Disk Statistics Time in Seconds" + timeInSec);
                                    iterOfDiskProps.put("StatisticTime", timeInSec);
                                    final BigInteger ioRate = this.formulaHelper.computeIoRate(new BigInteger(totalIos), timeInSec, key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (ioRate != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData]Disk   IoRate Computed :" + ioRate.toString());
                                        diskValueMap.put(key, ioRate.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] IoRate is Null for disk");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculation the array io rate : Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_Disk Reads/sec")) {
                                try {
                                    final String readIos = iterOfDiskProps.get("READ_IOS").toString();
                                    // Disk read kilobytes come from KB_RX. The branch named
                                    // Symmetrix_Disk Reads/sec computes average read size from
                                    // this value and READ_IOS.
                                    final String kbRead = iterOfDiskProps.get("KB_RX").toString();
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData] disk  readIos :" + readIos);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData] disk kbRead :" + kbRead);
                                    final BigInteger avgReadSize = this.formulaHelper.computeAverageReadSize(new BigInteger(kbRead), new BigInteger(readIos), key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (avgReadSize != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] disk  average Read Size  Computed :" + avgReadSize.toString());
                                        diskAvgReadSizeMap.put(key, avgReadSize.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] disk  average Read Size  is null");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculating the Average Read Size for the disk: Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_Disk Writes/sec")) {
                                try {
                                    // Disk average write size uses KB_WRITTEN and WRITE_IOS and
                                    // fills the Symmetrix_Disk Writes/sec model.
                                    final String writeIos = iterOfDiskProps.get("WRITE_IOS").toString();
                                    final String kbWritten = iterOfDiskProps.get("KB_WRITTEN").toString();
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  disk writeIos :" + writeIos);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  disk kbWritten :" + kbWritten);
                                    final BigInteger avgWriteSize = this.formulaHelper.computeAverageWriteSize(new BigInteger(kbWritten), new BigInteger(writeIos), key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (avgWriteSize != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] disk average Write Size  Computed :" + avgWriteSize.toString());
                                        diskAvgWriteSizeMap.put(key, avgWriteSize.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] disk average Write Size  is null ");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculating the Average Write Size for the disk : Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_DISK_PercentRead")) {
                                try {
                                    // Disk percent read and write measure READ_IOS or WRITE_IOS
                                    // against TOTAL_IOS.
                                    final String readIos = iterOfDiskProps.get("READ_IOS").toString();
                                    final String totalIos = iterOfDiskProps.get("TOTAL_IOS").toString();
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData] disk readIos :" + readIos);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData]  disk totalIos :" + totalIos);
                                    final BigInteger percentRead = this.formulaHelper.computePercentRead(new BigInteger(readIos), new BigInteger(totalIos), key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (percentRead != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] disk percentRead Computed :" + percentRead.toString());
                                        diskPercentReadValueMap.put(key, percentRead.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] disk Percent Read is Null ");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculating the Percent Read for the Lun: Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            else if (pdName.equals("Symmetrix_DISK_PercentWrite")) {
                                try {
                                    final String writeIos = iterOfDiskProps.get("WRITE_IOS").toString();
                                    final String totalIos = iterOfDiskProps.get("TOTAL_IOS").toString();
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData] disk writeIos :" + writeIos);
                                    EMCSymmetrixSMIPoll.out.fine("[EMCSymmetrixSMIPoll.handlePollData] disk totalIos :" + totalIos);
                                    final BigInteger percentWrite = this.formulaHelper.computePercentWrite(new BigInteger(writeIos), new BigInteger(totalIos), key, pd);
                                    this.formulaHelper.updateDataObject();
                                    if (percentWrite != null) {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] disk percentWrite Computed :" + percentWrite.toString());
                                        diskPercentWriteValueMap.put(key, percentWrite.toString());
                                    }
                                    else {
                                        EMCSymmetrixSMIPoll.out.info("[EMCSymmetrixSMIPoll.handlePollData] disk percentWrite is null ");
                                    }
                                }
                                catch (Exception e2) {
                                    EMCSymmetrixSMIPoll.out.warning("[EMCSymmetrixSMIPoll.handlePollData] Exception while calculating the Percent Write  for the disk: Message :" + e2.getMessage());
                                    EMCSymmetrixSMIPoll.out.throwing(e2);
                                }
                            }
                            // This test stands outside the else-if chain, so it runs for every
                            // disk instance after whichever branch above ran. Since the names
                            // above differ from this one, at most one of them stores a value.
                            if (pdName.equals("Symmetrix_Disk Total Bandwidth")) {
                                final String[] temp = { iterOfDiskProps.get("KB_TX").toString() };
                                values = temp;
                                diskBandwidthMap.put(key, values);
                            }
                        }
                        catch (Exception exDisk) {
                            // A per-disk failure is logged, and the next disk key is processed.
                            EMCSymmetrixSMIPoll.out.throwing(exDisk);
                            EMCSymmetrixSMIPoll.out.warning("Exception while trying to get Disk Drive Performance.");
                        }
                    }
                }
            }
            // Storing starts only after every polled data has been processed. Each of the seventy
            // models is stored, including models whose maps stayed empty because no matching
            // active polled data existed. If one call throws, the outer catch skips the rest, so
            // later models in this list are not stored.
            this.pollUtil.storeStatistcisInfo(agent, arrayIoRateModel);
            this.pollUtil.storeStatistcisInfo(agent, arrayPercentReadModel);
            this.pollUtil.storeStatistcisInfo(agent, arrayPercentWriteModel);
            this.pollUtil.storeStatistcisInfo(agent, arrayAvgReadSizeModel);
            this.pollUtil.storeStatistcisInfo(agent, arrayAvgWriteSizeModel);
            this.pollUtil.storeStatistcisInfo(agent, arrayPercentHitModel);
            this.pollUtil.storeStatistcisInfo(agent, arrayTotalHitIos);
            this.pollUtil.storeStatistcisInfo(agent, arrayReadHitRatioModel);
            this.pollUtil.storeStatistcisInfo(agent, arrayWriteHitRatioModel);
            this.pollUtil.storeStatistcisInfo(agent, arrayTotalHitRatioModel);
            this.pollUtil.storeStatistcisInfo(agent, arrayDeferredWriteIoModel);
            this.pollUtil.storeStatistcisInfo(agent, arrayDelayedDFModel);
            this.pollUtil.storeStatistcisInfo(agent, arrayKbFlushedModel);
            this.pollUtil.storeStatistcisInfo(agent, arrayKbPendingFormatModel);
            this.pollUtil.storeStatistcisInfo(agent, arrayKBPendingFlushModel);
            this.pollUtil.storeStatistcisInfo(agent, arrayKbPrefetchedModel);
            this.pollUtil.storeStatistcisInfo(agent, arrayMaxKBPendingModel);
            this.pollUtil.storeStatistcisInfo(agent, arrayNumFreeSlotsModel);
            this.pollUtil.storeStatistcisInfo(agent, arrayNumUsedSlotModel);
            this.pollUtil.storeStatistcisInfo(agent, arraySequentialReadModel);
            this.pollUtil.storeStatistcisInfo(agent, arrayTotalBandwidthModel);
            // Front-end models are stored after all array models; this list follows the order in
            // which the models were created.
            this.pollUtil.storeStatistcisInfo(agent, spfeTotalBandwidthModel);
            this.pollUtil.storeStatistcisInfo(agent, spfeIoRateModel);
            this.pollUtil.storeStatistcisInfo(agent, spfeWritePercentModel);
            this.pollUtil.storeStatistcisInfo(agent, spfeTotalHitModel);
            this.pollUtil.storeStatistcisInfo(agent, spfeDeviceFlushPendingModel);
            this.pollUtil.storeStatistcisInfo(agent, spfeSlotCollisionModel);
            this.pollUtil.storeStatistcisInfo(agent, spfeSystemFlushModel);
            this.pollUtil.storeStatistcisInfo(agent, spbeTotalBandwidthModel);
            this.pollUtil.storeStatistcisInfo(agent, spbeIoRateModel);
            this.pollUtil.storeStatistcisInfo(agent, spbeWritePercentModel);
            this.pollUtil.storeStatistcisInfo(agent, spbeReadPercentModel);
            this.pollUtil.storeStatistcisInfo(agent, spbeTotalHitModel);
            this.pollUtil.storeStatistcisInfo(agent, spbeKbPrefetchedModel);
            this.pollUtil.storeStatistcisInfo(agent, spbeKbPrefetchedNotUsedModel);
            this.pollUtil.storeStatistcisInfo(agent, spbeKbPrefetchedUsedModel);
            this.pollUtil.storeStatistcisInfo(agent, spbeMissLongIoModel);
            this.pollUtil.storeStatistcisInfo(agent, spbeMissShortIoModel);
            this.pollUtil.storeStatistcisInfo(agent, spbeCacheModel);
            this.pollUtil.storeStatistcisInfo(agent, fcPortTotalThroughputModel);
            this.pollUtil.storeStatistcisInfo(agent, fcPortTotalBandwidthModel);
            // Volume models follow, again in creation order.
            this.pollUtil.storeStatistcisInfo(agent, volumeIoRateModel);
            this.pollUtil.storeStatistcisInfo(agent, volumePercentReadModel);
            this.pollUtil.storeStatistcisInfo(agent, volumePercentWriteModel);
            this.pollUtil.storeStatistcisInfo(agent, volumeAvgReadSizeModel);
            this.pollUtil.storeStatistcisInfo(agent, volumeAvgWriteSizeModel);
            this.pollUtil.storeStatistcisInfo(agent, volumePercentHitModel);
            this.pollUtil.storeStatistcisInfo(agent, volumeTotalBandwidthModel);
            this.pollUtil.storeStatistcisInfo(agent, volumeTotalHitIoModel);
            this.pollUtil.storeStatistcisInfo(agent, volumeKbPendingFlushModel);
            this.pollUtil.storeStatistcisInfo(agent, volumeMaxKbPendingFlushModel);
            this.pollUtil.storeStatistcisInfo(agent, volumeSeqReadHitModel);
            this.pollUtil.storeStatistcisInfo(agent, volumeSeqReadIoModel);
            this.pollUtil.storeStatistcisInfo(agent, volumeSeqWriteIoModel);
            this.pollUtil.storeStatistcisInfo(agent, volumeDAReadIoModel);
            this.pollUtil.storeStatistcisInfo(agent, volumeDAWriteIoModel);
            this.pollUtil.storeStatistcisInfo(agent, volumeKbPrefetchedModel);
            this.pollUtil.storeStatistcisInfo(agent, volumeKBPrefetchedUsedModel);
            this.pollUtil.storeStatistcisInfo(agent, volumeKbDAReadModel);
            this.pollUtil.storeStatistcisInfo(agent, volumeKbDAWriteModel);
            this.pollUtil.storeStatistcisInfo(agent, volumeSampledReadModel);
            this.pollUtil.storeStatistcisInfo(agent, volumeSampledReadTimeModel);
            this.pollUtil.storeStatistcisInfo(agent, volumeSampledWriteModel);
            this.pollUtil.storeStatistcisInfo(agent, volumeSampledWriteTimeModel);
            // Disk models are stored last.
            this.pollUtil.storeStatistcisInfo(agent, diskIoRateModel);
            this.pollUtil.storeStatistcisInfo(agent, diskPercentReadModel);
            this.pollUtil.storeStatistcisInfo(agent, diskPercentWriteModel);
            this.pollUtil.storeStatistcisInfo(agent, diskAvgReadSizeModel);
            this.pollUtil.storeStatistcisInfo(agent, diskAvgWriteSizeModel);
            this.pollUtil.storeStatistcisInfo(agent, diskBandwidthModel);
        }
        catch (Exception ex) {
            // Catches any exception the per-instance catches do not handle, such as a missing
            // category table or a failing store call. It logs the exception and returns normally,
            // so callers never see the error.
            EMCSymmetrixSMIPoll.out.warning("Exception while trying to set property to Polled Data");
            EMCSymmetrixSMIPoll.out.throwing(ex);
        }
    }
}
