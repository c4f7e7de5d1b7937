/* Stand-in for the SNMP client library's object identifier (com.adventnet.snmp.snmp2.SnmpOID): a
 * numeric OID, read with or without a leading dot and written with one (".1.3.6.1.2.1.1.5.0"), as the
 * add-on's OID strings are. */
package com.adventnet.snmp.snmp2;

import java.util.Arrays;

public class SnmpOID {
	private final int[] subIds;

	public SnmpOID(String oid) {
		String s = oid == null ? "" : oid.trim();
		if (s.startsWith(".")) {
			s = s.substring(1);
		}
		if (s.isEmpty()) {
			throw new IllegalArgumentException("empty OID");
		}
		String[] parts = s.split("\\.");
		subIds = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			long v;
			try {
				v = Long.parseLong(parts[i]);
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("not a numeric OID: " + oid);
			}
			if (v < 0 || v > 0xFFFFFFFFL) {
				throw new IllegalArgumentException("sub-identifier out of range in OID: " + oid);
			}
			subIds[i] = (int) v;
		}
	}

	public SnmpOID(int[] subIds) {
		this.subIds = subIds.clone();
	}

	/** The sub-identifiers, ".1.3.6" giving {1, 3, 6}. */
	public int[] toIntArray() {
		return subIds.clone();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int id : subIds) {
			sb.append('.').append(Integer.toUnsignedString(id));
		}
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SnmpOID && Arrays.equals(subIds, ((SnmpOID) o).subIds);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(subIds);
	}
}
