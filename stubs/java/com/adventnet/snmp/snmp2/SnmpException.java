/* Stand-in for the SNMP client library's exception (com.adventnet.snmp.snmp2.SnmpException): raised
 * when a value can't be made for a type or a SET request fails. */
package com.adventnet.snmp.snmp2;

public class SnmpException extends Exception {
	private static final long serialVersionUID = 1L;

	public SnmpException(String message) {
		super(message);
	}
}
