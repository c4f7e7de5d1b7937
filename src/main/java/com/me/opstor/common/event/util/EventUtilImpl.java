package com.me.opstor.common.event.util;

import com.adventnet.me.opmanager.server.util.OpManagerServerUtil;
import com.adventnet.nms.util.Ping;
import com.me.opstor.common.SANLogger;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.SANUtil;

import java.util.HashMap;
import java.util.Properties;

public class EventUtilImpl extends AbstractStorageStatusPoller implements EventUtilInterface{
	private static SANLogger out = new SANLogger(EventUtilImpl.class.getName());
	
	@Override
	public void generateEvent( final EventModel eventModel ) {
		try {
			out.info("EventUtilImpl - generateEvent ] Generating event for Source :"+eventModel.getSource()+"|| Entity :"+eventModel.getEntity());
			String source = eventModel.getSource();
			int severity = Integer.parseInt(eventModel.getCategory());
			OpManagerServerUtil.generateEvent(eventModel.getSource(), severity, source+"_Poll", "SANDevice", eventModel.getText(), eventModel.getAlarmCode(), source, eventModel.getEventType());
		} catch ( Exception e ) {
			out.warning("[EventUtilImpl - generateEvent] Exception while generating the event for the source :"+eventModel.getSource());
			out.throwing(e);
		}
	}
	
	@Override
	public void pingDeviceAndGenerateEvent( final String ipAddress , final int currentSeverity, final String description, final String moName ) {
		int severity = 1;
		if ( severity != currentSeverity )
		{
			Properties props = new Properties();
			props.setProperty("hostName", ipAddress);
			props.setProperty("pingTimeout", "3");
			props.setProperty("pingRetries", "5");
			if (!Ping.ping(props)) {
				HashMap <String,String> eventProps = new HashMap();
				eventProps.put("category","RAID");
				eventProps.put("severity",String.valueOf(severity));
				eventProps.put("sourceMoName",ipAddress);
				eventProps.put("moName",ipAddress);
				eventProps.put("eventMsg",description);
				eventProps.put("status","DOWN");
				eventProps.put("sourceDisplayName",SANUtil.getDisplayName(moName));
				eventProps.put("componentName","RAID");
				generateEvent(eventProps);
			}
		}
	}
}
