/* Stand-in for the host's topology object (com.adventnet.nms.topodb.TopoObject): a managed object that is
 * reached over the network, with its address, DNS name, netmask and SNMP settings as own properties (kept in
 * the ManagedObject table beside the other own properties). */
package com.adventnet.nms.topodb;

public class TopoObject extends ManagedObject {

	private static final long serialVersionUID = 1L;

	@Override
	String[] ownSpec(String key) {
		String[] s = super.ownSpec(key);
		if (s != null) {
			return s;
		}
		for (String[] t : TOPO) {
			if (t[0].equalsIgnoreCase(key)) {
				return t;
			}
		}
		return null;
	}

	public String getIpAddress() {
		return str("ipAddress");
	}

	public void setIpAddress(String ipAddress) {
		setOwn("ipAddress", ipAddress);
	}

	public String getNetmask() {
		return str("netmask");
	}

	public void setDnsName(String dnsName) {
		setOwn("dnsName", dnsName);
	}

	public void setIsSNMP(Boolean isSNMP) {
		setOwn("isSNMP", isSNMP);
	}

	public String getCommunity() {
		return str("community");
	}

	/** The SNMP port, 161 when none is set. */
	public int getSnmpport() {
		return intOf("snmpport", 161);
	}

	public String getVersion() {
		return str("version");
	}

	public String getBaseMibs() {
		return str("baseMibs");
	}

	public String getContextName() {
		return str("contextName");
	}

	public String getUserName() {
		return str("userName");
	}
}
