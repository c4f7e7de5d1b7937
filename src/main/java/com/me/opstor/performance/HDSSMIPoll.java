/*
 * Turns a table of HDS array and volume counters from SMI-S into stored statistics. handlePollData
 * first creates seven StatisticsModel objects, each with an empty map of instance key to value. It
 * then walks the active PolledData entries: names containing "array" read the "ARRAY_STATS" entry
 * of the table and names containing "volume" read "VOLUME_STATS". Each polled name fills only its
 * own model's map, using SMISFormulaHelper for rates and percentages. After the loop all seven
 * models are stored for the agent through StatisticsPollUtil, including any left empty. The
 * perfTable passed in is changed in place, because StatisticTime values are overwritten with
 * seconds.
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
 * Handles polling for PolledData objects.
 */
public class HDSSMIPoll {
    public static SANLogger out = new SANLogger(HDSSMIPoll.class.getName());
    /**
     * Used only to test whether a polled OID is an expression.
     */
    private ExpressionParser eParser = new ExpressionParser();

    /**
     * Set from the caller's poll time on each call to handlePollData.
     */
    long timeVal;

    /**
     * Re-created per call for the current agent, so derived values are computed in the scope of
     * that agent.
     */
    private SMISFormulaHelper formulaHelper = null;
    
    /**
     * Re-created per call with the statistics group name, then used once per model at the end of
     * handlePollData.
     */
    private StatisticsPollUtil pollUtil = null;
    /** 
     * Constructs a polling object.
     */
    public HDSSMIPoll() 
    {
    }

    /** Handles Poll Datas */
    public void handlePollData(ManagedObject arrayMO, String agent, long time, Hashtable perfTable, Vector pdatas) 
    {
        if(perfTable != null){
			//SMISFormulaHelper calculates the derived statistics, e.g. IO rate for the Array and for the volumes.
			out.info("[HDSSMIPoll.handlePollData] Initializing the Formula Helper for the agent :"+agent );
			out.info("[HDSSMIPoll.handlePollData] perfTable :"+perfTable );
            formulaHelper = new SMISFormulaHelper(agent);
            PolledData pd;
            timeVal = time;
            
            //Code for iterating the perf table and storing the Statistics Info.
            
            try {
                // Everything from here to the final store shares one try, so an exception outside
                // the per-instance catches skips storing all seven models.
                pollUtil = new StatisticsPollUtil(null, "Hitachi Storage Array Statistics");
                
                //HDS_Storage Throughput
                StatisticsModel arrayIoRateModel = new StatisticsModel();
                arrayIoRateModel.setStatisticsName("HDS_Storage Throughput");
                Map<String, String> arrayValueMap = new HashMap<String, String>();
                // Rate and percentage models hold one string value per instance, whereas the
                // Kbytes models use the OID map with single-element string arrays.
                arrayIoRateModel.setInstanceValueMap(arrayValueMap); 
                
                //HDS_ARRAY Kbytes Transferred
                StatisticsModel arraykbTxn = new StatisticsModel();
                arraykbTxn.setStatisticsName("HDS_ARRAY Kbytes Transferred");
                Map<String, String[]> arraykbTxnOidMap = new HashMap<String, String[]>();
                arraykbTxn.setOidValueMap(arraykbTxnOidMap);
                
                // HDS_VOLUME_IORate
                StatisticsModel volumeIoRateModel = new StatisticsModel();
                volumeIoRateModel.setStatisticsName("HDS_VOLUME_IORate");
                Map<String, String> volumeIoRateValueMap = new HashMap<String, String>();
                volumeIoRateModel.setInstanceValueMap(volumeIoRateValueMap);
                
                //HDS_VOLUME_PercentRead
                StatisticsModel volumePercentReadModel = new StatisticsModel();
                volumePercentReadModel.setStatisticsName("HDS_VOLUME_PercentRead");
                Map<String, String> volumePercentReadValueMap = new HashMap<String, String>();
                volumePercentReadModel.setInstanceValueMap(volumePercentReadValueMap);
                
                //HDS_VOLUME_PercentWrite
                StatisticsModel volumePercentWriteModel = new StatisticsModel();
                volumePercentWriteModel.setStatisticsName("HDS_VOLUME_PercentWrite");
                Map<String, String> volumePercentWriteValueMap = new HashMap<String, String>();
                volumePercentWriteModel.setInstanceValueMap(volumePercentWriteValueMap);
                
                //HDS_VOLUME Kbytes Transferred
                StatisticsModel volumekbTxnModel = new StatisticsModel();
                volumekbTxnModel.setStatisticsName("HDS_VOLUME Kbytes Transferred");
                Map<String, String[]> volumekbTxnOidMap = new HashMap<String, String[]>();
                volumekbTxnModel.setOidValueMap(volumekbTxnOidMap);
                
                //HDS_VOLUME_PercentHit
                StatisticsModel volumePercentHitModel = new StatisticsModel();
                volumePercentHitModel.setStatisticsName("HDS_VOLUME_PercentHit");
                Map<String, String> volumePercentHitValueMap = new HashMap<String, String>();
                volumePercentHitModel.setInstanceValueMap(volumePercentHitValueMap);
                
                // The maps above are filled as a side effect of this loop; each polled name writes
                // only into the map of the model with the matching name.
                Enumeration en = pdatas.elements();
                
                //To iterate all the elements in the pdatas
                while (en.hasMoreElements()) 
                {
                    pd = (PolledData) en.nextElement();
                    // The PolledData id and properties are copied into a MultiplePolledData, and
                    // its active flag, name and OID are read from that copy.
                    MultiplePolledData mpd = new MultiplePolledData();
                    mpd.setId(pd.getId());
                    mpd.setProperties(pd.getProperties());
                    // Inactive entries contribute nothing, but the models are still stored after
                    // the loop.
                    if (!mpd.getActive()) 
                    {
                        continue;
                    }
                    String pdName = mpd.getName();
                    boolean isExpr = false;
                    if(eParser.getIsExpression(mpd.getOid()))
                    {
                        isExpr = true;
                    }
                    
                    out.info("HDSSMIPoll.handlePollData] Polled Data Name :"+pdName );
                    
                    // The "array" test comes first, so a name containing both "array" and "volume"
                    // is handled as an array statistic.
                    if(pdName.toLowerCase().indexOf("array")!=-1)
                    {
                        Properties arrayProps = null;
                        
                        //To Fetch the Array Statistics from the perfTable
                        try{
                            // A missing key gives null, which the check below reports; a value
                            // that is not a Properties throws ClassCastException, which is logged
                            // and also leaves arrayProps null.
                            arrayProps =(Properties) perfTable.get("ARRAY_STATS");
                        }catch (Exception e) {
                            out.warning("[ HDSSMIPoll - handlePollData ] Exception while fetching the Array Statistics from the perfTable = "+perfTable+". Message = "+e.getMessage());
                            out.throwing(e);
                        }
                        
                        out.info("HDSSMIPoll.handlePollData] arrayProps : "+arrayProps );
                        if(arrayProps!=null){
                            //Iterating the Array Props in the perf Table.
                            Enumeration arrayEn = arrayProps.propertyNames();
                            // The loop runs size() times and pulls the next key on each pass; each
                            // instance has its own try, so one bad instance does not stop the
                            // others.
                            for (int i = 0; i < arrayProps.size(); i++){
                                try { 
                                    String key = arrayEn.nextElement().toString(); //used as Instance Id
                                    Properties iterOfArrProp = (Properties)arrayProps.get(key);
                                    long value = 0;
                                    String[] values=null;

                                // Exact, case-sensitive name match; any other array name that is
                                // not the Kbytes statistic leaves its instances unprocessed.
                                if(pdName.equals("HDS_Storage Throughput")){
									//Calculating the IO Rate
									try{
                                        // If either counter is absent, toString throws here and
                                        // the catch below skips only this instance.
                                        String statisticTime = iterOfArrProp.get("StatisticTime").toString();
                                        String totalIos = iterOfArrProp.get("TOTAL_IO").toString();
                                        
                                        out.info("[HDSSMIPoll.handlePollData]  Statistics Time :"+statisticTime);
                                        long statisticsTimeInMilliSec = 0;
                                        
                                        if(statisticTime != null && statisticTime.trim().length() > 0){
                                         //Converting the CIM date string to
                                         //Milli Sec
                                            try{
                                                // CIMDateTime parses the CIM datetime string into a
                                                // Calendar; a malformed string leaves the value at
                                                // 0, which triggers the current-time fallback below.
                                                statisticsTimeInMilliSec = new CIMDateTime(statisticTime).getCalendar().getTimeInMillis();
                                            }catch(IllegalArgumentException e){
                                                out.warning("[HDSSMIPoll.handlePollData] Exception while getting the long value from the CIMDate String :: StatisticsString : "+statisticTime);
                                                out.throwing(e);
                                            }
                                        }
                                        
                                        // Zero doubles as "no usable statistic time", so the
                                        // current wall-clock time is used as the sample time
                                        // instead.
                                        if(statisticsTimeInMilliSec == 0){
                                            statisticsTimeInMilliSec = new Date().getTime();
                                        }
                                        
                                        out.info("[HDSSMIPoll.handlePollData] Statistics Time in Milli Seconds"+statisticsTimeInMilliSec);
                                        out.info("[HDSSMIPoll.handlePollData] totalIos "+totalIos );
                                        // Whole seconds, truncated: for example 1,500,000,000,999
                                        // ms gives 1,500,000,000 s.
                                        long timeInSec = TimeUnit.MILLISECONDS.toSeconds(statisticsTimeInMilliSec);
                                        out.info("[HDSSMIPoll.handlePollData]  Statistics Time in Seconds"+timeInSec);
                                        
                                        // Overwrites the CIM string in the shared perfTable with a
                                        // Long, so the caller sees seconds in this entry
                                        // afterwards.
                                        iterOfArrProp.put("StatisticTime", timeInSec);
                                        
                                        // The counter is parsed as BigInteger, so totals larger
                                        // than a long are accepted; a non-numeric TOTAL_IO throws
                                        // NumberFormatException and skips this instance. The
                                        // instance key and polled data go to the helper with the
                                        // counter and time, and its result becomes the array's
                                        // throughput value.
                                        BigInteger ioRate = formulaHelper.computeIoRate(new BigInteger(totalIos), timeInSec, key, pd);
                                        
                                        out.info("[HDSSMIPoll.handlePollData] IoRate Computed :"+ioRate.toString());
                                        arrayValueMap.put(key, ioRate.toString() );
                                        
                                    }catch(Exception e){
                                        out.warning("[HDSSMIPoll.handlePollData] Exception while calculation the array io rate : Message :"+e.getMessage());
                                        out.throwing(e);
                                    }
								}
								else if(pdName.equals("HDS_ARRAY Kbytes Transferred")){
                                
                                    // The raw KB_TX counter is stored as-is, with no rate applied,
                                    // as a one-element array under the instance key.
                                    String[] temp = {iterOfArrProp.get("KB_TX").toString()};
                                    values= temp;
                                    arraykbTxnOidMap.put(key, values);
                                    
                                }
                                }catch(Exception e) {
                                    out.warning("[ HDSSMIPoll - handlePollData ] Exception while processing HDS SMIS Array Performance Statistics. Message = "+e.getMessage());
                                    out.throwing(e);
                                }
                            }
                        }else{
                            out.warning("[ HDSSMIPoll - handlePollData ] Array props is null");
                        }
                        
                        
                    }else if(pdName.toLowerCase().indexOf("volume")!=-1){
                    
                        Properties volumeProps = null;
                        
                        try{
                            // Same lookup rules as the array branch: a missing entry gives null
                            // and a wrong type is logged and leaves null.
                            volumeProps =(Properties) perfTable.get("VOLUME_STATS");
                        }catch (Exception e) {
                            out.warning("[ HDSSMIPoll - handlePollData ] Exception while fetching the Volume Statistics from perfTable = "+perfTable+". Message = "+e.getMessage());
                            out.throwing(e);
                        }
                        
                        if(volumeProps!=null){
                        
                            //Iterating the Volume Props in the perf Table.
                            Enumeration volumeNames = volumeProps.propertyNames();
                            // As for arrays, each volume instance is processed in its own try so
                            // failures stay per-volume.
                            for (int i = 0; i < volumeProps.size(); i++){
                                try { 
                                    String key = volumeNames.nextElement().toString();
                                    
                                    Properties iterOfVolumeProps = (Properties) volumeProps.get(key);
                                    
                                    long value = 0;
                                    
                                    String[] values=null;
                                    
                                    // Exact match, while the percentage names below are matched
                                    // ignoring case, so for example "HDS_VOLUME_PercentRead"
                                    // selects the read branch.
                                    if(pdName.equals("HDS_VOLUME_IORate")){
										//Calculating the IO Rate
										try{
                                            String statisticTime = iterOfVolumeProps.get("StatisticTime").toString();
                                            String totalIos = iterOfVolumeProps.get("TOTAL_IO").toString();
                                            
                                            out.info("[HDSSMIPoll.handlePollData]  Statistics Time :"+statisticTime);
                                            long statisticsTimeInMilliSec = 0;
                                            
                                            if(statisticTime != null && statisticTime.trim().length() > 0){
                                                //Converting the CIM date string to
                                                //Milli Sec
                                                try{
                                                    statisticsTimeInMilliSec = new CIMDateTime(statisticTime).getCalendar().getTimeInMillis();
                                                }catch(IllegalArgumentException e){
                                                    out.warning("[HDSSMIPoll.handlePollData] Exception while getting the long value from the CIMDate String :: StatisticsString : "+statisticTime);
                                                    out.throwing(e);
                                                }
                                            }
                                            
                                            if(statisticsTimeInMilliSec == 0){
                                                statisticsTimeInMilliSec = new Date().getTime();
                                            }
                                            
                                            out.info("[HDSSMIPoll.handlePollData] Statistics Time For Volume in Milli Seconds"+statisticsTimeInMilliSec);
                                            out.info("[HDSSMIPoll.handlePollData] totalIos "+totalIos );
                                            long timeInSec = TimeUnit.MILLISECONDS.toSeconds(statisticsTimeInMilliSec);
                                            out.info("[HDSSMIPoll.handlePollData]  Statistics Time in Seconds"+timeInSec);
                                            
                                            // Mutates the shared volume entry in perfTable exactly
                                            // as the array branch does.
                                            iterOfVolumeProps.put("StatisticTime", timeInSec);
                                            
                                            // Volume IO rate uses the same computation as the
                                            // array throughput, keyed by the volume instance id.
                                            BigInteger ioRate = formulaHelper.computeIoRate(new BigInteger(totalIos), timeInSec, key, pd);
                                            
                                            out.info("[HDSSMIPoll.handlePollData] IoRate Computed :"+ioRate.toString());
                                            volumeIoRateValueMap.put(key, ioRate.toString() );
                                        
                                        }catch(Exception e){
                                            out.warning("[HDSSMIPoll.handlePollData] Exception while calculating the io rate for the volume: Message :"+e.getMessage());
                                            out.throwing(e);
                                        }
                                        
									}else if(pdName.equalsIgnoreCase("HDS_Volume_PercentRead")){
                                        
                                        try{
                                            String readIos = iterOfVolumeProps.get("READ_IOS").toString();
                                            String totalIos = iterOfVolumeProps.get("TOTAL_IO").toString();
                                            
                                            out.info("[HDSSMIPoll.handlePollData]  readIos :"+readIos);
                                            // READ_IOS and TOTAL_IO, both as BigInteger, plus the
                                            // instance key and polled data, go to the helper for
                                            // the percentage; a missing or non-numeric counter
                                            // skips this volume via the catch.
                                            BigInteger percentRead = formulaHelper.computePercentRead(new BigInteger(readIos), new BigInteger(totalIos), key, pd);
                                            
                                            out.info("[HDSSMIPoll.handlePollData] percentRead Computed :"+percentRead.toString());
                                            volumePercentReadValueMap.put(key, percentRead.toString() );
                                            
                                        }catch(Exception e){
                                            out.warning("[HDSSMIPoll.handlePollData] Exception while calculating the Percent Read for the volume: Message :"+e.getMessage());
                                            out.throwing(e);
                                        }
                                        
									}else if(pdName.equalsIgnoreCase("HDS_Volume_PercentWrite")){
                                        
                                        try{
                                            String writeIos = iterOfVolumeProps.get("WRITE_IOS").toString();
                                            String totalIos = iterOfVolumeProps.get("TOTAL_IO").toString();
                                            
                                            out.info("[HDSSMIPoll.handlePollData]  writeIos :"+writeIos);
                                            // Same pattern as percent read, using WRITE_IOS
                                            // against TOTAL_IO.
                                            BigInteger percentWrite = formulaHelper.computePercentWrite(new BigInteger(writeIos), new BigInteger(totalIos), key, pd);
                                            
                                            out.info("[HDSSMIPoll.handlePollData] percentWrite Computed :"+percentWrite.toString());
                                            volumePercentWriteValueMap.put(key, percentWrite.toString() );
                                            
                                        }catch(Exception e){
                                            out.warning("[HDSSMIPoll.handlePollData] Exception while calculating the Percent Write  for the volume: Message :"+e.getMessage());
                                            out.throwing(e);
                                        }
                                        
									}else if(pdName.equals("HDS_VOLUME Kbytes Transferred")){
                                    
                                        // Raw KB_TX value, stored unconverted as a single-element
                                        // array like the array-level Kbytes statistic.
                                        String[] temp = {iterOfVolumeProps.get("KB_TX").toString()};
                                        values= temp;
                                        volumekbTxnOidMap.put(key, values);
                                        
									}else if(pdName.equalsIgnoreCase("HDS_Volume_PercentHit")){
                                    
                                        // getLongValue returns -1 on a bad number, but a missing
                                        // READ_HIT_IOS throws NullPointerException on toString
                                        // here, outside the inner try, and the outer per-volume
                                        // catch then skips this volume.
                                        value = getLongValue(iterOfVolumeProps.get("READ_HIT_IOS").toString());
                                        
                                        try{
                                            
                                            String readHitIos = iterOfVolumeProps.get("READ_HIT_IOS").toString();
                                            String writeHitIos = iterOfVolumeProps.get("WRITE_HIT_IOS").toString();
                                            String totalIos = iterOfVolumeProps.get("TOTAL_IO").toString();
                                            
                                            out.info("[HDSSMIPoll.handlePollData]  writeHitIos :"+writeHitIos);
                                            out.info("[HDSSMIPoll.handlePollData]  readHitIos :"+readHitIos);
                                            out.info("[HDSSMIPoll.handlePollData]  totalIos :"+totalIos);
                                            
                                            // Write hits, read hits and total IOs are passed as
                                            // BigIntegers in that order, along with the instance
                                            // key and polled data.
                                            BigInteger percentHit = formulaHelper.computePercentHit(new BigInteger(writeHitIos), new BigInteger(readHitIos), new BigInteger(totalIos), key, pd);
                                            
                                            out.info("[HDSSMIPoll.handlePollData] percentHit Computed :"+percentHit.toString());
                                            volumePercentHitValueMap.put(key, percentHit.toString() );
                                            
                                        }catch(Exception e){
                                            out.warning("[HDSSMIPoll.handlePollData] Exception while calculating the Hit Percent  for the volume: Message :"+e.getMessage());
                                            out.throwing(e);
                                        }
                                        
									}
                                }catch(Exception e) {
                                    out.warning("[ HDSSMIPoll - handlePollData ] Exception while processing HDS SMIS Volume Performance Statistics. Message = "+e.getMessage());
                                    out.throwing(e);
                                }
                            }
                        }else{
                            out.warning("[ HDSSMIPoll - handlePollData ] Volume Properties is null.");
                        }
                    }
                }
                // Each model is stored even when its map stayed empty, because no poll entry for
                // it was active or every instance failed.
                pollUtil.storeStatistcisInfo(agent, arrayIoRateModel);
                pollUtil.storeStatistcisInfo(agent, arraykbTxn);
                pollUtil.storeStatistcisInfo(agent, volumeIoRateModel);
                pollUtil.storeStatistcisInfo(agent, volumePercentReadModel);
                pollUtil.storeStatistcisInfo(agent, volumePercentWriteModel);
                pollUtil.storeStatistcisInfo(agent, volumekbTxnModel);
                pollUtil.storeStatistcisInfo(agent, volumePercentHitModel);
                out.info("[HDSSMIPoll.handlePollData] perfTable :"+perfTable );
            } catch(Exception e) {
                out.warning("[ HDSSMIPoll - handlePollData ] Exception while processing HDS SMIS Performance Statistics. Message = "+e.getMessage());
                out.throwing(e);
            }
        }else{
            out.warning("[ HDSSMIPoll - handlePollData ] Performance Statistics table is null");
        }
    }
    /**
     * Parses a decimal long, returning -1 for any failure: "42" gives 42, while "abc", "" or null
     * give -1 after logging. A real counter of -1 can't be told apart from a failure.
     */
    public static long getLongValue(String str) {
        long retValue = -1;
        try{
            retValue = (Long.valueOf(str)).longValue();
        }
        catch(Exception ex) {
            out.throwing(ex);
            out.warning("while parsing string into LongValue NumberFormat Exception");
            retValue = -1;
        }
        return retValue;
    }
    
    
}
