/* Stand-in for the host's device object (com.adventnet.me.opmanager.topodb.OpManagerObject): an SNMP node
 * with a category (RAID, TapeLibrary, FCSwitch, ...), kept by TopoAPI in the ManagedObject table. */
package com.adventnet.me.opmanager.topodb;

import com.adventnet.nms.topodb.SnmpNode;

public class OpManagerObject extends SnmpNode {

	private static final long serialVersionUID = 1L;

	public String getCategory() {
		return str("category");
	}

	public void setCategory(String category) {
		setOwn("category", category);
	}
}
