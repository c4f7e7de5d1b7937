/* Stand-in for the SNMP client library's variable binding (com.adventnet.snmp.snmp2.SnmpVarBind): an
 * object identifier with the value the agent gave for it. */
package com.adventnet.snmp.snmp2;

public class SnmpVarBind {
	private final SnmpOID oid;
	private final SnmpVar variable;

	public SnmpVarBind(SnmpOID oid, SnmpVar variable) {
		this.oid = oid;
		this.variable = variable;
	}

	public SnmpOID getObjectID() {
		return oid;
	}

	public SnmpVar getVariable() {
		return variable;
	}

	@Override
	public String toString() {
		return oid + ": " + variable;
	}
}
