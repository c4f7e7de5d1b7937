package com.me.opstor.stats;

import com.me.opstor.common.SANLogger;
import com.me.opstor.stats.dao.StatisticsDAO;
import com.me.opstor.stats.dao.StatisticsDAOImpl;
import com.me.opstor.stats.threshold.ThresholdHelper;
import com.me.opstor.stats.threshold.ThresholdHelperImpl;
import com.me.opstor.utils.statistics.StatisticsModel;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes a sample by which of its value maps has entries. It then looks up the poll id and the
 * table name in PolledData and stores the values into a table named for the current date.
 */
public class StatisticsHelperImpl implements StatisticsHelper{
	
	private static SANLogger out = new SANLogger(StatisticsHelperImpl.class.getName());
	
	private StatisticsDAO statisticsDAO;
	private ThresholdHelper thresholdHelper;
	
	public StatisticsHelperImpl() {
		statisticsDAO = new StatisticsDAOImpl();
		thresholdHelper = new ThresholdHelperImpl();
	}
	
	/**
	 * The kind of a sample comes from which value map in the model is non-empty, not from any
	 * field on the model.
	 */
	enum StatisticsType {
		NUMERIC, STIRNG, OID
	};
	
	
	@Override
	public void processStatistics(StatisticsModel statisticsModel) {
		
		out.info("[ StatisticsHelperImpl.processStatistics] Started processing the statistics for :" + statisticsModel.getMoName() + " || Statistics :" + statisticsModel.getStatisticsName());
		
		// A null type means the model was null or every map was null or empty. Such a sample is
		// only logged and nothing is stored.
		StatisticsType statisticsType = getEnumTypeFromModel(statisticsModel);
		
		if(statisticsType != null){
			switch (statisticsType) {
			case NUMERIC:
				processNumericStatistics(statisticsModel);
				break;
				
			case STIRNG:
				processConfiigurationStatistics(statisticsModel);
				break;
				
			// OID samples are recognised but nothing is done with them.
			case OID:// not used yet
				break;
				
			default:
				break;
			}
		}
		
		out.info(" [ StatisticsHelperImpl.processStatistics] Completed processing the statistics for :" + statisticsModel.getMoName() + " || Statistics :" + statisticsModel.getStatisticsName());
	}
	
	/**
	 * This method is used to process numeric/long value type statistics
	 * 
	 * This method will validate the statistic values against the configured threshold values and 
	 * store the statistics in db
	 * 
	 * @param statisticsModel
	 */
	private void  processNumericStatistics(StatisticsModel statisticsModel){
		
		out.info("StatisticsHelperImpl.processNumericStatistics] Started processing the numeric statistics ");

		Map<String, String> numericStatsMap = statisticsModel.getInstanceValueMap();

		String moName = statisticsModel.getMoName();
		String statisticsName = statisticsModel.getStatisticsName();
		long statisticsTime = statisticsModel.getTime();

		// getting the poll id from polledData table
		long pollId = statisticsDAO.getPollId(moName, statisticsName);

		// -1 means no PolledData row matched, a name was blank, or the lookup failed. In each case
		// the sample is dropped.
		if (pollId != -1L) {
			// converting the string instance to long instance
			Map<String, Long> serializedMap = serializeNumericStatsMap(numericStatsMap);

			// getting the table name from polledData table
			String statsTableName = statisticsDAO.getStatsTableName(statisticsName, moName);

			out.info(" [ StatisticsHelperImpl.processNumericStatistics] Stats Table Name :" + statsTableName);
			
			// A null or blank table name skips the threshold check as well as the insert.
			if(statsTableName != null && statsTableName.trim().length() > 0){
				// Stats Table Name construction - Name from Poll Data table + Current Date M_D_YYYY 
				statsTableName = statsTableName.replace("%", "") + getStatsTableSuffix();
				
				// The threshold check sees the same converted map that is stored, so values that
				// failed to parse are neither checked nor stored.
				thresholdHelper.checkStatsAgainstThreshold(pollId, statisticsName, moName, serializedMap);
				
				statisticsDAO.storeNumericStatistics(pollId, statsTableName, statisticsTime, serializedMap);
			}
		}
		
		out.info("StatisticsHelperImpl.processNumericStatistics] Completed processing the numeric stats");
	}
	
	/**
	 * This method is used to process configuration value type statistics
	 * 
	 * This method will store the configuration statistics in db
	 * 
	 * @param statisticsModel
	 */
	private void  processConfiigurationStatistics(StatisticsModel statisticsModel){
		
		out.info("StatisticsHelperImpl.processConfiigurationStatistics] Started processing the numeric statistics ");

		Map<String, String> configurationStatsMap = statisticsModel.getStringValueMap();

		String moName = statisticsModel.getMoName();
		String statisticsName = statisticsModel.getStatisticsName();
		long statisticsTime = statisticsModel.getTime();

		// getting the poll id from polledData table
		long pollId = statisticsDAO.getPollId(moName, statisticsName);

		if (pollId != -1L) {

			// getting the table name from polledData table
			String statsTableName = statisticsDAO.getStatsTableName(statisticsName, moName);

			out.info(" [ StatisticsHelperImpl.processConfiigurationStatistics] Stats Table Name :" + statsTableName);

			if(statsTableName != null && statsTableName.trim().length() > 0){
				// The table name is built as for numeric stats: '%' is stripped and the date
				// suffix is appended. Values are stored as strings, and no threshold check is
				// made.
				statisticsDAO.storeConfigurationStats(pollId, statsTableName.replace("%", "") + getStatsTableSuffix(), statisticsTime, configurationStatsMap);
			}else{
				out.info("StatisticsHelperImpl.processConfiigurationStatistics] Stats Table name is null");
			}
		}
		
		out.info("StatisticsHelperImpl.processConfiigurationStatistics] Completed processing the numeric stats");
	}
	
	/**
	 * This method is used to get the Statistics Type from model class
	 * 
	 * @param statisticsModel
	 * @return StatisticsType
	 */
	private StatisticsType getEnumTypeFromModel(StatisticsModel statisticsModel) {
		
		StatisticsType statisticsType = null;
		
		if(statisticsModel != null) {
			
			// The order of checks sets precedence: instance map, then string map, then OID map. A
			// model with several filled maps is handled only as the first kind.
			if(statisticsModel.getInstanceValueMap() != null && statisticsModel.getInstanceValueMap().size() > 0) {
				statisticsType = StatisticsType.NUMERIC;
				
			}else if (statisticsModel.getStringValueMap() != null && statisticsModel.getStringValueMap().size() > 0) {
				statisticsType = StatisticsType.STIRNG;
				
			}else if(statisticsModel.getOidValueMap() != null && statisticsModel.getOidValueMap().size() > 0) {
				statisticsType = StatisticsType.OID;
			}
		}else{
			out.info(" [ StatisticsHelperImpl.getEnumTypeFromModel] Statistics model is null ");
		}
		
		out.info(" [ StatisticsHelperImpl.getEnumTypeFromModel] statistics type :" + statisticsType);
		
		return statisticsType;
	}
	
	/**
	 * This method is used to covert the string instance to a long instance 
	 * 
	 * @param numericMap
	 * @return Map<String, Long>
	 */
	private Map<String, Long> serializeNumericStatsMap(Map<String, String> numericMap) {

		Map<String, Long> serializedMap = new HashMap<String, Long>();

		// Entries whose value is null or not a valid long are logged and left out. For example
		// {"a":"12","b":"x"} gives {"a":12}, and the result may be empty.
		for (Map.Entry<String, String> numericMapEntry : numericMap.entrySet()) {
			try {
				long longValue = Long.valueOf(numericMapEntry.getValue());

				serializedMap.put(numericMapEntry.getKey(), longValue);
			} catch (NumberFormatException e) {

				out.warning("StatisticsHelperImpl.serializeNumericStatsMap] Exception while converting the string to long : "
						+ numericMapEntry.getValue());
			}
		}

		return serializedMap;
	}
	
	/**
	 * Builds month_day_year from the clock in the default time zone, with no zero padding; month
	 * 3, day 7 gives "3_7_" plus the year. It uses the processing day, not the sample's time.
	 */
	private String getStatsTableSuffix() {

		String statsTableNameWithDate = "";

		Calendar todayInstance = Calendar.getInstance();

		int year = todayInstance.get(Calendar.YEAR);
		int month = todayInstance.get(Calendar.MONTH) + 1;// Java month starts from zero index
		int day = todayInstance.get(Calendar.DAY_OF_MONTH);

		statsTableNameWithDate = month + "_" + day + "_" + year;

		return statsTableNameWithDate;
	}
}
