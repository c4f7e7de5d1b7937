package com.me.opstor.utils;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;

import java.util.ArrayList;

/**
 * EMC CLARiiON / VNX block arrays (navicli / naviseccli): the array's storage
 * processor managed objects, and the disk and LUN states navicli reports as
 * severities.
 */
public class EMCClariionUtil {

	static SANLogger out = new SANLogger(EMCClariionUtil.class.getName());

	/**
	 * The names of the storage processor (controller) managed objects under
	 * the array's managed object: its children of a controller type.
	 */
	public static String[] getControllerMo(ManagedObject raidMo) {
		ArrayList<String> controllers = new ArrayList<String>();
		String[] children = raidMo.getChildrenKeys();
		if (children == null) {
			return new String[0];
		}
		TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		for (String child : children) {
			try {
				ManagedObject childMo = api != null ? api.getByName(child) : null;
				if (childMo != null && childMo.getType() != null && childMo.getType().toLowerCase().indexOf("controller") != -1
						&& childMo.getType().toLowerCase().indexOf("port") == -1) {
					controllers.add(child);
				}
			} catch (Exception e) {
				out.warning("[EMCClariionUtil-getControllerMo] Exception while reading the child " + child + " of " + raidMo.getName());
				out.throwing(e);
			}
		}
		return controllers.toArray(new String[0]);
	}

	/**
	 * Severity of a disk state (navicli getdisk "State"): Failed, Removed, Off
	 * and Faulted are critical; Rebuilding, Equalizing, Binding, Formatting,
	 * Expanding, Powering Up, Unformatted and Unsupported are warnings; Enabled,
	 * Ready, Unbound, Hot Spare Ready, Empty and the rest are clear.
	 */
	public static int getDiskSeverityFromStatus(String state) {
		if (state == null) {
			return 5;
		}
		String st = state.trim().toLowerCase();
		if (st.indexOf("fail") != -1 || st.indexOf("removed") != -1 || st.equals("off") || st.indexOf("fault") != -1) {
			return 1;
		}
		if (st.indexOf("rebuild") != -1 || st.indexOf("equaliz") != -1 || st.indexOf("binding") != -1 || st.indexOf("format") != -1
				|| st.indexOf("expand") != -1 || st.indexOf("powering") != -1 || st.indexOf("unsupported") != -1) {
			return 3;
		}
		return 5;
	}

	/**
	 * Severity of a LUN state (navicli getlun "State"): Faulted, Failed and
	 * Offline are critical; Degraded, Rebuilding, Binding, Expanding and
	 * Transitioning are warnings; Bound and the rest are clear.
	 */
	public static int getLunSeverityFromStatus(String state) {
		if (state == null) {
			return 5;
		}
		String st = state.trim().toLowerCase();
		if (st.indexOf("fault") != -1 || st.indexOf("fail") != -1 || st.indexOf("offline") != -1) {
			return 1;
		}
		if (st.indexOf("degraded") != -1 || st.indexOf("rebuild") != -1 || st.indexOf("binding") != -1 || st.indexOf("expand") != -1
				|| st.indexOf("transition") != -1) {
			return 3;
		}
		return 5;
	}
}
