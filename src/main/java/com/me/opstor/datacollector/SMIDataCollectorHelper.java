package com.me.opstor.datacollector;

import com.me.opstor.utils.SMIArrayUtil;

/**
 * Helpers of the SMI-S data collectors.
 */
public class SMIDataCollectorHelper
{
	/**
	 * The severity of a disk's state as an SMI-S provider names it (its OperationalStatus names or an online
	 * state): 1 (critical) for a disk that is offline, removed, failed, lost or in a non-recoverable error, the
	 * severity of the operational status otherwise (SMIArrayUtil.getSeverityFromOperStatus), 5 (clear) for an
	 * unknown state.
	 */
	public static int getDiskSeverityFromStatus(String status)
	{
		if (status == null)
		{
			return 5;
		}
		String state = status.replace("\"", "").trim().toLowerCase();
		if (state.length() == 0 || state.equals("not available") || state.equals("notavailable"))
		{
			return 5;
		}
		if (state.contains("offline") || state.contains("removed") || state.contains("failed") || state.contains("lost")
				|| state.contains("non-recoverable"))
		{
			return 1;
		}
		return SMIArrayUtil.getSeverityFromOperStatus(state);
	}
}
