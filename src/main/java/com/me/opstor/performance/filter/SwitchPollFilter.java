/*
 * Rewrites the polled data of a Fibre Channel switch port so it is polled over SNMP through its
 * parent switch. Objects that are not FCSwitchPort, or whose parent switch cannot be found, pass
 * through unchanged. Otherwise the switch's address, port, SNMP version and credentials are copied
 * onto each item whose Vendor matches the switch vendor and that has no Mib property, and its OID
 * is rebuilt by replaceinFormula with the port index; all other items are left out of the result.
 */
package com.me.opstor.performance.filter;

import com.adventnet.nms.poll.PollFilter;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.SANSeedAPI;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class SwitchPollFilter implements PollFilter {

    static SANLogger out = new SANLogger("");

    /**
     * Fetched on the first switch port seen and reused on later calls.
     */
    TopoAPI topo = null;

    public Vector applyPollFilter(ManagedObject obj, Vector vec) {

        String name = obj.getName();
        String type = obj.getType();

        out.info("[ SwitchPollFilter - applyPollFilter ] Name = "+name+". Type = "+type);

        // Holds only the items kept by the vendor check; it is also what is returned when an
        // exception escapes, so items kept before the failure still go back.
        Vector toBeReturned = new Vector();

        try	{

            // A substring match, so any type containing FCSwitchPort is treated as a switch port.
            if ( type.indexOf("FCSwitchPort") == -1) {
                return vec;
            } // FCSwitchPort is only for Switch Performance

            String parent = obj.getParentKey();

            out.info("[ SwitchPollFilter - applyPollFilter ] Parent = "+parent);

            if ( topo == null) {
                topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            }

            // Getting Switch Managed Object
            ManagedObject switchMO=null;
            try {
                switchMO = topo.getByName(parent);
            }
            catch (Exception e) {
                out.warning("[ SwitchPollFilter - applyPollFilter ] Exception while fetching the ManagedObject for Name = "+parent+". Message = "+e.getMessage());
                out.throwing(e);
            }

            Properties switchProps=null;

            if (switchMO != null) {

                // Getting Switch Properties
                switchProps = switchMO.getProperties();

                out.info("[ SwitchPollFilter - applyPollFilter ] Switch Properties = "+switchProps);

                String ipAddress=null;
                try {
                    ipAddress=((TopoObject)switchMO).getIpAddress();// NO I18N
                }
                catch (Exception e) {
                    out.warning("[ SwitchPollFilter - applyPollFilter ] Exception while fetching the IP Address from Switch MO = "+switchMO+". Message = "+e.getMessage());
                    out.throwing(e);
                }

                out.info("[ SwitchPollFilter - applyPollFilter ] IP Address = "+ipAddress);

                // These defaults stand when the switch object throws: port 161 and version v1.
                int port=161;
                try {
                    port =((TopoObject)switchMO).getSnmpport();// NO I18N
                }
                catch (Exception e) {
                    out.warning("[ SwitchPollFilter - applyPollFilter ] Exception while fetching the Port from Switch MO = "+switchMO+". Message = "+e.getMessage());
                    out.throwing(e);
                }

                out.info("[ SwitchPollFilter - applyPollFilter ] Port = "+port);

                String snmpVersion="v1";// default version
                try {
                    snmpVersion =((TopoObject)switchMO).getVersion().toLowerCase();// NO I18N
                }
                catch (Exception e) {
                    out.warning("[ SwitchPollFilter - applyPollFilter ] Exception while fetching the SNMP Version from Switch MO = "+switchMO+". Message = "+e.getMessage());
                    out.throwing(e);
                }


                out.info("[ SwitchPollFilter - applyPollFilter ] SNMP Version = "+snmpVersion);

                String modelId = switchProps.getProperty("modelId");

                out.info("[ SwitchPollFilter - applyPollFilter ] Model Id = "+modelId);

                String actualVendor = SANSeedAPI.getVendor(modelId);

                out.info("[ SwitchPollFilter - applyPollFilter ] Actual Vendor = "+actualVendor);

                String index = "";

                // SNIA switches use the port's instance property as is, and an empty vector is
                // returned when it is absent; other vendors use portIndex, falling back to
                // ciscoPortIndex when that is null or empty, with a leading dot, e.g. portIndex 5
                // gives .5.
                if (actualVendor.equalsIgnoreCase("SNIA FCMGMT")) { // If vendor is snia, index property must be retrieved from the FCSWITCHPORT MO, not from the switch mo
                    index = obj.getUserProperty("instance");
                    if (index == null) {
                        return toBeReturned;
                    }
                } else	{
                    index = obj.getUserProperty("portIndex");
                    if (index == null || index.equals("") ) {index = obj.getUserProperty("ciscoPortIndex"); }// NO I18N
                    index = "."+index;// NO I18N
                }

                out.info("[ SwitchPollFilter - applyPollFilter ] Index = "+index);

                int j = vec.size();
                for (int i=0;i<j;i++) {
                    PolledData pd = (PolledData)vec.elementAt(i);
                    // Vendor and Mib are removed from every item examined here, whether or not it
                    // is kept.
                    String pdVendor = pd.removeUserProperty("Vendor" );// NO I18N
                    out.info("[ SwitchPollFilter - applyPollFilter ] Polled Data Vendor = "+pdVendor);
                    String pdMib = pd.removeUserProperty("Mib" );// NO I18N
                    out.info("[ SwitchPollFilter - applyPollFilter ] Polled Data Mib = "+pdMib);
                    String pdName = pd.getName();
                    out.info("[ SwitchPollFilter - applyPollFilter ] Polled Data Name = "+pdName);
                    String oid = pd.getOid();
                    out.info("[ SwitchPollFilter - applyPollFilter ] Polled Data OID = "+oid);
                    String formula = oid;

                    out.info("[ SwitchPollFilter - applyPollFilter ] Formula = "+formula);

                    // Only items tagged with the switch's own vendor and no Mib are kept; an item
                    // with no Vendor property throws here, and the outer catch returns what was
                    // kept so far.
                    if ( pdVendor.equalsIgnoreCase(actualVendor) && (pdMib == null)) {

                        // user properties replaced in formula and set again for the poll
                        formula = replaceinFormula(oid,pd,index);

                        out.info("[ SwitchPollFilter - applyPollFilter ] Formula = "+formula);
                        // replacing done

                        if ( (snmpVersion.indexOf("v2")) != -1) { snmpVersion = "v2"; }// NO I18N

                        pd.setSnmpVersion(snmpVersion);
                        pd.setPort(port);
                        // The agent is the port object's own lower-cased name, while the DNS name
                        // is the switch's IP address.
                        pd.setAgent(name.toLowerCase());
                        pd.setDnsName(ipAddress);

                        // SNMPv3 items take context and user name from the switch object; v1 and
                        // v2 items take the community string from the switch properties.
                        if ( (snmpVersion.indexOf("v3")) != -1) {

                            String context=((TopoObject)switchMO).getContextName();// NO I18N

                            out.info("[ SwitchPollFilter - applyPollFilter ] Context = "+context);

                            pd.setContextName(context);

                            String username=((TopoObject)switchMO).getUserName();// NO I18N

                            out.info("[ SwitchPollFilter - applyPollFilter ] Username = "+username);

                            pd.setUserName(username);

                        } else {

                            String community = switchProps.getProperty("community");// NO I18N

                            out.info("[ SwitchPollFilter - applyPollFilter ] Community = "+community);

                            pd.setCommunity(community);
                        }

                        pd.setOid(formula);

                        toBeReturned.addElement(pd);
                    }
                }

                return toBeReturned;
            } else {
                out.warning("[ SwitchPollFilter - applyPollFilter ] Switch Managed Object is null");
                return vec;
            }// Switch MO null check ends.
        }
        catch (Exception e) {
            out.warning("[ SwitchPollFilter - applyPollFilter ] Exception while creating PolledData for object "+name+". Message = "+e.getMessage());
            out.throwing(e);
        }
        return toBeReturned;
    }

    /**
     * For each user property whose key occurs in the formula, replaces the first occurrence with
     * the property's value plus the index and removes that property from the polled data. For
     * example, formula IN+OUT with IN=1.2, OUT=1.3 and index .7 gives 1.2.7+1.3.7; keys not found
     * are left in place.
     */
    private String replaceinFormula(String formula, PolledData pd, String index) {

        Properties prop = pd.getUserProperties();

        StringBuffer fb = new StringBuffer(formula);

        Enumeration keys = prop.keys();

        while ( keys.hasMoreElements()) {

            String key = (String)keys.nextElement();

            int start =fb.indexOf(key);
            if (start != -1) {
                String value = pd.removeUserProperty(key );
                value = value+index;
                int end = start+key.length() ;
                fb.replace(start,end,value );
            }
        }

        formula =fb.toString();

        return formula;

    }
}
