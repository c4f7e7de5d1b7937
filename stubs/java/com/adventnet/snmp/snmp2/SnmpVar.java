/* Stand-in for the SNMP client library's value (com.adventnet.snmp.snmp2.SnmpVar): one SNMP value with its
 * real type, kept as an SNMP4J variable (org.snmp4j.smi). toString gives the printable form (text for
 * printable strings, hex "0a:1b:.." for other octets, ".1.3..." for OIDs, numbers in decimal, "NULL" for a
 * null value), toValue the Java value, toBytes the raw octets. */
package com.adventnet.snmp.snmp2;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

public class SnmpVar {
	/** ASN.1/BER type tags, as given to createVariable and returned by getType. */
	public static final byte INTEGER = 0x02;
	public static final byte STRING = 0x04;
	public static final byte NULLOBJ = 0x05;
	public static final byte OBJID = 0x06;
	public static final byte IPADDRESS = 0x40;
	public static final byte COUNTER = 0x41;
	public static final byte GAUGE = 0x42;
	public static final byte TIMETICKS = 0x43;
	public static final byte OPAQUE = 0x44;
	public static final byte COUNTER64 = 0x46;

	private final Variable value;

	public SnmpVar(Variable value) {
		this.value = value;
	}

	/** Makes a value of the given type from its text form (a number, a string, an OID, an IP address). */
	public static SnmpVar createVariable(String text, byte type) throws SnmpException {
		try {
			switch (type) {
			case INTEGER:
				return new SnmpVar(new Integer32(Integer.parseInt(text.trim())));
			case STRING:
				return new SnmpVar(new OctetString(text));
			case NULLOBJ:
				return new SnmpVar(new Null());
			case OBJID:
				return new SnmpVar(new OID(new SnmpOID(text).toIntArray()));
			case IPADDRESS:
				return new SnmpVar(new IpAddress(InetAddress.getByName(text.trim())));
			case COUNTER:
				return new SnmpVar(new Counter32(Long.parseLong(text.trim())));
			case GAUGE:
				return new SnmpVar(new Gauge32(Long.parseLong(text.trim())));
			case TIMETICKS:
				return new SnmpVar(new TimeTicks(Long.parseLong(text.trim())));
			case OPAQUE:
				return new SnmpVar(new Opaque(text.getBytes(StandardCharsets.UTF_8)));
			case COUNTER64:
				return new SnmpVar(new Counter64(Long.parseUnsignedLong(text.trim())));
			default:
				throw new SnmpException("unknown SNMP type " + type);
			}
		} catch (IllegalArgumentException | UnknownHostException | NullPointerException e) {
			throw new SnmpException("can't make a value of type " + type + " from '" + text + "': " + e.getMessage());
		}
	}

	/** The SNMP4J variable, for sending in a request. */
	public Variable toVariable() {
		return value;
	}

	/** The ASN.1/BER type tag of the value. */
	public byte getType() {
		return (byte) value.getSyntax();
	}

	/** The Java value: Integer for INTEGER, Long for Counter/Gauge/TimeTicks, BigInteger for Counter64,
	 * String for strings, OIDs and IP addresses, null for a null value. */
	public Object toValue() {
		if (value instanceof Integer32) {
			return ((Integer32) value).getValue();
		}
		if (value instanceof Counter64) {
			return new BigInteger(Long.toUnsignedString(((Counter64) value).getValue()));
		}
		if (value instanceof UnsignedInteger32) {
			return ((UnsignedInteger32) value).getValue();
		}
		if (value instanceof Null) {
			return null;
		}
		return toString();
	}

	/** The raw octets of a string (or opaque) value, the address bytes of an IP address, else the bytes of
	 * the printable form. */
	public byte[] toBytes() {
		if (value instanceof OctetString) {
			return ((OctetString) value).getValue();
		}
		if (value instanceof IpAddress) {
			return ((IpAddress) value).getInetAddress().getAddress();
		}
		return toString().getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public String toString() {
		if (value instanceof OctetString) {
			byte[] b = ((OctetString) value).getValue();
			int len = b.length;
			while (len > 0 && b[len - 1] == 0) {
				len--; // agents often end strings with NULs
			}
			for (int i = 0; i < len; i++) {
				int c = b[i] & 0xff;
				if (c < 0x20 && c != '\t' && c != '\r' && c != '\n' || c == 0x7f) {
					return ((OctetString) value).toHexString(':');
				}
			}
			return new String(b, 0, len, StandardCharsets.UTF_8);
		}
		if (value instanceof OID) {
			return new SnmpOID(((OID) value).getValue()).toString();
		}
		if (value instanceof Counter64) {
			return Long.toUnsignedString(((Counter64) value).getValue());
		}
		if (value instanceof TimeTicks) {
			return Long.toString(((TimeTicks) value).getValue());
		}
		if (value instanceof Null) {
			return "NULL";
		}
		return value.toString();
	}
}
