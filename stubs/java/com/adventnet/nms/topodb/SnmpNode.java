/* Stand-in for the host's SNMP node (com.adventnet.nms.topodb.SnmpNode): a topology object managed over SNMP;
 * its address, community and port are the TopoObject's own properties. */
package com.adventnet.nms.topodb;

public class SnmpNode extends TopoObject {

	private static final long serialVersionUID = 1L;
}
