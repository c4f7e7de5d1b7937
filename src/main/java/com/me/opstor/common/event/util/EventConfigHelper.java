package com.me.opstor.common.event.util;

import java.util.Map;

public interface EventConfigHelper {
	
	public String generateEventForInstance( String eventConfigName , Map<String, Object> componentProperty );

	public String getSeverityByModel(String model, String componentName);

}
