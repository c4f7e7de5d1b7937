package com.me.opstor.common.event.util;

import com.adventnet.nms.util.PureUtils;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.metadata.device.EventConfig;
import com.me.opstor.integration.helper.ManagedObjectHelper;
import com.me.opstor.integration.helper.ManagedObjectHelperImpl;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.MetaDataXMLUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class EventConfigHelplerImpl extends AbstractStorageStatusPoller implements EventConfigHelper {
	
	private ManagedObjectHelper moHelper = new ManagedObjectHelperImpl();

	private SANLogger out =
	     new SANLogger(EventConfigHelplerImpl.class.getName());
	@Override
	public String generateEventForInstance( String eventConfigName , Map<String, Object> componentProperty ) {
		out.info("EventConfigHelplerImpl.generateEventForInstance ---------------   ] Event configuration name :"+eventConfigName);
		out.info("EventConfigHelplerImpl.generateEventForInstance] Config Property :"+componentProperty);
		// By default we are setting the Clear event
		String severity = "5";				
		try{
			EventConfig.Event eventConfig = MetaDataXMLUtil.loadEventConfig( eventConfigName );
			if ( eventConfig != null ) {
				out.info("EventConfigHelplerImpl.generateEventForInstance] Component Property Map :"+componentProperty);
				out.info("EventConfigHelplerImpl.generateEventForInstance] Default severity :"+eventConfig.getDefaultSeverity());
				severity = eventConfig.getDefaultSeverity();
				String source = componentProperty.get("MO_NAME") != null ? componentProperty.get("MO_NAME").toString() : null;
				Map<String, String> eventProps = new HashMap();
				eventProps.put("moName",source);
				source = moHelper.getRootDeviceName(source);
				if ( source != null ) {
					out.info("EventConfigHelplerImpl.generateEventForInstance] Source :"+source);
					Object propertyValue = componentProperty.get(eventConfig.getPropertyName());
					eventProps.put("sourceMoName",source);
					String parentName = componentProperty.get("PARENT_NAME") != null ? componentProperty.get("PARENT_NAME").toString() : eventConfig.getType();
					String moName = componentProperty.get("keyName") != null ? componentProperty.get("keyName").toString() : eventConfig.getType();
					out.info("EventConfigHelplerImpl.generateEventForInstance] Parent Name :"+parentName+" || MO Name :"+moName);
					String entity = eventConfig.getEntity().replace("$Source", source+"").replace("$moName",moName);
					out.info("EventConfigHelplerImpl.generateEventForInstance] Entity Name :"+entity);
					eventProps.put("eventMsg", moName+"|| Status :"+propertyValue);
					if ( propertyValue != null ) {
						String propertyValueStr = propertyValue.toString().trim();
						for (EventConfig.Event.EventSeverity eventSeverity : eventConfig.getEventSeverity()) {
							if ( eventSeverity.getValue().equalsIgnoreCase(propertyValueStr) ) {
								severity = eventSeverity.getOpstorSeverity();
								eventProps.put("eventMsg" , entity+" || "+eventSeverity.getMessageDescription()+" || "+propertyValueStr);
								break;
							}
						}
						for(String expValue : eventConfig.getExpectedValue()) {
							if( propertyValueStr.equalsIgnoreCase(expValue) ) {//event clearing
								eventProps.put("eventMsg" , eventConfig.getClearMessage());
								severity = "5";
							}
						}
					} else {
						eventProps.put("eventMsg" , entity+" || Status ||  "+propertyValue);
					}					
					out.info("EventConfigHelplerImpl.generateEventForInstance] Severity :"+severity);
					eventProps.put("severity",severity);
					String component = null;
					Map<String,String> moProps = getModetails(source);
					eventProps.put("category",moProps.get("category"));
					eventProps.put("sourceDisplayName",moProps.get("displayName"));
					
					String typeLower = eventConfig.getType().toLowerCase();
					if(typeLower.contains("disk") && !typeLower.contains("diskdrive") && !typeLower.contains("diskgroup") && !typeLower.contains("diskenclosure")) {
						component = "Disk";
					}
					else if(eventConfig.getType().toLowerCase().contains("diskdrive")){
						component = "DiskDrive";
					}
					else if(eventConfig.getType().toLowerCase().contains("lun")){
						component = "LUN";
					}
					else if(eventConfig.getType().toLowerCase().contains("diskgroup")){
						component = "DiskGroup";
					}
					else if(eventConfig.getType().toLowerCase().contains("host")){
						component = "Host";
					}
					else if(eventConfig.getType().toLowerCase().contains("component")){
						component = "Component";
					}
					else if(eventConfig.getType().toLowerCase().contains("diskenclosure")){
						component = "DiskNClosure";
					}else if(eventConfig.getType().toLowerCase().contains("storagepool")){
						component = "StoragePoll";
					}
					else if(eventConfig.getType().toLowerCase().contains("storagevolume")){
						component = "StorageVolume";
					}
					else if(eventConfig.getType().toLowerCase().contains("volumegroup")){
						component = "VolumeGroup";
					}
					else if(eventConfig.getType().toLowerCase().contains("extentpool")){
						component = "ExtentPoll";
					}
					else if(eventConfig.getType().toLowerCase().contains("raidcontroller")){
						component = "RaidController";
					}
					else if(eventConfig.getType().toLowerCase().contains("tapedrive")){
						component = "TapeDrive";
					}
					eventProps.put("componentName",component);
					if (severity.equals("1") || severity.equals("2")) {
						eventProps.put("status","DOWN");
					} else {
						eventProps.put("status","UP");
					}
					out.info("EventConfigHelplerImpl.generateEventForInstance] Generating the event for :"+entity+" || Severity :"+severity);
					generateEvent(eventProps);
				} else {
					out.info("EventConfigHelplerImpl.generateEventForInstance[ Source of the event is null ");
				} 
			} else {
				out.info("EventConfigHelplerImpl.generateEventForInstance] No Event Configuration");
			}
		} catch ( NullPointerException e) {
			out.warning("EventConfigHelplerImpl.generateEventForInstance] Null pointer exception arrived");
			out.throwing(e);
		}
		out.info("EventConfigHelplerImpl.generateEventForInstance] Checking for the event");
		return severity;
	
	}

	@Override
	public String getSeverityByModel(String model, String componentName) {
		out.info("EventConfigHelplerImpl.getSeverityByModel] Model :"+model+" || Component Name :"+componentName);
		String filePath = PureUtils.rootDir.replace("./","conf/metadata/severity/"+model+".properties");
		Properties severityProperties = new Properties();
		String severityForComponent = null;
		try {
			try (FileInputStream severityStream = new FileInputStream(filePath)) {
				severityProperties.load(severityStream);
			}
			severityForComponent = severityProperties.get(componentName) != null ? severityProperties.get(componentName).toString() : "2";
			if ( severityForComponent != null && !severityForComponent.equalsIgnoreCase("2") ) {
				severityForComponent = getSeverityIntFromText(severityForComponent);
			}
		} catch (FileNotFoundException e) {
			out.throwing(e);
		} catch (IOException e) {
			out.throwing(e);
		}
		out.info("EventConfigHelplerImpl.getSeverityByModel] Severity returned for component :"+componentName+"|| Model :"+model+" || is :"+severityForComponent);
		return severityForComponent;
	}

	private String getSeverityIntFromText( final String severityText ) {
		String severity = "2";
		if ( severityText != null && severityText.trim().length() > 0 ) {
			String[] severityArr = { "critical" , "major" , "minor" , "warning" , "clear" };
			for ( int i=0;i<severityArr.length;i++) {
				if ( severityText.equalsIgnoreCase(severityArr[i]) ) {
					severity = ( i + 1 )+"";
					return severity;
				}
			} 
		} 
		return severity;
	}

}
