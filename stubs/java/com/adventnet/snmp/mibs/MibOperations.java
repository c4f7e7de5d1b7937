/* Stand-in for the SNMP client library's MIB module holder (com.adventnet.snmp.mibs.MibOperations). The
 * add-on only creates one to hand to an SnmpTarget and loads no MIB through it: requests are made with
 * numeric OIDs, so it holds nothing. */
package com.adventnet.snmp.mibs;

public class MibOperations {
	public MibOperations() {
	}
}
