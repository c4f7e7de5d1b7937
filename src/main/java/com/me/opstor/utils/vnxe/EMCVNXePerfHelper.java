/*
 * Declares one callback that receives RAID capacity values as string maps.
 */
package com.me.opstor.utils.vnxe;

import java.util.Map;

public interface EMCVNXePerfHelper {

	 public void processRaidCapacityInfo(Map<String, String> raidInfoMap);
}
