/* Stand-in for the SNMP client library's request bean (com.adventnet.snmp.beans.SnmpTarget): sends real
 * GET, GETNEXT, SET and table walks (GETNEXT for v1, GETBULK for v2c/v3) through SNMP4J to the agent at the
 * target host and port. Versions are given as on the wire: 0 = v1, 1 = v2c, 3 = v3 (USM user, MD5 = 21 /
 * SHA = 22 authentication, DES = 50 / AES-128 = 49 privacy, security level 0, 1 or 3). Timeouts are in
 * seconds. OIDs are accepted with or without a leading dot.
 * A failed request returns null and leaves its reason in getErrorCode (the agent's error-status, 22 when the
 * request timed out, -1 for other failures), getExceptionCode (128 noSuchObject, 129 noSuchInstance, 130
 * endOfMibView) and getErrorString. With attemptPartial, a multi-OID GET/GETNEXT keeps the values that came
 * back and has null where one failed. Table walks return one row per table index, columns in the order of
 * the OID list; with attemptComplete, rows where a column has no value (holes) are kept with null there,
 * without it they are left out. */
package com.adventnet.snmp.beans;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import org.snmp4j.AbstractTarget;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

public class SnmpTarget {
	private static final Logger LOG = Logger.getLogger(SnmpTarget.class.getName());
	/** The session of targets made without one; its socket lives as long as the program. */
	private static final SnmpSession SHARED_SESSION = new SnmpSession("SnmpTarget");

	public static final int TIMEOUT_ERROR = 22;
	private static final int MD5_AUTH = 21;
	private static final int SHA_AUTH = 22;
	private static final int DES_PRIV = 50;

	private final SnmpSession session;
	private String host = "127.0.0.1";
	private int port = 161;
	private String community = "public";
	private String writeCommunity;
	private int version = 0;
	private int timeout = 5;
	private int retries = 0;
	private String[] oids = new String[0];
	private boolean attemptPartial = false;
	private boolean attemptComplete = false;
	private boolean validateUser = false;

	private String principal;
	private int authProtocol = 0;
	private String authPassword;
	private int privProtocol = 0;
	private String privPassword;
	private int securityLevel = -1;
	private String contextName = "";
	private byte[] engineId;

	private int errorCode = 0;
	private int exceptionCode = 0;
	private String errorString = "";

	public SnmpTarget() {
		this(SHARED_SESSION, null);
	}

	public SnmpTarget(SnmpSession session, MibOperations mibOps) {
		this.session = session != null ? session : SHARED_SESSION;
	}

	// ---- settings ----

	public void setTargetHost(String host) {
		this.host = host;
	}


	public void setTargetPort(int port) {
		this.port = port;
	}

	public int getTargetPort() {
		return port;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getCommunity() {
		return community;
	}


	/** 0 = v1, 1 = v2c, 3 = v3. */
	public void setSnmpVersion(int version) {
		this.version = version;
	}


	/** Seconds to wait for each try. */
	public void setTimeout(int seconds) {
		this.timeout = seconds;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public int getRetries() {
		return retries;
	}

	public void setObjectID(String oid) {
		oids = oid == null ? new String[0] : new String[] { oid };
	}

	public void setObjectIDList(String[] oidList) {
		oids = oidList == null ? new String[0] : oidList.clone();
	}


	public void setSnmpOID(SnmpOID oid) {
		oids = oid == null ? new String[0] : new String[] { oid.toString() };
	}

	public void setSnmpOIDList(SnmpOID[] oidList) {
		if (oidList == null) {
			oids = new String[0];
			return;
		}
		oids = new String[oidList.length];
		for (int i = 0; i < oidList.length; i++) {
			oids[i] = oidList[i].toString();
		}
	}

	public void setAttemptPartial(boolean attemptPartial) {
		this.attemptPartial = attemptPartial;
	}

	public void setAttemptComplete(boolean attemptComplete) {
		this.attemptComplete = attemptComplete;
	}

	/** v3: the USM user name. */
	public void setPrincipal(String principal) {
		this.principal = principal;
		engineId = null;
	}

	/** v3: 21 = MD5, 22 = SHA. */
	public void setAuthProtocol(int authProtocol) {
		this.authProtocol = authProtocol;
		engineId = null;
	}

	public void setAuthPassword(String authPassword) {
		this.authPassword = authPassword;
		engineId = null;
	}

	/** v3: 50 = DES, 49 = AES-128. */
	public void setPrivProtocol(int privProtocol) {
		this.privProtocol = privProtocol;
		engineId = null;
	}

	public void setPrivPassword(String privPassword) {
		this.privPassword = privPassword;
		engineId = null;
	}

	/** v3: 0 = noAuthNoPriv, 1 = authNoPriv, 3 = authPriv. */
	public void setSecurityLevel(byte securityLevel) {
		this.securityLevel = securityLevel;
		engineId = null;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName == null ? "" : contextName;
	}

	/** v3: when set, the user is checked against the agent (engine discovery and a first GET) in
	 * create_v3_tables, so that wrong credentials show at once in the error string. */
	public void validateUser(boolean validate) {
		this.validateUser = validate;
	}

	/** v3: discovers the agent's engine ID and adds the user, localized for that engine, to the session's
	 * user table. Returns false (with the reason in the error string) when that fails. */
	public boolean create_v3_tables() {
		clearError();
		engineId = null;
		if (!setUpV3()) {
			return false;
		}
		if (validateUser) {
			String[] saved = oids;
			oids = new String[] { ".1.3.6.1.2.1.1.2.0" };
			SnmpVarBind[] vb = getBindings(PDU.GET);
			oids = saved;
			if (vb == null) {
				engineId = null;
				return false;
			}
		}
		return true;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}

	public String getErrorString() {
		return errorString;
	}

	/** Forgets the OIDs and results of this target; the session's socket stays with the session. */
	public void releaseResources() {
		oids = new String[0];
		engineId = null;
	}

	// ---- requests ----

	/** GET of the first OID: the printable value, or null. */
	public String snmpGet() {
		SnmpVarBind vb = snmpGetVariableBinding();
		return vb == null ? null : vb.getVariable().toString();
	}

	/** GET of the first OID. */
	public SnmpVarBind snmpGetVariableBinding() {
		if (oids.length == 0) {
			clearError();
			setError(-1, "no OID set");
			return null;
		}
		String[] saved = oids;
		oids = new String[] { saved[0] };
		SnmpVarBind[] vbs = getBindings(PDU.GET);
		oids = saved;
		return vbs == null ? null : vbs[0];
	}

	public SnmpVar[] snmpGetVariables() {
		return variablesOf(snmpGetVariableBindings());
	}

	public SnmpVarBind[] snmpGetVariableBindings() {
		return getBindings(PDU.GET);
	}

	/** GETNEXT of the OID list; the list then moves on to the OIDs returned, so that calling again reads
	 * the next row. */
	public SnmpVar[] snmpGetNextVariables() {
		return variablesOf(snmpGetNextVariableBindings());
	}

	public SnmpVarBind[] snmpGetNextVariableBindings() {
		SnmpVarBind[] vbs = getBindings(PDU.GETNEXT);
		if (vbs != null) {
			for (int i = 0; i < vbs.length; i++) {
				if (vbs[i] != null) {
					oids[i] = vbs[i].getObjectID().toString();
				}
			}
		}
		return vbs;
	}

	/** SET of the OID list to the given values (in the same order); returns the values the agent sent back. */
	public SnmpVar[] snmpSetVariables(SnmpVar[] values) throws SnmpException {
		clearError();
		if (values == null || values.length != oids.length) {
			throw new SnmpException("number of values does not match the number of OIDs");
		}
		List<VariableBinding> vbs = new ArrayList<>();
		for (int i = 0; i < oids.length; i++) {
			OID oid = toOID(oids[i]);
			if (oid == null) {
				throw new SnmpException(errorString);
			}
			vbs.add(new VariableBinding(oid, values[i].toVariable()));
		}
		PDU resp = send(PDU.SET, vbs);
		if (resp == null) {
			throw new SnmpException(errorString);
		}
		if (resp.getErrorStatus() != 0) {
			setError(resp.getErrorStatus(), resp.getErrorStatusText() + " (index " + resp.getErrorIndex() + ")");
			throw new SnmpException(errorString);
		}
		SnmpVar[] out = new SnmpVar[resp.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = new SnmpVar(resp.get(i).getVariable());
		}
		return out;
	}

	/** Walks the table whose columns are the OID list: [row][column], or null when nothing came back. */
	public SnmpVarBind[][] snmpGetAllVariableBindings() {
		clearError();
		if (oids.length == 0) {
			setError(-1, "no OID set");
			return null;
		}
		OID[] columns = new OID[oids.length];
		for (int i = 0; i < oids.length; i++) {
			columns[i] = toOID(oids[i]);
			if (columns[i] == null) {
				return null;
			}
		}
		AbstractTarget<UdpAddress> target = makeTarget(false);
		if (target == null) {
			return null;
		}
		DefaultPDUFactory factory = new DefaultPDUFactory(version == 0 ? PDU.GETNEXT : PDU.GETBULK);
		factory.setMaxRepetitions(10);
		if (version == 3) {
			factory.setContextName(new OctetString(contextName));
		}
		List<TableEvent> events;
		try {
			events = new TableUtils(session.getSnmp(), factory).getTable(target, columns, null, null);
		} catch (SnmpException e) {
			setError(-1, e.getMessage());
			return null;
		}
		List<SnmpVarBind[]> rows = new ArrayList<>();
		for (TableEvent ev : events) {
			if (ev.isError()) {
				if (version == 0 && ev.getStatus() == PDU.noSuchName) {
					break; // a v1 agent answers noSuchName at the end of its MIB: the walk is over
				}
				if (ev.getStatus() == TableEvent.STATUS_TIMEOUT) {
					setError(TIMEOUT_ERROR, "Request timed out to " + host + ":" + port);
				} else if (ev.getReportPDU() != null) {
					setError(-1, reportText(ev.getReportPDU()));
				} else {
					setError(-1, ev.getErrorMessage());
				}
				LOG.fine("walk of " + oids[0] + " on " + host + ":" + port + " failed: " + errorString);
				return null;
			}
			VariableBinding[] cols = ev.getColumns();
			if (cols == null) {
				continue;
			}
			SnmpVarBind[] row = new SnmpVarBind[oids.length];
			boolean hole = false;
			for (int c = 0; c < row.length; c++) {
				VariableBinding vb = c < cols.length ? cols[c] : null;
				if (vb == null || vb.isException()) {
					hole = true;
				} else {
					row[c] = toVarBind(vb);
				}
			}
			if (!hole || attemptComplete) {
				rows.add(row);
			}
		}
		if (rows.isEmpty()) {
			setError(errorCode, "no rows in the table at " + oids[0]);
			return null;
		}
		return rows.toArray(new SnmpVarBind[0][]);
	}

	public SnmpVar[][] snmpGetAllVariables() {
		SnmpVarBind[][] table = snmpGetAllVariableBindings();
		if (table == null) {
			return null;
		}
		SnmpVar[][] out = new SnmpVar[table.length][];
		for (int i = 0; i < table.length; i++) {
			out[i] = variablesOf(table[i]);
		}
		return out;
	}

	// ---- inner workings ----

	private static SnmpVar[] variablesOf(SnmpVarBind[] vbs) {
		if (vbs == null) {
			return null;
		}
		SnmpVar[] out = new SnmpVar[vbs.length];
		for (int i = 0; i < vbs.length; i++) {
			out[i] = vbs[i] == null ? null : vbs[i].getVariable();
		}
		return out;
	}

	private static SnmpVarBind toVarBind(VariableBinding vb) {
		return new SnmpVarBind(new SnmpOID(vb.getOid().getValue()), new SnmpVar(vb.getVariable()));
	}

	private OID toOID(String oid) {
		try {
			return new OID(new SnmpOID(oid).toIntArray());
		} catch (IllegalArgumentException e) {
			setError(-1, "bad OID " + oid + ": " + e.getMessage());
			return null;
		}
	}

	/** GET or GETNEXT of all OIDs of the list, one value per OID, or null. */
	private SnmpVarBind[] getBindings(int type) {
		clearError();
		if (oids.length == 0) {
			setError(-1, "no OID set");
			return null;
		}
		SnmpVarBind[] out = new SnmpVarBind[oids.length];
		List<Integer> pending = new ArrayList<>();
		List<VariableBinding> vbs = new ArrayList<>();
		for (int i = 0; i < oids.length; i++) {
			OID oid = toOID(oids[i]);
			if (oid == null) {
				return null;
			}
			pending.add(i);
			vbs.add(new VariableBinding(oid));
		}
		boolean got = false;
		while (!pending.isEmpty()) {
			PDU resp = send(type, vbs);
			if (resp == null) {
				return null;
			}
			int status = resp.getErrorStatus();
			if (status != 0) {
				int idx = resp.getErrorIndex();
				setError(status, resp.getErrorStatusText() + (idx > 0 && idx <= pending.size() ? " for " + oids[pending.get(idx - 1)] : ""));
				if (!attemptPartial || idx < 1 || idx > pending.size()) {
					return null;
				}
				// leave out the OID the agent refused and ask again for the others
				pending.remove(idx - 1);
				vbs.remove(idx - 1);
				continue;
			}
			for (int k = 0; k < resp.size() && k < pending.size(); k++) {
				VariableBinding vb = resp.get(k);
				if (vb.isException()) {
					exceptionCode = vb.getSyntax();
					errorString = vb.getVariable().toString() + " for " + oids[pending.get(k)];
					if (!attemptPartial) {
						return null;
					}
				} else {
					out[pending.get(k)] = toVarBind(vb);
					got = true;
				}
			}
			break;
		}
		return got ? out : null;
	}

	/** Sends one request and waits for the answer; null (with the error set) on timeout or failure. */
	private PDU send(int type, List<VariableBinding> vbs) {
		AbstractTarget<UdpAddress> target = makeTarget(type == PDU.SET);
		if (target == null) {
			return null;
		}
		PDU pdu;
		if (version == 3) {
			ScopedPDU spdu = new ScopedPDU();
			spdu.setContextName(new OctetString(contextName));
			pdu = spdu;
		} else if (version == 0) {
			pdu = new PDUv1();
		} else {
			pdu = new PDU();
		}
		pdu.setType(type);
		for (VariableBinding vb : vbs) {
			pdu.add(vb);
		}
		try {
			Snmp snmp = session.getSnmp();
			ResponseEvent<UdpAddress> ev = snmp.send(pdu, target);
			PDU resp = ev == null ? null : ev.getResponse();
			if (resp == null) {
				if (ev != null && ev.getError() != null) {
					setError(-1, ev.getError().getMessage());
				} else {
					setError(TIMEOUT_ERROR, "Request timed out to " + host + ":" + port);
				}
				return null;
			}
			if (resp.getType() == PDU.REPORT) {
				setError(-1, reportText(resp));
				return null;
			}
			return resp;
		} catch (IOException | SnmpException e) {
			setError(-1, e.getMessage());
			return null;
		}
	}

	private static String reportText(PDU report) {
		if (report.size() == 0) {
			return "report from agent";
		}
		OID oid = report.get(0).getOid();
		if (sameCounter(oid, SnmpConstants.usmStatsUnknownUserNames)) {
			return "Unknown user name";
		}
		if (sameCounter(oid, SnmpConstants.usmStatsWrongDigests)) {
			return "Authentication failure (wrong digest)";
		}
		if (sameCounter(oid, SnmpConstants.usmStatsDecryptionErrors)) {
			return "Decryption error";
		}
		if (sameCounter(oid, SnmpConstants.usmStatsUnsupportedSecLevels)) {
			return "Unsupported security level";
		}
		return "report from agent: " + oid;
	}

	private static boolean sameCounter(OID a, OID b) {
		return a.startsWith(b) || b.startsWith(a);
	}

	private UdpAddress address() {
		if (host == null || host.isEmpty()) {
			setError(-1, "no target host");
			return null;
		}
		try {
			return new UdpAddress(InetAddress.getByName(host), port);
		} catch (UnknownHostException e) {
			setError(-1, "unknown host " + host);
			return null;
		}
	}

	private AbstractTarget<UdpAddress> makeTarget(boolean write) {
		UdpAddress addr = address();
		if (addr == null) {
			return null;
		}
		AbstractTarget<UdpAddress> target;
		if (version == 3) {
			if (engineId == null && !setUpV3()) {
				return null;
			}
			UserTarget<UdpAddress> ut = new UserTarget<>();
			ut.setSecurityName(new OctetString(principal));
			ut.setSecurityLevel(snmp4jLevel());
			ut.setAuthoritativeEngineID(engineId);
			ut.setVersion(SnmpConstants.version3);
			target = ut;
		} else {
			String comm = write && writeCommunity != null ? writeCommunity : community;
			CommunityTarget<UdpAddress> ct = new CommunityTarget<>();
			ct.setCommunity(new OctetString(comm == null ? "" : comm));
			ct.setVersion(version == 0 ? SnmpConstants.version1 : SnmpConstants.version2c);
			target = ct;
		}
		target.setAddress(addr);
		target.setTimeout(Math.max(1, timeout) * 1000L);
		target.setRetries(Math.max(0, retries));
		return target;
	}

	private int level() {
		if (securityLevel >= 0) {
			return securityLevel;
		}
		if (privPassword != null && !privPassword.isEmpty()) {
			return 3;
		}
		return authPassword != null && !authPassword.isEmpty() ? 1 : 0;
	}

	private int snmp4jLevel() {
		switch (level()) {
		case 3:
			return SecurityLevel.AUTH_PRIV;
		case 1:
			return SecurityLevel.AUTH_NOPRIV;
		default:
			return SecurityLevel.NOAUTH_NOPRIV;
		}
	}

	/** Finds the agent's engine ID and puts the user, for that engine, in the session's USM. */
	private boolean setUpV3() {
		if (principal == null || principal.isEmpty()) {
			setError(-1, "no SNMPv3 user name");
			return false;
		}
		UdpAddress addr = address();
		if (addr == null) {
			return false;
		}
		try {
			Snmp snmp = session.getSnmp();
			byte[] id = snmp.discoverAuthoritativeEngineID(addr, Math.max(1, timeout) * 1000L * (Math.max(0, retries) + 1));
			if (id == null) {
				setError(TIMEOUT_ERROR, "SNMPv3 engine discovery timed out to " + host + ":" + port);
				return false;
			}
			int lvl = level();
			OID auth = null;
			OID priv = null;
			if (lvl >= 1) {
				auth = authProtocol == MD5_AUTH ? AuthMD5.ID : AuthSHA.ID;
			}
			if (lvl == 3) {
				priv = privProtocol == DES_PRIV ? PrivDES.ID : PrivAES128.ID;
			}
			UsmUser user = new UsmUser(new OctetString(principal), auth, auth == null ? null : new OctetString(authPassword),
					priv, priv == null ? null : new OctetString(privPassword));
			session.getUSM().addUser(user, new OctetString(id));
			engineId = id;
			return true;
		} catch (SnmpException | IllegalArgumentException e) {
			setError(-1, "SNMPv3 set-up failed: " + e.getMessage());
			return false;
		}
	}

	private void clearError() {
		errorCode = 0;
		exceptionCode = 0;
		errorString = "";
	}

	private void setError(int code, String text) {
		errorCode = code;
		errorString = text == null ? "" : text;
	}
}
