/*
 * Checks each numeric stat from a poll against the threshold profile linked to its instance, and
 * raises an event when a rule matches. checkStatsAgainstThreshold looks up a
 * ThresholdInstanceLinkModel for each stat key through ThresholdDAO, loads its ThresholdModel, and
 * passes both to checkThresholdByInstance. That method tests the threshold, warning and clear
 * conditions with checkValueWithCondition and acts on the first that matches. It fills that rule's
 * message with getMessageFromLayout and sends the event properties to generateEvent, inherited
 * from AbstractStorageStatusPoller. getThresholdModelFromMap builds a ThresholdModel from a map of
 * profile fields given as strings.
 */
package com.me.opstor.stats.threshold;

import com.adventnet.nms.topodb.ManagedObject;
import com.me.opstor.common.SANLogger;
import com.me.opstor.integration.helper.CommonServiceHelper;
import com.me.opstor.integration.helper.CommonServiceHelperImpl;
import com.me.opstor.stats.threshold.dao.ThresholdDAO;
import com.me.opstor.stats.threshold.dao.ThresholdDAOImpl;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.SANUtil;

import java.util.HashMap;
import java.util.Map;

public class ThresholdHelperImpl extends AbstractStorageStatusPoller implements ThresholdHelper {
	
	private static SANLogger out = new SANLogger(ThresholdHelperImpl.class.getName());
	private ThresholdDAO thresholdDAO;
	/**
	 * Resolves the managed object, which must exist before an event is raised.
	 */
	private CommonServiceHelper commonServiceHelper;
	
	/**
	 * Both collaborators are set only here, and the check methods use them on every call.
	 */
	public ThresholdHelperImpl() {
		this.thresholdDAO 		= new ThresholdDAOImpl();
		this.commonServiceHelper= new CommonServiceHelperImpl();
	}

	/**
	 * checkValueWithCondition parses the constant names with valueOf, so a profile's type strings
	 * must match them exactly, case included.
	 */
	private static enum ThresholdType {
	    EQ("EQ"), LT("LT"), GT("GT"), LTE("LTE"), GTE("GTE"), NE("NE");

	    private String type;

	    ThresholdType(String type) {
	        this.type = type;
	    }
	}
	
	@Override
	public Map<String,String> checkStatsAgainstThreshold(long pollId ,String statsName, String moName, Map<String, Long> numericStatsMap) {
		
		out.info(" [ ThresholdHelperImpl.checkStatsAgainstThreshold] Poll id :"+pollId+" || Mo Name :"+moName);
		
		// Does nothing when there is no poll id (-1), no MO name or no stats; numericStatsMap
		// itself must be non-null because size() is called on it.
		if(pollId != -1 && moName != null && numericStatsMap.size() > 0) {
		
			for(Map.Entry<String, Long> numericStatsEntry : numericStatsMap.entrySet()) {
				
				// The map key is the instance name used to find this poll's and this MO's link
				// row, and each entry is checked on its own.
				ThresholdInstanceLinkModel instanceLinkModel	=	thresholdDAO.getThresholdLinkModel(pollId, moName, numericStatsEntry.getKey());
				
				if(instanceLinkModel != null) {
					
					ThresholdModel thresholdModel	=	thresholdDAO.getThreholdModelByThresholdId(instanceLinkModel.getThresholdId());
					
					out.info(" [ThresholdHelperImpl.checkStatsAgainstThreshold] Threshold Profile Matchd :"+thresholdModel.getThresholdName());
					
					// Map values must be non-null, since longValue() is called on them.
					checkThresholdByInstance(thresholdModel, instanceLinkModel, statsName, numericStatsEntry.getValue().longValue());
				} else {
					out.info(" [ThresholdHelperImpl.checkStatsAgainstThreshold] No threshold configured for the instance :"+moName+" || Poll id :"+pollId+" || Instance :"+numericStatsEntry.getKey()); 
				}
			}
		}
		
		return null;
	}
	
	private void checkThresholdByInstance(ThresholdModel thresholdModel, ThresholdInstanceLinkModel instanceLinkModel,String statsName,long currentValue) {
		
		out.info(" [ ThresholdHelperImpl.checkThresholdByInstance] Current Value : "+currentValue);
		
		if(thresholdModel != null && instanceLinkModel != null) {
			
			out.info(" [ ThresholdHelperImpl.checkThresholdByInstance] Mo Name :"+instanceLinkModel.getMoName()+" || Component Name :"+instanceLinkModel.getComponentName());
			
			long thresholdValue		=	thresholdModel.getThresholdValue();
			String thresholdType	=	thresholdModel.getThresholdType();
			
			long warningValue		=	thresholdModel.getwarningValue();
			String warningType		=	thresholdModel.getwarningType();
			
			long clearValue			=	thresholdModel.getClearValue();
			String clearType		=	thresholdModel.getClearType();
			

			// All three conditions are evaluated, but the first match in the order threshold,
			// warning, clear decides the event. Example: threshold GT 90, warning GT 70, clear LTE
			// 70. At 80 the results are false, true, false, so a warning with severity "4" is
			// raised. At 95 the threshold rule wins with "1", even though the warning rule also
			// matches.
			boolean isThresholdConditionMatched	= checkValueWithCondition(currentValue, thresholdValue, thresholdType);
			boolean isWarningConditionMatched	= checkValueWithCondition(currentValue, warningValue, warningType);
			boolean isClearConditionMatched		= checkValueWithCondition(currentValue, clearValue, clearType);
			
			String moName			=	instanceLinkModel.getMoName();
			
			String eventMessage		=	"THRESHOLD RULE - ";
			String severity			=	"";
			// Stays false when no condition matches, and then no event is built or raised.
			boolean eventGenerateFlag = false;
			
			if(isThresholdConditionMatched) {
				eventGenerateFlag	=	true;	
				eventMessage		=	eventMessage 	+	getMessageFromLayout(instanceLinkModel, thresholdModel.getThresholdMessage(), thresholdValue, currentValue,statsName);
				severity			=	"1";
			} else if(isWarningConditionMatched) {
				eventGenerateFlag	=	true;
				eventMessage		=	eventMessage 	+	getMessageFromLayout(instanceLinkModel, thresholdModel.getWarningMessage(), warningValue, currentValue,statsName);
				severity			=	"4";
			} else if(isClearConditionMatched) {	
				eventGenerateFlag	=	true;
				eventMessage		=	eventMessage 	+	getMessageFromLayout(instanceLinkModel, thresholdModel.getClearMessage(), clearValue, currentValue,statsName);
				 severity			=	"5";
			}
			
			if(eventGenerateFlag) {
				
				String entity			=	"THRESHOLD RULE : "+thresholdModel.getThresholdName()+" :"+instanceLinkModel.getMoName()+" : "+instanceLinkModel.getComponentName()+" : "+instanceLinkModel.getInstanceName(); 
				// No event is raised when the MO name does not resolve to a managed object.
				ManagedObject managedObject	=	commonServiceHelper.getMOByName(moName);
				
				if(managedObject != null) {
					
					HashMap<String, String> eventProps	=	new HashMap<String, String>();
					
					eventProps.put("category"				,	"TapeLibary");
					eventProps.put("severity"				,	String.valueOf(severity));
					eventProps.put("sourceMoName"			,	moName);
					eventProps.put("moName"					,	moName);		
					eventProps.put("eventMsg"				,	eventMessage);
					eventProps.put("sourceDisplayName"		,	SANUtil.getDisplayName(moName));
					eventProps.put("componentName"			,	"Threshold");
					
					// Threshold matches (severity "1") report DOWN; warning ("4") and clear ("5")
					// matches report UP.
					if(severity.equals("1") || severity.equals("2")) {
						eventProps.put("status","DOWN");
					} else {
						eventProps.put("status","UP");
					}
					
					// The inherited generateEvent raises the event from these string properties.
					generateEvent(eventProps);
					out.info(" [ ThresholdHelperImpl.checkThresholdByInstance] Generating the event message :"+eventMessage);
				} else {
					out.info(" [ ThresholdHelperImpl.checkThresholdByInstance] Managed Object is null for :"+moName );
				}
			}
		}
	}
	
	/**
	 * Returns false for a null type, such as a warning or clear rule the profile never set.
	 * Example: current 80 and configured 90 give true for "LT" and false for "GTE".
	 */
	private boolean checkValueWithCondition(long currentValue, long configuredValue, String type) {
		
		out.info(" [ ThresholdHelperImpl.checkValueWithCondition] Current Value ;"+currentValue+" || Configured Value ;"+configuredValue+" || Type :"+type);
		boolean isConditionMatched	=	false;
		
		
		if(type == null) {
			return isConditionMatched;
		}
		
		// valueOf throws IllegalArgumentException for any string that is not exactly a constant
		// name, for example lower-case "gt".
		ThresholdType thresholdType = ThresholdType.valueOf(type);
		
		switch (thresholdType) {
		
		case EQ:
			if(currentValue == configuredValue) {
				isConditionMatched = true;
			}
			break;
			
		case LT:
			if(currentValue < configuredValue) {
				isConditionMatched = true;
			}
			
			break;
		case GT:
			if(currentValue > configuredValue) {
				isConditionMatched = true;
			}
			break;
		case LTE:
			if(currentValue <= configuredValue) {
				isConditionMatched = true;
			}
			break;
		case GTE:
			if(currentValue >= configuredValue) {
				isConditionMatched = true;
			}
			break;
		case NE:
			if(currentValue != configuredValue) {
				isConditionMatched = true;
			}
			break;
		default:
			break;
		}
		
		return isConditionMatched;
	}
	
	/**
	 * Replaces $moName, $componentName, $instanceName, $currentValue, $statsName and
	 * $configuredValue, and returns a null or blank layout unchanged. Example: "$moName at
	 * $currentValue over $configuredValue" with MO lib1, current 95 and configured 90 becomes
	 * "lib1 at 95 over 90".
	 */
	private String getMessageFromLayout(ThresholdInstanceLinkModel instanceLinkModel, String messageLayout, long configuredValue, long currentValue,String statsName) {
		
		String thresholdMessage	=	messageLayout;	
		
		if(thresholdMessage != null && thresholdMessage.trim().length() > 0)
		{
			thresholdMessage =	thresholdMessage.replace("$moName", instanceLinkModel.getMoName())
								.replace("$componentName", instanceLinkModel.getComponentName())
								.replace("$instanceName", String.valueOf(instanceLinkModel.getInstanceName()))
								.replace("$currentValue",currentValue+"")
								.replace("$statsName", statsName+"")
								.replace("$configuredValue", configuredValue+"");
		}
		return thresholdMessage;
	}
	
	/**
	 * Returns null when the map is null or empty or has no non-blank thresholdName. Numbers are
	 * parsed with Long.valueOf, which throws NumberFormatException on non-numeric text.
	 */
	private ThresholdModel getThresholdModelFromMap(Map<String, String> thresholdDataMap) {
		
		out.info(" [ThresholdHelperImpl.getThresholdModelFromMap] Threshold Profile Map :"+thresholdDataMap);
		ThresholdModel thresholdModel	=	null;
		
		if(thresholdDataMap != null && thresholdDataMap.size() > 0) {
		
			String thresholdName	=	thresholdDataMap.get("thresholdName");
			
			if(thresholdName != null && thresholdName.trim().length() > 0) {
				
				thresholdModel	=	new ThresholdModel();
				String thresholdValue	=	thresholdDataMap.get("thresholdValue");
				String thresholdMessage	=	thresholdDataMap.get("thresholdMessage");
				String thresholdType	=	thresholdDataMap.get("thresholdType");
				
				String warningValue		=	thresholdDataMap.get("warningValue");
				String warningType		=	thresholdDataMap.get("warningType");
				String warningMessage	=	thresholdDataMap.get("warningMessage");
				
				String clearValue		=	thresholdDataMap.get("clearValue");
				String clearMessage		=	thresholdDataMap.get("clearMessage");
				String clearType		=	thresholdDataMap.get("clearType");
				
				String kind				= null;
				
				thresholdModel.setThresholdName(thresholdName);
				
				// kind becomes "long" only when a threshold value is present; otherwise it stays
				// null and thresholdValue stays 0.
				if(thresholdValue != null) {

					thresholdModel.setThresholdValue(Long.valueOf(thresholdValue));
					kind	=	"long";
				}
				
				thresholdModel.setKind(kind);
				thresholdModel.setThresholdType(thresholdType);
				thresholdModel.setThresholdMessage(thresholdMessage);
				
				// Warning fields are copied only when both the message and the value exist, and
				// warningType may still be null; clear fields need all three. A rule left out
				// keeps a null type, which checkValueWithCondition treats as no match.
				if(warningMessage != null && warningValue != null) {
					
					thresholdModel.setWarningValue(Long.valueOf(warningValue));
					thresholdModel.setwarningMessage(warningMessage);
					thresholdModel.setwarningType(warningType);
				}
				if(clearValue != null && clearMessage != null && clearType != null) {
					
					thresholdModel.setClearMessage(clearMessage);
					thresholdModel.setClearType(clearType);
					thresholdModel.setClearValue(Long.valueOf(clearValue));
				}
			}else {
				out.info(" [ThresholdHelperImpl.getThresholdModelFromMap] Threshold Name is null ");
			}
		}
		return thresholdModel;
	}
	
}
