/*
 * Device stand-in: the SNMP agent of a storage device or switch, over SNMP4J (plain Snmp engine with a command
 * responder, no agent framework), on UDP 127.0.0.1. It answers GET, GETNEXT and GETBULK of SNMP v1 and v2c from the
 * walk file <family>/snmp.walk, as a read-only agent: a request with a community that is not the agent's gets no
 * answer (as real agents do), v3 requests get none either. GET of an OID not in the walk: v1 noSuchName error,
 * v2c noSuchInstance (some OID below the parent of the one asked exists) or noSuchObject. GETNEXT/GETBULK past the
 * last OID: v1 noSuchName error, v2c endOfMibView. Counter64 values are not seen by v1 requests (v1 has no such
 * type). SET: v1 noSuchName error, v2c noAccess error. A GETBULK answer stops before it outgrows the request's
 * maximum message size.
 *
 * Walk file format: the text that net-snmp's `snmpwalk -On` prints, one value a line:
 *   .1.3.6.1.2.1.1.1.0 = STRING: "Storage array 5.2"
 *   .1.3.6.1.2.1.1.2.0 = OID: .1.3.6.1.4.1.789.2.3
 *   .1.3.6.1.2.1.1.3.0 = Timeticks: (123456) 0:20:34.56
 *   .1.3.6.1.2.1.2.2.1.3.1 = INTEGER: ethernetCsmacd(6)
 *   .1.3.6.1.2.1.2.2.1.5.1 = Gauge32: 1000000000
 *   .1.3.6.1.2.1.2.2.1.10.1 = Counter32: 3456789
 *   .1.3.6.1.2.1.31.1.1.1.6.1 = Counter64: 123456789012
 *   .1.3.6.1.2.1.4.20.1.1.10.0.0.5 = IpAddress: 10.0.0.5
 *   .1.3.6.1.2.1.2.2.1.6.1 = Hex-STRING: 00 A0 98 12 34 56
 *   .1.3.6.1.2.1.1.6.0 = ""
 * - Types: STRING (quoted, with \" and \\ escapes, or bare text; a quoted string may go on over several lines),
 *   Hex-STRING (hex bytes, may go on over several lines), INTEGER (a number, or an enum label with the number in
 *   parentheses), Gauge32, Unsigned32, Counter32, Counter64, Timeticks (the number in parentheses), OID (numeric),
 *   IpAddress, and "" alone for an empty string. Text after a number (units from display hints) is ignored. Lines
 *   with other types ("No more variables left...", "No Such Object...") are skipped. The leading dot is optional.
 * - Lines starting with # are comments, except "# community: NAME", which names a read community of the agent
 *   (may be given more than once; none given: "public").
 * - The order of the lines does not matter; the agent answers in OID order.
 */
package stubs.devices;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public final class SnmpDevice implements DeviceStandIn, CommandResponder {
	private static final Logger LOG = Logger.getLogger(SnmpDevice.class.getName());
	private static final Pattern LINE = Pattern.compile("^\\s*(\\.?\\d+(?:\\.\\d+)*)\\s*=\\s*(.*)$");
	private static final Pattern COMMUNITY = Pattern.compile("^#\\s*community\\s*:\\s*(\\S+)\\s*$");
	private static final Pattern NUMBER = Pattern.compile("-?\\d+");
	private static final Pattern IN_PARENS = Pattern.compile("\\((-?\\d+)\\)");

	private final String name;
	private final TreeMap<OID, Variable> mib = new TreeMap<>();
	private final Set<String> communities = new HashSet<>();
	private final Snmp snmp;
	private final int port;

	private SnmpDevice(Path familyDir, int port) throws IOException {
		name = String.valueOf(familyDir.getFileName());
		Path walk = familyDir.resolve("snmp.walk");
		load(Files.readAllLines(walk, StandardCharsets.UTF_8));
		if (communities.isEmpty()) {
			communities.add("public");
		}
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName("127.0.0.1"), port));
		MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
		dispatcher.addMessageProcessingModel(new MPv1());
		dispatcher.addMessageProcessingModel(new MPv2c());
		snmp = new Snmp(dispatcher, transport);
		snmp.addCommandResponder(this);
		snmp.listen();
		this.port = transport.getListenAddress().getPort();
		LOG.info("device stand-in " + name + " answers snmp on 127.0.0.1:" + this.port + " from " + walk + " (" + mib.size() + " values)");
	}

	/** Starts the agent for the family folder (walk file familyDir/snmp.walk) on UDP 127.0.0.1:port. */
	public static SnmpDevice start(Path familyDir, int port) throws IOException {
		return new SnmpDevice(familyDir, port);
	}

	@Override
	public int getPort() {
		return port;
	}

	@Override
	public void close() {
		try {
			snmp.close();
		} catch (IOException e) {
			// the socket is gone either way
		}
	}

	// ---- walk file ----

	private void load(List<String> lines) {
		String oid = null;
		StringBuilder value = null;
		for (String line : lines) {
			Matcher c = COMMUNITY.matcher(line);
			if (c.matches()) {
				communities.add(c.group(1));
				continue;
			}
			if (line.startsWith("#")) {
				continue;
			}
			Matcher m = LINE.matcher(line);
			if (m.matches()) {
				put(oid, value);
				oid = m.group(1);
				value = new StringBuilder(m.group(2));
			} else if (value != null) {
				value.append('\n').append(line);
			}
		}
		put(oid, value);
	}

	private void put(String oid, StringBuilder text) {
		if (oid == null) {
			return;
		}
		try {
			Variable v = parse(text.toString().trim());
			if (v != null) {
				mib.put(new OID(oid.startsWith(".") ? oid.substring(1) : oid), v);
			}
		} catch (RuntimeException e) {
			LOG.warning(name + ": skipped walk line " + oid + " = " + text + ": " + e.getMessage());
		}
	}

	private static Variable parse(String text) {
		if (text.startsWith("\"")) {
			return new OctetString(unquote(text));
		}
		int colon = text.indexOf(':');
		if (colon < 0) {
			return null;
		}
		String type = text.substring(0, colon).trim();
		String v = text.substring(colon + 1).trim();
		switch (type) {
		case "STRING":
			return new OctetString(v.startsWith("\"") ? unquote(v) : v);
		case "Hex-STRING":
			return hex(v);
		case "INTEGER":
			Matcher p = IN_PARENS.matcher(v);
			return new Integer32(Integer.parseInt(p.find() ? p.group(1) : number(v)));
		case "Gauge32":
			return new Gauge32(Long.parseLong(number(v)));
		case "Unsigned32":
			return new UnsignedInteger32(Long.parseLong(number(v)));
		case "Counter32":
			return new Counter32(Long.parseLong(number(v)));
		case "Counter64":
			return new Counter64(new BigInteger(number(v)).longValue());
		case "Timeticks":
			Matcher t = IN_PARENS.matcher(v);
			return new TimeTicks(Long.parseLong(t.find() ? t.group(1) : number(v)));
		case "OID":
			return new OID(v.startsWith(".") ? v.substring(1) : v);
		case "IpAddress":
			return new IpAddress(v);
		default:
			return null;
		}
	}

	private static String number(String v) {
		Matcher m = NUMBER.matcher(v);
		if (!m.find()) {
			throw new IllegalArgumentException("no number in " + v);
		}
		return m.group();
	}

	private static String unquote(String v) {
		int end = v.endsWith("\"") && v.length() > 1 ? v.length() - 1 : v.length();
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < end; i++) {
			char ch = v.charAt(i);
			if (ch == '\\' && i + 1 < end) {
				ch = v.charAt(++i);
			}
			sb.append(ch);
		}
		return sb.toString();
	}

	private static OctetString hex(String v) {
		String digits = v.replaceAll("\\s+", "");
		byte[] b = new byte[digits.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
		}
		return new OctetString(b);
	}

	// ---- answering ----

	@Override
	public <A extends Address> void processPdu(CommandResponderEvent<A> e) {
		PDU req = e.getPDU();
		int model = e.getMessageProcessingModel();
		if (req == null || (model != MessageProcessingModel.MPv1 && model != MessageProcessingModel.MPv2c)) {
			return;
		}
		String community = new String(e.getSecurityName(), StandardCharsets.ISO_8859_1);
		if (!communities.contains(community)) {
			LOG.fine(name + ": no answer to community " + community);
			return;
		}
		e.setProcessed(true);
		boolean v1 = model == MessageProcessingModel.MPv1;
		PDU resp = v1 ? new PDUv1() : new PDU();
		resp.setType(PDU.RESPONSE);
		resp.setRequestID(req.getRequestID());
		switch (req.getType()) {
		case PDU.GET:
			get(req, resp, v1);
			break;
		case PDU.GETNEXT:
			getNext(req, resp, v1);
			break;
		case PDU.GETBULK:
			getBulk(req, resp, e.getMaxSizeResponsePDU());
			break;
		default:
			fail(req, resp, v1 ? PDU.noSuchName : PDU.noAccess, 1);
		}
		LOG.fine(name + ": " + PDU.getTypeString(req.getType()) + " " + req.getVariableBindings() + " -> " + resp.getVariableBindings());
		try {
			e.getMessageDispatcher().returnResponsePdu(model, e.getSecurityModel(), e.getSecurityName(), e.getSecurityLevel(), resp,
					e.getMaxSizeResponsePDU(), e.getStateReference(), new StatusInformation());
		} catch (Exception ex) {
			LOG.log(Level.WARNING, name + ": can't send the answer", ex);
		}
	}

	private void get(PDU req, PDU resp, boolean v1) {
		for (int i = 0; i < req.size(); i++) {
			OID oid = req.get(i).getOid();
			Variable v = mib.get(oid);
			if (v != null && !(v1 && v instanceof Counter64)) {
				resp.add(new VariableBinding(oid, v));
			} else if (v1) {
				fail(req, resp, PDU.noSuchName, i + 1);
				return;
			} else {
				resp.add(new VariableBinding(oid, hasParent(oid) ? Null.noSuchInstance : Null.noSuchObject));
			}
		}
	}

	private void getNext(PDU req, PDU resp, boolean v1) {
		for (int i = 0; i < req.size(); i++) {
			OID oid = req.get(i).getOid();
			Map.Entry<OID, Variable> next = next(oid, v1);
			if (next != null) {
				resp.add(new VariableBinding(next.getKey(), next.getValue()));
			} else if (v1) {
				fail(req, resp, PDU.noSuchName, i + 1);
				return;
			} else {
				resp.add(new VariableBinding(oid, Null.endOfMibView));
			}
		}
	}

	private void getBulk(PDU req, PDU resp, int maxSize) {
		int limit = (maxSize > 0 ? maxSize : 65535) - 100;
		int size = 0;
		int nonRepeaters = Math.max(0, Math.min(req.getNonRepeaters(), req.size()));
		for (int i = 0; i < nonRepeaters; i++) {
			OID oid = req.get(i).getOid();
			Map.Entry<OID, Variable> next = next(oid, false);
			VariableBinding vb = next != null ? new VariableBinding(next.getKey(), next.getValue()) : new VariableBinding(oid, Null.endOfMibView);
			resp.add(vb);
			size += vb.getBERLength();
		}
		List<OID> current = new ArrayList<>();
		for (int i = nonRepeaters; i < req.size(); i++) {
			current.add(req.get(i).getOid());
		}
		for (int r = 0; r < Math.max(0, req.getMaxRepetitions()) && !current.isEmpty(); r++) {
			boolean allAtEnd = true;
			for (int j = 0; j < current.size(); j++) {
				Map.Entry<OID, Variable> next = next(current.get(j), false);
				VariableBinding vb;
				if (next != null) {
					vb = new VariableBinding(next.getKey(), next.getValue());
					current.set(j, next.getKey());
					allAtEnd = false;
				} else {
					vb = new VariableBinding(current.get(j), Null.endOfMibView);
				}
				size += vb.getBERLength();
				if (size > limit && resp.size() > 0) {
					return;
				}
				resp.add(vb);
			}
			if (allAtEnd) {
				return;
			}
		}
	}

	private Map.Entry<OID, Variable> next(OID oid, boolean v1) {
		Map.Entry<OID, Variable> e = mib.higherEntry(oid);
		while (v1 && e != null && e.getValue() instanceof Counter64) {
			e = mib.higherEntry(e.getKey());
		}
		return e;
	}

	/** Whether a value exists below the parent of oid (the object exists, the instance does not). */
	private boolean hasParent(OID oid) {
		if (oid.size() < 2) {
			return false;
		}
		OID parent = new OID(oid.getValue(), 0, oid.size() - 1);
		Map.Entry<OID, Variable> e = mib.higherEntry(parent);
		return e != null && e.getKey().startsWith(parent);
	}

	private static void fail(PDU req, PDU resp, int status, int index) {
		resp.clear();
		resp.setType(PDU.RESPONSE);
		resp.setRequestID(req.getRequestID());
		for (int i = 0; i < req.size(); i++) {
			resp.add(new VariableBinding(req.get(i).getOid()));
		}
		resp.setErrorStatus(status);
		resp.setErrorIndex(index);
	}
}
