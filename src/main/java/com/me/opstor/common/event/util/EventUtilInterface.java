package com.me.opstor.common.event.util;

public interface EventUtilInterface {
	
	public void generateEvent( final EventModel eventModel );
	
	public void pingDeviceAndGenerateEvent( final String ipAddress , final int currentSeverity, final String description, final String moName );
}
