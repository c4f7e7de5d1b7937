package com.me.opstor.utils;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;

/**
 * Topology helpers of the add-on: removal of a storage component's managed object from the host's topology.
 */
public class TopoUtil
{
	private static SANLogger out = new SANLogger(TopoUtil.class.getName());

	/**
	 * Deletes the managed object of that name from the topology, with the objects below it (a controller's
	 * ports, a pool's volumes), children first.
	 * @return true if the object was there and is deleted
	 */
	public static boolean deleteObject(String moName) throws Exception
	{
		if (moName == null)
		{
			return false;
		}
		TopoAPI topoApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		ManagedObject mo = topoApi.getByName(moName);
		if (mo == null)
		{
			out.info("[ TopoUtil - deleteObject ] No managed object named " + moName);
			return false;
		}
		String[] children = mo.getChildrenKeys();
		if (children != null)
		{
			for (String child : children)
			{
				if (child != null && !child.equals(moName))
				{
					deleteObject(child);
				}
			}
		}
		boolean deleted = topoApi.deleteObject(moName);
		out.info("[ TopoUtil - deleteObject ] Managed object " + moName + " deleted = " + deleted);
		return deleted;
	}
}
