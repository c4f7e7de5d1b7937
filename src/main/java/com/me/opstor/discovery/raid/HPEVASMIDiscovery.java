/*
 * Checks whether an HP EVA SMI-S provider reached over WBEM lists at least one storage system that
 * has a name. discover() builds a URI from the supplied properties and enumerates
 * HPEVA_StorageSystem instances. It returns true at the first instance whose ElementName is
 * non-null, and on success writes the connection settings back into the same Properties. If
 * enumeration throws, it stores an HTML hint in errorMsg, which getErrorMsg() returns, so callers
 * read it after discover(). printOutput() logs CIM_ManagedElement and CIM_ComputerSystem instances
 * at fine level for a given client.
 */
package com.me.opstor.discovery.raid;

import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

public class HPEVASMIDiscovery implements SANDiscoveryInterface {

	static SANLogger out = new SANLogger(HPEVASMIDiscovery.class.getName());
	/**
	 * Instance state, set only when an enumeration throws with a recognised message; a later
	 * successful call does not reset it.
	 */
	private String errorMsg = "";

	@Override
	public boolean discover(Properties deviceProps) {
		out.info("[HPEVASMIDiscovery] Inside discover() method");
		boolean discovered = false;
		CIMClient client = null;
		try {
			String smiServerIP = (String) deviceProps.get("smiServerIP");
			String username = (String) deviceProps.get("smiusername");
			String password = (String) deviceProps.get("smipassword");
			String port = (String) deviceProps.get("port");
			String ssl = (String) deviceProps.get("ssl");
			// Used unless a "namespace" property is present and non-blank; a whitespace-only value
			// keeps this default.
			String namespace = "root/eva";
			if(deviceProps.get("namespace") !=null && !"".equals(deviceProps.get("namespace").toString().trim())){
				namespace = (String) deviceProps.get("namespace");
			}
			String timeout = (String) deviceProps.get("timeout");
			String protocol = "https";
			if (ssl.equalsIgnoreCase("Disabled")) {
				protocol = "http";
			}
			String uri = protocol + "://" + smiServerIP + ":" + port + "/" + namespace;
			out.info("[HPEVASMIDiscovery] URI :: " + uri);

			CIMNameSpace ns = new CIMNameSpace(uri);
			out.fine("[HPEVASMIDiscovery] CIM Namespace PARAMS ::  Host- " + ns.getHost() + "  Port- " + ns.getPort()
					+ " Scheme- " + ns.getScheme() + "  NameSpace- " + ns.getNameSpace());

			UserPrincipal principal = new UserPrincipal(username);
			PasswordCredential credential = new PasswordCredential(password);
			client = new CIMClient(ns, principal, credential);

			Enumeration en = null;
			// The inner try keeps enumeration errors apart from setup errors so they can be
			// matched to a user hint; after a failure en stays null and the null branch below logs
			// it.
			try {
				en = client.enumerateInstances(new CIMObjectPath("HPEVA_StorageSystem"), true, false);
			} catch (Exception ex) {
				out.warning("[HPEVASMIDiscovery] [SSL " + ssl + "] Problem while communicating through " + protocol + ". Error Message :: " + ex.getMessage());
				// Messages are tested in this order, and one that matches none leaves errorMsg
				// unchanged.
				if (ex.getMessage().indexOf("CIMCLIENT_ERR_CONNECTION_FAILED") != -1) {
					errorMsg = "<br/><ol><STRONG>" + NmsUtil.GetString("opstor.server.discovery.error.checklist") + "</STRONG>" + "<li>"
							+ NmsUtil.GetString("opstor.server.discovery.smierror1") + "</li><li>"
							+ NmsUtil.GetString("opstor.server.discovery.smierror2") + "</li></ol>";
				} else if (ex.getMessage().indexOf("CIM_ERR_ACCESS_DENIED") != -1) {
					errorMsg = "<br/>" + NmsUtil.GetString("opstor.server.discovery.smierror3");
				} else if (ex.getMessage().indexOf("CIM_ERR_INVALID_NAMESPACE") != -1) {
					errorMsg = "<br/>" + NmsUtil.GetString("opstor.server.discovery.smierror4");
				} else if (ex.getMessage().indexOf("XMLERROR") != -1) {
					errorMsg = "<STRONG>" + NmsUtil.GetString("opstor.server.discovery.error.checklist") + "<align='left'></STRONG><ol>"
							+ "<li>" + NmsUtil.GetString("opstor.server.discovery.smierror1") + "</li><li>"
							+ NmsUtil.GetString("opstor.server.discovery.smierror2") + " </li><li>"
							+ NmsUtil.GetString("opstor.server.discovery.smierror3") + "</li><li>"
							+ NmsUtil.GetString("opstor.server.discovery.smierror4") + " </li></ol></align>";
				}
				out.throwing(ex);
			}
			if (en == null) {
				out.warning("[HPEVASMIDiscovery] No Instances for HPEVA_StorageSystem. Client returns NULL.");
			} else if (en.hasMoreElements()) {
				while (en.hasMoreElements()) {
					CIMInstance inst = (CIMInstance) en.nextElement();
					Vector cimPropVec = inst.getProperties();
					// Only the first ElementName property of an instance is looked at; a non-null
					// value marks success and the break ends the property scan.
					for (int i = 0; i < cimPropVec.size(); i++) {
						CIMProperty nameProp = (CIMProperty) cimPropVec.elementAt(i);
						if (nameProp.getName().equals("ElementName") && nameProp.getValue() != null) {
							out.info("[HPEVASMIDiscovery] HPEVA_StorageSystem :: Element Name- "
									+ nameProp.getValue().toString());
							discovered = true;
							break;
						}
					}
					// Also ends the outer loop, so later systems are not examined.
					if (discovered) {
						break;
					}
				}
				if (discovered) {
					// Hands the settings back to the caller; the namespace is stored under the key
					// "nameSpace", not the "namespace" key it was read from.
					deviceProps.setProperty("smiusername", username);
					deviceProps.setProperty("smipassword", password);
					deviceProps.setProperty("nameSpace", namespace);
					deviceProps.setProperty("timeout", timeout);
					deviceProps.setProperty("port", port);
					deviceProps.setProperty("ssl", ssl);
				} else {
					out.warning("[HPEVASMIDiscovery] Discovery Failed : Possible cases: "
							+ "Element Name not found for any system or "
							+ "No Systems Available in this HP SMI Provider");
				}
			} else {
				out.warning("[HPEVASMIDiscovery] No Instances for HPEVA_StorageSystem. Client returns EMPTY");
			}
		} catch (Exception e) {
			out.warning("[HPEVASMIDiscovery] Can not establish connection with HP SMI Provider :: " + e.getMessage());
			out.throwing(e);
		} finally {
			// Runs on every path once the client exists, failures included; a close error is only
			// logged and does not change the returned result.
			if (client != null) {
				try {
					client.close();
				} catch (Exception e) {
					out.warning("[HPEVASMIDiscovery] Problem while closing CIM Client");
					out.throwing(e);
				}
			}
		}
		out.info("[HPEVASMIDiscovery] HP EVA SMI-S Discovery completed successfully :: " + discovered);
		return discovered;
	}

	private void printOutput(CIMClient client) {
		try {
			// Each enumeration has its own try, so a failure on CIM_ManagedElement still lets
			// CIM_ComputerSystem be logged; errors are logged, never thrown.
			Enumeration en = client.enumerateInstances(new CIMObjectPath("CIM_ManagedElement"), true, false);
			if (en == null) {
				out.fine("[HPEVASMIDiscovery] Print Output : NO Classes/Instances for CIM_ManagedElement");
			} else {
				while (en.hasMoreElements()) {
					CIMInstance cl = (CIMInstance) en.nextElement();
					out.fine("[HPEVASMIDiscovery] ManagedElement INSTANCE :: \n" + cl);
				}
			}
		} catch (Exception e) {
			out.warning("[HPEVASMIDiscovery] Exception while logging the Managed Element output " + e.getMessage());
		}

		try {
			Enumeration en = client.enumerateInstances(new CIMObjectPath("CIM_ComputerSystem"), true, false);
			if (en == null) {
				out.warning("Print Output : NO Classes/Instances for CIM_ComputerSystem");
			} else {
				while (en.hasMoreElements()) {
					CIMInstance cl = (CIMInstance) en.nextElement();
					out.fine("[HPEVASMIDiscovery] ComputerSystem INSTANCE :" + cl);
				}
			}
		} catch (Exception e) {
			out.warning("[HPEVASMIDiscovery] Exception while logging the Computer System output " + e.getMessage());
		}
	}

	/**
	 * Returns the HTML hint from discover(); it is useful after a call that returned false because
	 * enumeration threw.
	 */
	public String getErrorMsg() {
		return this.errorMsg;
	}
}
