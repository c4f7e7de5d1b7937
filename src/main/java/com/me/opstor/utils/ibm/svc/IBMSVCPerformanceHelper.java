/*
 * Declares the operations the performance polling offers: processing parsed node, managed-disk and
 * virtual-disk statistics for a device into a DataObject, refreshing stored inventory per device
 * id, and taking or releasing a lock keyed by a job identifier string.
 */
package com.me.opstor.utils.ibm.svc;

import com.adventnet.persistence.DataObject;
import com.me.opstor.utils.ibm.svc.IBMSVCException.IBMSVCPollException;

import java.util.List;
import java.util.Map;

public interface IBMSVCPerformanceHelper {

	/**
	 * The value of each outer entry has the same type as
	 * IBMSVCStatisticsSAXHandler.getStatisticsInformation, element name to a list of attribute
	 * maps.
	 */
	public void processNodeStatistics(DataObject svcDO,
			final long deviceId,
			Map<String, Map<String, List<Map<String, String>>>> nodeStatsMap) throws IBMSVCException;

	public void processMDiskStatsistics(
			DataObject svcDO,
			final long deviceId,
			Map<String, List<Map<String, String>>> mdiskStatsMap) throws IBMSVCException ;

	public void processVDiskStatsistics(
			DataObject svcDO,
			final long deviceId,
			Map<String, List<Map<String, String>>> vdiskStatsMap) throws IBMSVCException;
	
	
	public void updateStoragePool(final long deviceId) throws IBMSVCPollException ;

	public void updateVirtualDisk(final long deviceId)throws IBMSVCPollException ;

	public void updateManagedDisk(final long deviceId) throws IBMSVCPollException;

	public void updateNode(final long deviceId) throws IBMSVCPollException;

	public void updateHost(final long deviceId) throws IBMSVCPollException;

	public boolean lockStatusPollerThreadByMoName(final String monoJobIdentifier);

	public boolean releaseStatusPopllThreadByMoName(
			final String monoJobIdentifier);

}
