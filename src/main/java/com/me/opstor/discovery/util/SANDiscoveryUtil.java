/*
 * Adds a storage device from a web request by validating the address and template, loading
 * credentials, running the model's discovery class and then its modeller class, and recording the
 * outcome in the audit properties. addStorageDevice drives the flow: setDeviceProps fills the
 * instance's deviceProps, then addDevice hands those properties to the discovery and modelling
 * classes named in the seed configuration. testConnection follows the same first two steps but
 * stops after discovery, so nothing is modelled. deviceProps is shared instance state, so
 * setDeviceProps must run before addDevice or the discovery step of testConnection, and the static
 * diskLicenseLimitExceeded flag carries the disk-limit outcome from addDevice back to
 * addStorageDevice.
 */
package com.me.opstor.discovery.util;

import com.adventnet.me.opmanager.server.api.APIDBUtil;
import com.adventnet.me.opmanager.server.api.APIRequestParams;
import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.me.opmanager.server.util.DiscoverySettingsApi;
import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.me.opmanager.server.util.OpManagerServerUtil;
import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.snmp.beans.SnmpTarget;
import com.manageengine.opmanager.agent.utils.AgentUtil;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.SANSeedAPI;
import com.me.opstor.common.SANSeedParser;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.SANUtil;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class SANDiscoveryUtil {

    /**
     * Static, so one value is shared by every instance and thread; addStorageDevice clears it
     * first, addDevice sets it only when the modeller reports the disk licence limit, and
     * addStorageDevice reads it once addDevice has returned.
     */
    public static boolean diskLicenseLimitExceeded = false;
    SnmpTarget target = null;
    ManagedObject obj = null;
    /**
     * Per-instance property bag: setDeviceProps writes identity and credential fields, addDevice
     * adds modeller, poller and interval fields, and the whole bag goes to both the discovery
     * class and the modeller; parentMObj is read back from it after modelling.
     */
    Properties deviceProps = new Properties();
    private static SANLogger out = new SANLogger(SANDiscoveryUtil.class.getName());

    public SANDiscoveryUtil() {

    }

    /**
     * Builds an SNMP target from the node's IP address, SNMP port and community; the casts need
     * obj to be an SnmpNode, and partial attempts are switched on for the target.
     */
    public SANDiscoveryUtil(ManagedObject obj) {
        this.obj = obj;
        target = new SnmpTarget();
        target.setTargetHost(((SnmpNode) obj).getIpAddress());
        target.setTargetPort(((SnmpNode) obj).getSnmpport());
        target.setCommunity(((SnmpNode) obj).getCommunity());
        target.setSnmpVersion(1);
        target.setAttemptPartial(true);
    }

    /**
     * Returns a numeric result code and always stamps auditProps with the time, MOID -1 and the
     * add-device operation id; each failure branch sets LEVEL 1, while success and the
     * already-present case set LEVEL 3.
     */
    public int addStorageDevice(APIRequestParams params, HttpServletRequest request, Properties auditProps) throws Exception {
        // Reset here because the flag is static and may still hold the result of an earlier add.
        diskLicenseLimitExceeded = false;
        String deviceName;

        String ipAddress = request.getParameter("ipAddress");
        auditProps.put("TIME", System.currentTimeMillis() + "");
        auditProps.put("MOID", -1);
        auditProps.put("OPERATIONID", OpManagerServerUtil.auditOperations.get("webclient.audit.adddevice") + "");
//Checking for the host availability        
        if (!Ping.ping(ipAddress)) {
            auditProps.put("LEVEL", 1);
            return 5124;
        }
//To check whether the IP Address is a valid IP others bad request 
        if (!OpmCommonUtil.isIPValid(ipAddress)) {
            auditProps.put("LEVEL", 1);
            return 5121;
        }
        String deviceTemplateSelected = request.getParameter("deviceTemplateSelected");

        OpManagerLogger.printLog(1, "[SANDiscoveryUtil addStorageDevice] Going to add the device => " + deviceTemplateSelected);
        // An empty result means no device type matches the chosen template, and the template name
        // is echoed back in the response as deviceType.
        DataObject dataObj = APIDBUtil.getInstance().getDeviceTypeDO(deviceTemplateSelected);

        if (dataObj.isEmpty()) {
            params.resp.prop.put("deviceType", deviceTemplateSelected);
            auditProps.put("DESCRIPTION", MessageFormat.format(NmsUtil.GetString("webclient.api.adddevice.categorynotexist"), deviceTemplateSelected));
            auditProps.put("LEVEL", 1);
            return 5128;
        }

        try {
            deviceName = WatchUtil.getDNSName(ipAddress);
            OpManagerLogger.printLog(1, "[SANDiscoveryUtil addStorageDevice] deviceName : " + deviceName);
            DiscoverySettingsApi discApi = DiscoverySettingsApi.getHandle();
            // The existence check uses the DNS name as resolved; lowercasing only happens after
            // this test.
            if (discApi.isMOPresent(deviceName) || discApi.isItDNSName(deviceName)) {
                auditProps.put("DESCRIPTION", MessageFormat.format(NmsUtil.GetString("webclient.audit.addnode.error.exist"), ipAddress));
                auditProps.put("LEVEL", 3);
                return 5123;
            }
            deviceName = deviceName.toLowerCase();
            
            // Looks up the template's config map to compare its provider string with the one the
            // client sent; any difference returns 5242 before credentials are read.
            Hashtable deviceModels = SANSeedAPI.getInstance().getTemplateConfigurationProps();
            Map configInfoMap = (Map) deviceModels.get(deviceTemplateSelected);
            String modelId = (String) configInfoMap.get("modelId");
            SANSeedAPI.getDiscoveryProperty(modelId);
            String provider = (String) configInfoMap.get("provider");
            
            if(! provider.equals(request.getParameter("provider"))) {
                return 5242;
            }
            
            // Request parameters are copied into Properties so setDeviceProps can read
            // per-provider credential names such as cli, snmpv1 or snmpv3.
            Properties requestProps = AgentUtil.getRequestParameters(request);
            
            // Only 5242, returned for a provider token that setDeviceProps does not handle, stops
            // the flow here; every other return value falls through to addDevice.
            int i = setDeviceProps(ipAddress, deviceName, deviceTemplateSelected, request.getParameter("credentialName"), auditProps, requestProps);
            if (i == 5242) {
                return 5242;
            }

            String jsonString = addDevice();
            Map viDeviceMap = new LinkedHashMap();
            viDeviceMap.put("message", NmsUtil.GetString("webclient.admin.addnode.success.added"));

            OpManagerLogger.printLog(1, "[SANDiscoveryUtil addStorageDevice] jsonString : " + jsonString);
            // Success needs the trimmed text to equal exactly "Device Added Successfully", so the
            // localized failure text or an "{error : ...}" string from addDevice both lead to the
            // else branch.
            if (jsonString != null && jsonString.trim().equals("Device Added Successfully") && jsonString.indexOf("error") == -1) {

                // For the IBM TS3100 and TS3200 templates (case-insensitive) the map carries only
                // the message, without moid, deviceName or deviceIp.
                if (!deviceTemplateSelected.equalsIgnoreCase("IBM TS3100") && !deviceTemplateSelected.equalsIgnoreCase("IBM TS3200")) {
                    // The managed object is found again by IP address because the modeller chooses
                    // its name; its id comes from MODBUtil.
                    String deviceMOName = discApi.getMONameFromIpAddress(ipAddress);
                    long moID = MODBUtil.getInstance().getMoID(deviceMOName);
                    viDeviceMap.put("moid", moID);
                    viDeviceMap.put("deviceName", deviceMOName);
                    viDeviceMap.put("deviceIp", ipAddress);

                }

                params.resp.prop.put("deviceMap", viDeviceMap);
                params.resp.addDeviceResponse(params, request, params.response);

                auditProps.put("DESCRIPTION", MessageFormat.format(NmsUtil.GetString("webclient.audit.addnode.success.added"), ipAddress));
                auditProps.put("LEVEL", 3);
                OpManagerLogger.printLog(1, "[SANDiscoveryUtil addStorageDevice] deviceName: " + ipAddress + " is added successfully.");
                return 3002;
            } else {
                // Only a disk-limit failure gets the distinct 5412 code; every other failure drops
                // out of the branch to the final return of 5127.
                if (diskLicenseLimitExceeded) {
                    params.resp.prop.put("deviceName", ipAddress);
                    OpManagerLogger.printErr(1, "Add device - ipAddress: " + ipAddress + " - Failed. Disk length exceeded than the licensed disk count.", null);
                    auditProps.put("DESCRIPTION", MessageFormat.format(NmsUtil.GetString("webclient.map.storage.disk.length.exceeds"), ipAddress));
                    auditProps.put("LEVEL", 1);
                    return 5412;
                } else {
                    params.resp.prop.put("deviceName", ipAddress);
                    OpManagerLogger.printErr(1, "Add device - ipAddress: " + ipAddress + " - Failed.", null);
                    auditProps.put("DESCRIPTION", MessageFormat.format(NmsUtil.GetString("webclient.audit.add.problem"), ipAddress));
                    auditProps.put("LEVEL", 1);
                }
            }
        } catch (Exception exp) {
            // Any exception in the lookup, credential or add steps, including a template missing
            // from the config map, ends in 5127.
            out.throwing(exp);
            return 5127;
        }

        return 5127;
    }

    /**
     * Returns "Device Added Successfully" only when discovery and modelling both succeed;
     * discovery failure and modelling failure return the localized failure text, a disk-limit
     * failure returns the localized disk-limit message, and any exception returns "{error :
     * message}". Expects setDeviceProps to have filled deviceProps, modelId included.
     */
    public String addDevice() {
        String jsonString = NmsUtil.GetString("webclient.api.adddevice.failed");
        try {
            String modelId = deviceProps.getProperty("modelId");
            Properties discoveryProps = SANSeedAPI.getDiscoveryProperty(modelId);
            boolean discovered = false;
//Discovering device
            String discoveryAlgo = (String) discoveryProps.get("discoveryAlgo");
            OpManagerLogger.printLog(1, "[SANDiscoveryUtil addDevice] Calling Discovery Algorithm:: " + discoveryAlgo);
            // The class name comes from the model's discovery settings and is created by
            // reflection, so it needs a public no-argument constructor and must implement
            // SANDiscoveryInterface; otherwise the exception ends in the "{error : ...}" result.
            SANDiscoveryInterface sanDiscovery = (SANDiscoveryInterface) (Class.forName(discoveryAlgo).newInstance());
            discovered = sanDiscovery.discover(deviceProps);
            if (!discovered) {
                return NmsUtil.GetString("webclient.api.adddevice.failed");
            }

            boolean modelled = false;
            //Modeling device information
            Properties modelProps = SANSeedAPI.getModelInfo(modelId);
            String modellingAlgo = (String) modelProps.get("dataModeller");
            deviceProps.put("dataModeller", modellingAlgo);

            //Scheduling StatusPoll
            Properties statuspollProps = SANSeedAPI.getStatusPollInfo(modelId);
            // The status poller class is fixed here whatever the model's status-poll settings
            // contain; only the interval and enabled flag come from those settings.
            deviceProps.put("statusPoller", "com.adventnet.me.opmanager.statuspoll.OpManagerStatusPoller");

            //Get the polling interval in minutes and convert it to seconds
            int pollInterval = new Integer(String.valueOf(statuspollProps.get("pollInterval"))).intValue() * 60;
            deviceProps.setProperty("pollInterval", String.valueOf(pollInterval));
            deviceProps.put("enabled", statuspollProps.get("enabled"));

            OpManagerLogger.printLog(1, "[SANDiscoveryUtil addDevice] modellingAlgo : " + modellingAlgo);
            // The timing covers only creating the modeller and running modelData, not discovery.
            long startTime = System.currentTimeMillis();
            SANDeviceModeller sanModeller = (SANDeviceModeller) (Class.forName(modellingAlgo).newInstance());
            TopoAPI topoApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            modelled = sanModeller.modelData(deviceProps, topoApi);
            long endTime = System.currentTimeMillis();
            out.info("model : " + modelId + " Total time taken for device discovery : " + SANUtil.getTotalTime(endTime - startTime));

            // On a modelling failure the parent managed object the modeller recorded in parentMObj
            // is removed together with its SAN entries; a null or empty name counts as nothing to
            // delete.
            if (!modelled) {
                String parentMObj = (String) deviceProps.get("parentMObj");
                OpManagerLogger.printLog(1, "[SANDiscoveryUtil addDevice] Problem while modelling the device. Going to delete Parent MO- " + parentMObj);
                boolean deleted = false;
                try {
                    if (parentMObj != null && !parentMObj.equals("")) {
                        deleted = SANUtil.deleteMOAndSANEntries(parentMObj);
                    } else {
                        deleted = true;
                    }
                    if (deleted) {
                        String errorMsg = sanModeller.getErrorMessage();
                        // Only this message key sets the static disk-limit flag, and it then
                        // returns the localized disk-limit message instead of the generic failure
                        // text.
                        if(errorMsg.equals("opstor.admin.license.disk.limit.exceeded")) {
                            diskLicenseLimitExceeded = true;
                            return NmsUtil.GetString(errorMsg);
                        }
                        OpManagerLogger.printLog(1, "[SANDiscoveryUtil addDevice] Error message from modeller = "+errorMsg);
                    }
                } catch (Exception e) {
                    // Exceptions while deleting or reading the modeller's error message are only
                    // logged; the method still returns the generic failure text below.
                    OpManagerLogger.printLog(1, NmsUtil.GetString("opstor.admin.managedevicespage.adddevice.partialentry") + e.getMessage());
                }
                OpManagerLogger.printLog(1, "[SANDiscoveryUtil addDevice] Partial entries removed sucessfully :: " + deleted);
                return NmsUtil.GetString("webclient.api.adddevice.failed");
            }
        } catch (Exception e) {
            jsonString = "{error : " + e.getMessage() + "}";
            out.throwing(e);
            return jsonString;
        }
        jsonString = "Device Added Successfully";
        return jsonString;
    }

    /**
     * Fills deviceProps from the template's seed configuration and from the credentials of each
     * provider in the template's provider string, returning 5242 at the first provider token it
     * does not recognise and -1 in every other case, exceptions included.
     */
    private int setDeviceProps(String ipAddress, String deviceName, String deviceTemplateSelected, String credName, Properties auditProps, Properties request) {

        try {
            SANSeedParser parser = SANSeedParser.getInstance();
            // The seed parser is initialised on every call before the template configuration is
            // read.
            parser.init();

            deviceName = deviceName.toLowerCase();
            
            Hashtable deviceModels = SANSeedAPI.getInstance().getTemplateConfigurationProps();
            Map configInfoMap = (Map) deviceModels.get(deviceTemplateSelected);
            String modelId = (String) configInfoMap.get("modelId");
            Properties discoveryProperties = SANSeedAPI.getDiscoveryProperty(modelId);
            String providers = (String) configInfoMap.get("provider");

            deviceProps.put("name", deviceName);
            deviceProps.put("ipAddress", ipAddress);
            deviceProps.put("type", deviceTemplateSelected);
            deviceProps.put("vendor", configInfoMap.get("vendor"));
            deviceProps.put("provider", providers);
            deviceProps.put("modelId", modelId);
            deviceProps.put("modelName", configInfoMap.get("modelName"));
            deviceProps.put("discoveryAlgo", discoveryProperties.get("discoveryAlgo"));

            // A provider string such as "CLI-SNMP" splits into CLI and SNMP, which marks the
            // device as multi-credential; the switch upper-cases each token, so "smi" also matches
            // SMI.
            String[] provArr = providers.split("-");
            boolean isMultipleCred = provArr.length > 1;
            for (String provider : provArr) {
                OpManagerLogger.printLog(1, "[SANDiscoveryUtil addStorageDevice] provider : " + provider + ", credentialName : " + credName);
                switch(provider.toUpperCase()) {
                    case "CLI":
                        // With several providers the CLI credential name comes from the request's
                        // cli property and is stored as cliCredentialName; with one provider the
                        // passed name is stored as credentialName.
                        if(isMultipleCred) {
                            credName = request.getProperty("cli");
                            deviceProps.put("cliCredentialName", credName);
                        }else{
                            deviceProps.put("credentialName", credName);
                        }
                        Row credentialRow = CredentialsUtil.getInstance().getOpStorCredentials(provider, credName);
                        deviceProps.put("username", credentialRow.get("USERNAME"));
                        deviceProps.put("password", String.valueOf(credentialRow.get("PASSWORD")));
                        deviceProps.put("prompt", credentialRow.get("PROMPT"));
                        deviceProps.put("timeout", String.valueOf(credentialRow.get("TIMEOUT")));
                        break;
                    // STORAGEAPI, NETAPPAPI and SMI always use the passed credential name under
                    // credentialName, even on multi-provider templates.
                    case "STORAGEAPI":
                        deviceProps.put("credentialName", credName);
                        credentialRow = CredentialsUtil.getInstance().getOpStorCredentials(provider, credName);
                        deviceProps.put("username", credentialRow.get("USERNAME"));
                        deviceProps.put("password", String.valueOf(credentialRow.get("PASSWORD")));
                        deviceProps.put("port", String.valueOf(credentialRow.get("PORT")));
                        deviceProps.put("timeout", String.valueOf(credentialRow.get("TIMEOUT")));
                        deviceProps.put("ssl", String.valueOf(credentialRow.get("SSL")));
                        break;
                    case "NETAPPAPI":
                        deviceProps.put("credentialName", credName);
                        credentialRow = CredentialsUtil.getInstance().getOpStorCredentials(provider, credName);
                        deviceProps.put("username", credentialRow.get("USERNAME"));
                        deviceProps.put("password", String.valueOf(credentialRow.get("PASSWORD")));
                        deviceProps.put("port", String.valueOf(credentialRow.get("PORT")));
                        deviceProps.put("timeout", String.valueOf(credentialRow.get("TIMEOUT")));
                        break;
                    // SMI credentials are stored under smiusername and smipassword rather than
                    // username and password.
                    case "SMI":
                        deviceProps.put("credentialName", credName);
                        credentialRow = CredentialsUtil.getInstance().getOpStorCredentials(provider, credName);
                        deviceProps.put("smiusername", credentialRow.get("USERNAME"));
                        deviceProps.put("smipassword", String.valueOf(credentialRow.get("PASSWORD")));
                        deviceProps.put("port", String.valueOf(credentialRow.get("PORT")));
                        deviceProps.put("ssl", credentialRow.get("SSL"));
                        deviceProps.put("namespace", credentialRow.get("NAMESPACE"));
                        deviceProps.put("timeout", String.valueOf(credentialRow.get("TIMEOUT")));
                        // Each SMI setting prefers the credential row and otherwise falls back to
                        // the model's discovery properties; the server IP falls back to the
                        // device's own address, and String.valueOf turns a missing discovery value
                        // into the text "null".
                        deviceProps.put("smiServerIP", (credentialRow.get("SMISERVERIP") != null) ? credentialRow.get("SMISERVERIP") : ipAddress);
                        deviceProps.put("smiModelName", (credentialRow.get("SMIMODELNAME") != null) ? credentialRow.get("SMIMODELNAME") : String.valueOf(discoveryProperties.get("smiModelName")));
                        deviceProps.put("smiModelDescr", (credentialRow.get("SMIMODELDESCR") != null) ? credentialRow.get("SMIMODELDESCR") : String.valueOf(discoveryProperties.get("smiModelDescr")));
                        deviceProps.put("smiDiscoveryObj", (credentialRow.get("SMIDISCOVERYOBJ") != null) ? credentialRow.get("SMIDISCOVERYOBJ") : String.valueOf(discoveryProperties.get("smiDiscoveryObj")));
                        deviceProps.put("smiDiscoveryProp", (credentialRow.get("SMIDISCOVERYPROP") != null) ? credentialRow.get("SMIDISCOVERYPROP") : String.valueOf(discoveryProperties.get("smiDiscoveryProp")));
                        // systemNameKey falls back to an empty string when the discovery
                        // properties do not define it.
                        deviceProps.put("systemNameKey", (discoveryProperties.get("systemNameKey") != null) ? String.valueOf(discoveryProperties.get("systemNameKey")) : "");

                        break;
                    case "SNMP":
                        Row snmpRow = null;
                        if(isMultipleCred){
                            // With several providers the SNMP credential name is read from the
                            // snmpv1 request property, and snmpv3 is used only when snmpv1 is
                            // absent.
                            credName = request.getProperty("snmpv1") != null ? request.getProperty("snmpv1") : request.getProperty("snmpv3");
                            deviceProps.put("snmpCredentialName", credName);
                        }else{
                            deviceProps.put("credentialName", credName);
                        }
                        
                        DataObject snmpDO = CredentialsUtil.getInstance().getSnmpCredentialDO(credName);
                        // A v1/v2 details row is checked first and the v3 row only when it is
                        // missing; the v1/v2 branch stores PORT and TIMEOUT as strings, while the
                        // v3 branch stores them as Integers.
                        if ((snmpRow = snmpDO.getRow("SnmpCredentialDetails")) != null) {
                            deviceProps.put("snmpversion", "SNMP V1/V2");

                            deviceProps.put("PORT", String.valueOf(snmpRow.get("PORT")));
                            deviceProps.put("COMMUNITY", snmpRow.get("READCOMMUNITY"));
                            deviceProps.put("TIMEOUT", String.valueOf(snmpRow.get("TIMEOUT")));
                            deviceProps.put("RETRIES", (Integer) snmpRow.get("RETRIES"));
                        } else if ((snmpRow = snmpDO.getRow("SNMPV3CREDENTIALDETAILS")) != null) {
                            deviceProps.put("snmpversion", "SNMP V3");
                            deviceProps.put("USERNAME", (String) snmpRow.get("USERNAME"));
                            deviceProps.put("CONTEXTNAME", (String) snmpRow.get("CONTEXTNAME"));
                            // Auth and privacy settings are copied only when their protocol is
                            // set, so those keys are absent for lower security levels.
                            if (snmpRow.get("AUTHPROTOCOL") != null) {
                                deviceProps.put("AUTHPROTOCOL", (String) snmpRow.get("AUTHPROTOCOL"));
                                deviceProps.put("AUTHPASSWORD", (String) snmpRow.get("AUTHPASSWORD"));
                            }
                            if (snmpRow.get("PRIVPROTOCOL") != null) {
                                deviceProps.put("PRIVPROTOCOL", (String) snmpRow.get("PRIVPROTOCOL"));
                                deviceProps.put("PRIVPASSWORD", (String) snmpRow.get("PRIVPASSWORD"));
                            }
                            deviceProps.put("PORT", (Integer) snmpRow.get("PORT"));
                            deviceProps.put("SECURITYLEVEL", (Integer) snmpRow.get("SECURITYLEVEL"));
                            deviceProps.put("TIMEOUT", (Integer) snmpRow.get("TIMEOUT"));
                            deviceProps.put("RETRIES", (Integer) snmpRow.get("RETRIES"));
                        }
                        
                        break;
                    default:
                        return 5242;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return -1;
    }
    
    /**
     * Converts the servlet request's parameters to Properties and delegates to the other overload.
     */
    public boolean testConnection(String ipAddress, String provider, String deviceTemplateSelected, String credentialName, HttpServletRequest request) {
        Properties props = AgentUtil.getRequestParameters(request);
        return testConnection(props, ipAddress, provider, deviceTemplateSelected, credentialName);
    }
    
    /**
     * Returns the discovery class's verdict for the given credentials without modelling anything;
     * audit output goes to a throwaway Properties, and deviceProps on this instance is
     * overwritten.
     */
    public boolean testConnection(Properties request, String ipAddress, String provider, String deviceTemplateSelected, String credentialName) {
        String deviceName;
        try {
            // The DNS lookup supplies only the name that setDeviceProps lowercases and stores in
            // deviceProps.
            deviceName = WatchUtil.getDNSName(ipAddress);
            int resp = setDeviceProps(ipAddress, deviceName, deviceTemplateSelected, credentialName, new Properties(), request);
            if(resp == 5242) { //invalid credentials
                out.warning("Invalid credential for device: "+ipAddress+" :: credential name: "+credentialName);
                return false;
            }
            String modelId = deviceProps.getProperty("modelId");
            Properties discoveryProps = SANSeedAPI.getDiscoveryProperty(modelId);
            String discoveryAlgo = (String) discoveryProps.get("discoveryAlgo");
            OpManagerLogger.printLog(1, "[SANDiscoveryUtil addDevice] Calling Discovery Algorithm:: " + discoveryAlgo);
            SANDiscoveryInterface sanDiscovery = (SANDiscoveryInterface) (Class.forName(discoveryAlgo).newInstance());
            return sanDiscovery.discover(deviceProps);
        } catch (Exception e) {
            // Any failure, such as an unknown template, an unreadable credential or a discovery
            // class that cannot be created, is printed and reported as a failed connection.
            e.printStackTrace();
            return false;
        }
    }
}
