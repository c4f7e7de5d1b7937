/*
 * Checks whether an SMI-S (CIM) provider, reached over HTTP or HTTPS, exposes at least one
 * Celerra_CelerraComputerSystem instance with a non-empty Name, and returns that as the result of
 * discover. The connection settings are read from the caller's Properties and used to build a
 * CIMClient; on success the same settings are written back into those Properties. If the
 * enumeration call throws, a localized HTML hint is chosen from the exception text and kept in
 * errorMsg, so getErrorMsg is meaningful only after discover has run. The finally block closes the
 * client whenever one was created.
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

/**
 * <h2>EMC Celerra Discovery</h2>
 * 
 */

@SuppressWarnings("unchecked")
public class EMCCelerraRaidDiscovery implements SANDiscoveryInterface {
    private static SANLogger out = new SANLogger(EMCCelerraRaidDiscovery.class.getName());
    /**
     * Starts empty and is replaced only when enumeration throws with one of the recognised error
     * markers in its message.
     */
    private String errorMsg = "";

    /* (non-Javadoc)
     * @see com.me.opstor.discovery.SANDiscoveryInterface#discover(java.util.Properties)
     */
    @Override
    public boolean discover(Properties deviceProps) {
        out.info("[EMCCelerraRaidDiscovery] Inside discover() method");

        boolean discovered = false;
        CIMClient client = null;

        try {

            String smiServerIP = (String) deviceProps.get("smiServerIP");
            String username = (String) deviceProps.get("smiusername");
            String password = (String) deviceProps.get("smipassword");
            String port = (String) deviceProps.get("port");
            String ssl = (String) deviceProps.get("ssl");
            String namespace = (String) deviceProps.get("namespace");
            String timeout = (String) deviceProps.get("timeout");

            String protocol = "https";
            // Only the value "Disabled", in any letter case, selects plain HTTP; every other ssl
            // value keeps HTTPS.
            if (ssl.equalsIgnoreCase("Disabled")) {
                protocol = "http";
            }

            // Prepare Namespace
            String uri = protocol + "://" + smiServerIP + ":" + port + "/" + namespace;
            out.info("[EMCCelerraRaidDiscovery] URI :: " + uri);

            CIMNameSpace ns = new CIMNameSpace(uri);
            out.info("[EMCCelerraRaidDiscovery] CIM Namespace PARAMS ::  Host- " + ns.getHost() + "  Port- " + ns.getPort()
                    + " Scheme- " + ns.getScheme() + "  NameSpace- " + ns.getNameSpace());

            // Create Client
            UserPrincipal principal = new UserPrincipal(username);
            // The principal and credential go straight into the client below; the plain username
            // and password are also what gets written back on success.
            PasswordCredential credential = new PasswordCredential(password);

            client = new CIMClient(ns, principal, credential);

            // Enumerate the Celerra computer systems
            Enumeration en = null;
            // A failure here is caught locally, so execution falls through to the null check below
            // with en still null.
            try {
                en = client.enumerateInstances(new CIMObjectPath("Celerra_CelerraComputerSystem"), true, false);
            } catch (Exception ex) {
                out.warning("[EMCCelerraRaidDiscovery] [SSL " + ssl + "] Problem while communicating through " + protocol
                        + ". Error Message :: " + ex.getMessage());
                // The markers are tested by substring in this order and the first match wins; a
                // message containing none of them leaves errorMsg as it was. The XMLERROR case
                // lists all four hints as one checklist.
                if (ex.getMessage().indexOf("CIMCLIENT_ERR_CONNECTION_FAILED") != -1) {
                    errorMsg = "<br/><ol><STRONG>" + NmsUtil.GetString("opstor.server.discovery.error.checklist")
                            + "</STRONG><li>" + NmsUtil.GetString("opstor.server.discovery.smierror1") + "</li><li>"
                            + NmsUtil.GetString("opstor.server.discovery.smierror2") + "</li></ol>";
                } else if (ex.getMessage().indexOf("CIM_ERR_ACCESS_DENIED") != -1) {
                    errorMsg = "<br/>" + NmsUtil.GetString("opstor.server.discovery.smierror3");
                } else if (ex.getMessage().indexOf("CIM_ERR_INVALID_NAMESPACE") != -1) {
                    errorMsg = "<br/>" + NmsUtil.GetString("opstor.server.discovery.smierror4");
                } else if (ex.getMessage().indexOf("XMLERROR") != -1) {
                    errorMsg = "<STRONG>"
                            + NmsUtil.GetString("opstor.server.discovery.error.checklist")
                            + "<align='left'></STRONG><ol><li>"
                            + NmsUtil.GetString("opstor.server.discovery.smierror1")
                            + "</li><li>"
                            + NmsUtil.GetString("opstor.server.discovery.smierror2")
                            + " </li><li>"
                            + NmsUtil.GetString("opstor.server.discovery.smierror3")
                            + "</li><li>"
                            + NmsUtil.GetString("opstor.server.discovery.smierror4")
                            + " </li></ol></align>";
                }
                out.throwing(ex);
            }
            // A null enumeration, including after a caught failure, and an empty one log different
            // warnings, but both leave discovered false.
            if (en == null) {
                out.warning("[EMCCelerraRaidDiscovery] No Instances for Celerra_CelerraComputerSystem. Client returns NULL.");
            } else if (en.hasMoreElements()) {
                String nameValue = null;
                // Scans each instance's properties for the one named "Name"; the first usable
                // value sets discovered and breaks both loops, so later systems are never
                // inspected.
                while (en.hasMoreElements()) {

                    CIMInstance inst = (CIMInstance) en.nextElement();
                    Vector cimPropVec = inst.getProperties();

                    for (int i = 0; i < cimPropVec.size(); i++) {
                        CIMProperty nameProp = (CIMProperty) cimPropVec.elementAt(i);
                        if (nameProp.getName().equals("Name")) {
                            nameValue = (nameProp.getValue() == null) ? null : nameProp.getValue().toString();
                            // A missing or empty Name skips to the next property of the same
                            // instance, and then on to the next instance.
                            if (nameValue == null || nameValue == "") {
                                continue;
                            } else {
                                out.info("[EMCCelerraRaidDiscovery] Celerra_CelerraComputerSystem :: Name- " + nameValue);
                                discovered = true;
                            }
                        }
                        if (discovered) {
                            break;
                        }
                    }
                    if (discovered) {
                        break;
                    }
                }
                // Settings are written back only on success. The namespace is stored under the key
                // "nameSpace", which differs from the "namespace" key it was read from.
                if (discovered) {
                    deviceProps.setProperty("smiusername", username);
                    deviceProps.setProperty("smipassword", password);
                    deviceProps.setProperty("nameSpace", namespace);
                    deviceProps.setProperty("timeout", timeout);
                    deviceProps.setProperty("port", port);
                    deviceProps.setProperty("ssl", ssl);
                } else {
                    out.warning("[EMCCelerraRaidDiscovery] Discovery Failed : Possible cases: Name not found for any system or No Systems Available in this EMC SMI Provider");
                }
            } else {
                out.warning("[EMCCelerraRaidDiscovery] No Instances for Celerra_CelerraComputerSystem. Client returns EMPTY");
            }
        } catch (Exception e) {
            // Reached when reading the properties or building the namespace or client throws;
            // discovered stays false and errorMsg is not changed here.
            out.warning("[EMCCelerraRaidDiscovery] Can not establish connection with HP SMI Provider :: " + e.getMessage());
            out.throwing(e);
        } finally {
            // Closing runs on every path once a client exists; a failure while closing is only
            // logged and does not change the result.
            if (client != null) {
                try {
                    client.close();
                } catch (Exception e) {
                    out.warning("[EMCCelerraRaidDiscovery] Problem while closing CIM Client");
                    out.throwing(e);
                }
            }
        }
        out.info("[EMCCelerraRaidDiscovery] EMC Celerra SMI-S Discovery completed successfully :: " + discovered);
        return discovered;
    }

    /* (non-Javadoc)
     * @see com.me.opstor.discovery.SANDiscoveryInterface#getErrorMsg()
     */
    @Override
    public String getErrorMsg() {
        // Returns the HTML fragment set by the most recent recognised enumeration failure, or the
        // empty string if none has occurred.
        return errorMsg;
    }
}
