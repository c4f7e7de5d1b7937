/* Stand-in for the SNMP client library's session (com.adventnet.snmp.snmp2.SnmpSession): one SNMP4J engine
 * (org.snmp4j.Snmp) on a UDP socket of this machine, with SNMP v1, v2c and v3 (a USM holding the v3 users
 * that targets add), through which SnmpTarget sends its requests. Opened on first use, closed by close(). */
package com.adventnet.snmp.snmp2;

import java.io.IOException;

import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.smi.OctetString;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpSession {
	private final String name;
	private Snmp snmp;
	private USM usm;

	public SnmpSession() {
		this("SnmpSession");
	}

	public SnmpSession(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Opens the UDP socket and starts listening for responses; does nothing when already open. */
	public synchronized void open() throws SnmpException {
		if (snmp != null) {
			return;
		}
		try {
			SecurityProtocols protocols = SecurityProtocols.getInstance().addDefaultProtocols();
			protocols.addAuthenticationProtocol(new AuthMD5());
			protocols.addAuthenticationProtocol(new AuthSHA());
			usm = new USM(protocols, new OctetString(MPv3.createLocalEngineID()), 0);
			MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
			dispatcher.addMessageProcessingModel(new MPv1());
			dispatcher.addMessageProcessingModel(new MPv2c());
			dispatcher.addMessageProcessingModel(new MPv3(usm));
			Snmp s = new Snmp(dispatcher, new DefaultUdpTransportMapping());
			s.listen();
			snmp = s;
		} catch (IOException e) {
			throw new SnmpException("can't open SNMP session " + name + ": " + e.getMessage());
		}
	}

	/** The SNMP4J engine, opening the session if needed. */
	public synchronized Snmp getSnmp() throws SnmpException {
		open();
		return snmp;
	}

	/** The user-based security model of this session, where v3 users are kept. */
	public synchronized USM getUSM() throws SnmpException {
		open();
		return usm;
	}

	public synchronized void close() {
		if (snmp != null) {
			try {
				snmp.close();
			} catch (IOException e) {
				// the socket is gone either way
			}
			snmp = null;
			usm = null;
		}
	}
}
