/*
 * Holds the shared event logic for storage status pollers. generateEvent turns a property map
 * (severity, category, component, status, message and MO names) into a platform event only when
 * the severity differs from the stored previous one. It may then update the MO's availability.
 * getModetails looks up an MO and returns its category and display name. When the server role is
 * 2, both methods append a dot and the batch start ID to the MO name before using it.
 */
package com.me.opstor.statuspoll;

import com.adventnet.me.opmanager.server.api.APIUtil;
import com.adventnet.me.opmanager.server.util.OpManagerServerUtil;
import com.adventnet.me.opmanager.topodb.OpManagerObject;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractStorageStatusPoller
{
	private static final String EVENT_STARTS = "STORAGE_";
	private static final String EVENT_SEPARATOR = "_";
	/**
	 * Read once at class load. It is true only when the system property equals "true" exactly,
	 * with matching case.
	 */
	private static boolean generateServiceDown=System.getProperty("generateStorageServiceDownAlarm") != null?(System.getProperty("generateStorageServiceDownAlarm").equals("true")):false;

	private static SANLogger out = new SANLogger(AbstractStorageStatusPoller.class.getName());

	protected static void generateEvent(Map<String, String> eventProps)
	{
		try
		{
			String component = eventProps.get("componentName");
			// A missing or non-numeric severity throws, and the catch logs it, so no event is
			// raised.
			int severity = Integer.valueOf(eventProps.get("severity"));
			// Severity 4 is dropped unless the system property enabled it; when enabled, it is
			// sent as severity 3.
			if (severity == 4) {
				if (!generateServiceDown) {
					return;
				}
				severity = 3;
			}

			if (component != null) {
				// A component gains a leading separator, so "FCPort" becomes "_FCPort". The
				// storageChildComponents check below sees this prefixed form.
				component = EVENT_SEPARATOR + component;
			}
			else {
				component = "";
			}
			String moName = eventProps.get("moName");
			if (NmsUtil.getServerRole() == 2)
			{ // append the probe id to the MO name if it is not already there
				long probeID = NmsUtil.getBatch_StartID();
				// For example, "sw1" with ID 7 becomes "sw1.7", while "sw1.7" is left as is, so
				// the suffix is never doubled.
				moName = moName.endsWith(".".concat(Long.toString(probeID))) ? moName
						: moName.concat(".".concat(Long.toString(probeID)));
			}
			String entity = moName + "_Poll";
			int oldSeverity = SANDBUtil.getOldSeverity(eventProps.get("sourceMoName"), entity);
			// An event is raised only on a change. A new severity of 5 with no prior record (old
			// severity below 0) is also skipped. For example, old -1 and new 3 raises an event,
			// but old -1 and new 5 does not.
			if ((oldSeverity != severity) && ((oldSeverity >= 0) || (severity != 5))) {
				// The event type and the event key use the same built value. For example, category
				// FCSwitch, component _FCPort and status DOWN give STORAGE_FCSwitch_FCPort_DOWN.
				OpManagerServerUtil.generateEvent(eventProps.get("sourceMoName"), severity, entity, eventProps.get("category"), 
						eventProps.get("eventMsg"), EVENT_STARTS + eventProps.get("category") + component + EVENT_SEPARATOR + eventProps.get("status"), 
						eventProps.get("sourceDisplayName"), EVENT_STARTS + eventProps.get("category") + component + EVENT_SEPARATOR + eventProps.get("status"));

				boolean hasMO = SANUtil.storageChildComponents.contains(component);
				if ((hasMO) && (eventProps.containsKey("status")))
				{
					String status = eventProps.get("status");
					if (status.equalsIgnoreCase("DOWN")) {
						SANDBUtil.updateAvailabilityForMO(moName, 1, false);
					} else {
						SANDBUtil.updateAvailabilityForMO(moName, 5, true);
					}
				}
			}
		}
		catch (Exception e) {
			out.throwing(e);
		}
	}

	protected static Map<String, String> getModetails(String moName) {
		Map<String, String> moProps = new HashMap<>();
		if (NmsUtil.getServerRole() == 2)
		{ // append the probe id to the MO name if it is not already there
			long probeID = NmsUtil.getBatch_StartID();
			moName = moName.endsWith(".".concat(Long.toString(probeID))) ? moName
					: moName.concat(".".concat(Long.toString(probeID)));
		}
		OpManagerObject mo = APIUtil.getInstance().getMO(moName);
		// The category is added only when the lookup returned an object.
		if ((mo instanceof OpManagerObject)) {
			moProps.put("category", mo.getCategory());
		}
		moProps.put("displayName", ((ManagedObject)mo).getDisplayName());
		return moProps;
	}
}
