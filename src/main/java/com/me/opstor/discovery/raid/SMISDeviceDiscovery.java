/*
 * Discovers a device through an SMI-S (CIM) provider. It builds a URL from the smiServerIP, port,
 * ssl and namespace properties, connects with the smiusername and smipassword credentials, and
 * enumerates instances of the class named by smiDiscoveryObj. Discovery succeeds when any instance
 * has a property named by smiDiscoveryProp with a non-null value. A failed enumeration is mapped,
 * by the text of its message, to a localized HTML errorMsg. The client is closed in finally
 * whenever it was created.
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

public class SMISDeviceDiscovery implements SANDiscoveryInterface {

	static SANLogger out = new SANLogger(SMISDeviceDiscovery.class.getName());
	private String errorMsg = "";

	@Override
	public boolean discover(Properties deviceProps) {

		out.info("[SMISDeviceDiscovery] Inside discover() method");

		boolean discovered = false;
		CIMClient client = null;

		try {

			String smiServerIP = (String) deviceProps.get("smiServerIP");
			String username = (String) deviceProps.get("smiusername");
			String password = (String) deviceProps.get("smipassword");
			String port = (String) deviceProps.get("port");
			String ssl = (String) deviceProps.get("ssl");
			String namespace = (String) deviceProps.get("namespace");
			String smiDiscObj = (String) deviceProps.get("smiDiscoveryObj");
			String smiDiscProp = (String) deviceProps.get("smiDiscoveryProp");
			String protocol = "https";

			// The scheme is https unless ssl is "Disabled" in any letter case. A missing ssl
			// property throws here and ends discovery through the outer catch with false.
			if (ssl.equalsIgnoreCase("Disabled")) {
				protocol = "http";
			}

			// Build the CIM server URI and open the connection

			String uri = protocol + "://" + smiServerIP + ":" + port + "/"
					+ namespace;

			out.info("[SMISDeviceDiscovery] URI :: " + uri);

			CIMNameSpace ns = new CIMNameSpace(uri);

			out.fine("[SMISDeviceDiscovery] CIM Namespace PARAMS ::  Host- "
					+ ns.getHost() + "  Port- " + ns.getPort() + " Scheme- "
					+ ns.getScheme() + "  NameSpace- " + ns.getNameSpace());

			UserPrincipal principal = new UserPrincipal(username);
			PasswordCredential credential = new PasswordCredential(password);

			client = new CIMClient(ns, principal, credential);

			Enumeration en = null;

			// Enumeration failures are handled here, not in the outer catch, so that a specific
			// errorMsg can be chosen; en then stays null and the check below logs it.
			try {

				en = client.enumerateInstances(new CIMObjectPath(smiDiscObj),
						true, false);
			} catch (Exception ex) {

				out.warning("[SMISDeviceDiscovery] [SSL " + ssl
						+ "] Problem while communicating through " + protocol
						+ ". Error Message :: " + ex.getMessage());

				// The first matching marker wins, in this order: connection failed, access denied,
				// invalid namespace, XML error. A message with none of them leaves errorMsg
				// unchanged. A null message makes indexOf throw, which the outer catch turns into
				// false.
				if (ex.getMessage().indexOf("CIMCLIENT_ERR_CONNECTION_FAILED") != -1) {
					errorMsg = "<br/><ol><STRONG>"
							+ NmsUtil
									.GetString("opstor.server.discovery.error.checklist")
							+ "</STRONG><li>"
							+ NmsUtil
									.GetString("opstor.server.discovery.smierror1")
							+ "</li><li>"
							+ NmsUtil
									.GetString("opstor.server.discovery.smierror2")
							+ "</li></ol>";
				} else if (ex.getMessage().indexOf("CIM_ERR_ACCESS_DENIED") != -1) {
					errorMsg = "<br/>"
							+ NmsUtil
									.GetString("opstor.server.discovery.smierror3");

				} else if (ex.getMessage().indexOf(
						"CIM_ERR_INVALID_NAMESPACE") != -1) {
					errorMsg = "<br/>"
							+ NmsUtil
									.GetString("opstor.server.discovery.smierror4");

				} else if (ex.getMessage().indexOf("XMLERROR") != -1) {
					errorMsg = "<STRONG>"
							+ NmsUtil
									.GetString("opstor.server.discovery.error.checklist")
							+ "<align='left'></STRONG><ol><li>"
							+ NmsUtil
									.GetString("opstor.server.discovery.smierror1")
							+ "</li><li>"
							+ NmsUtil
									.GetString("opstor.server.discovery.smierror2")
							+ " </li><li>"
							+ NmsUtil
									.GetString("opstor.server.discovery.smierror3")
							+ "</li><li>"
							+ NmsUtil
									.GetString("opstor.server.discovery.smierror4")
							+ " </li></ol></align>";
				}

				out.throwing(ex);
			}

			// Three failure outcomes are logged separately: no enumeration, an empty one, and
			// instances that lack the discovery property.
			if (en == null) {
				out.warning("[SMISDeviceDiscovery] No Instances for "
						+ smiDiscObj + ". Client returns NULL");
			} else if (en.hasMoreElements()) {
				while (en.hasMoreElements()) {
					CIMInstance inst = (CIMInstance) en.nextElement();
					Vector cimPropVec = inst.getProperties();

					// Property names must match smiDiscProp exactly, case included. A matching
					// property with a null value is skipped and the scan goes on.
					for (int i = 0; i < cimPropVec.size(); i++) {
						CIMProperty nameProp = (CIMProperty) cimPropVec
								.elementAt(i);
						if (nameProp.getName().equals(smiDiscProp) && nameProp.getValue() != null) {
							out.info("[SMISDeviceDiscovery] Discovery Object- "
									+ smiDiscObj
									+ "  Discovery Property- "
									+ smiDiscProp
									+ "   Value- "
									+ nameProp.getValue().toString());

							discovered = true;
							break;
						}
					}

					// Stops at the first instance that passes the test, so later instances are not
					// read.
					if (discovered) {
						break;
					}
				}

				if (discovered) {
					discovered = true;
				} else {
					out.info("[SMISDeviceDiscovery] Discovery Failed : Possible cases: "
							+ smiDiscProp
							+ " not found for any system or No systems available in this provider "
							+ smiServerIP);
				}
			} else {
				out.warning("[SMISDeviceDiscovery] No Instances for "
						+ smiDiscObj + ". Client returns EMPTY");
			}

		} catch (Exception e) {
			out.warning("[SMISDeviceDiscovery] Can not establish connection with SMI Provider : "
					+ e.getMessage());
			out.throwing(e);
		} finally {
			// client is null when the failure happened before the CIMClient was created, for
			// example with a missing ssl property.
			if (client != null) {
				try {
					client.close();
				} catch (Exception e) {
					out.warning("[SMISDeviceDiscovery] Problem while closing CIM Client");
					out.throwing(e);
				}
			}
		}

		out.info("[SMISDeviceDiscovery] Discovery completed successfully :: "
				+ discovered);

		return discovered;
	}

	@Override
	public String getErrorMsg() {
		return this.errorMsg;
	}
}
