/*
 * Discovers an EMC Isilon cluster in two steps: an SNMP get of the cluster-info OIDs through a
 * SnmpTarget built by SANUtil, then an SSH run of "isi version" through RemoteCLIHelperImpl on
 * port 22. The SNMP step only logs or sets an error message, because discovered is reset before
 * the CLI step. errorMsg and cliHelper are static, so they are shared by all instances and each
 * discover call overwrites them.
 */
package com.me.opstor.discovery.raid;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.EMCIsilonSNMPConstants;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.engine.cli.ssh.CLIHelper;
import com.me.opstor.engine.cli.ssh.RemoteCLIHelperImpl;
import com.me.opstor.utils.SANUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * <h2>EMC Isilon discovery</h2>
 * 
 */
public class EMCIsilonDiscovery implements SANDiscoveryInterface {
    static SANLogger out = new SANLogger(EMCIsilonDiscovery.class.getName());
    /**
     * Because it is static and not cleared at the start of discover, a message left by one call
     * stays visible through any instance until another failure replaces it.
     */
    private static String errorMsg = "";
    private static CLIHelper cliHelper = null;

    /* (non-Javadoc)
     * @see com.me.opstor.discovery.SANDiscoveryInterface#discover(java.util.Properties)
     */
    @Override
    public boolean discover(Properties deviceProps) {
        out.info("[EMCIsilonDiscovery] Inside discover() method");
        boolean discovered = false;
        try {
            //SNMP Discovery
            out.info("[EMCIsilonDiscovery SNMP] Inside SNMP discovery");
            String[] oid = EMCIsilonSNMPConstants.CLUSTERINFO_OIDS;
            SANUtil san = new SANUtil();
            out.info("Building snmp target emcisislondiscovery file");
            // The SNMP settings come from deviceProps through buildSNMPTarget; the OID list must
            // be set before snmpGetAllVariables runs.
            SnmpTarget target = san.buildSNMPTarget(deviceProps);
            target.setSnmpOIDList(EMCIsilonSNMPConstants.getIsilonSnmpOID(oid));
            out.info("[EMCIsilonDiscovery SNMP] OID :: " + oid[0]);
            SnmpVar[][] result = target.snmpGetAllVariables();
            // Any non-null result counts as SNMP success. A null result produces a hint that names
            // the first OID to check.
            if (result != null) {
                out.info("[EMCIsilonDiscovery SNMP] Result :: "+result[0][0]);
                discovered = true;
                out.info("[EMCIsilonDiscovery SNMP] SNMP Discovery Successful...");
            } else {
                errorMsg = "<br/>"+NmsUtil.GetString("opstor.server.discovery.snmpnotrunning")+"\nKindly run MibBrowser.bat under <OpStor_Home>\\bin and check for the response of this OID:"+oid[0];
                out.info(errorMsg+"\n");
            }
            // Target resources are released before the CLI step, whatever the SNMP outcome.
            target.releaseResources();

            //CLI Discovery
            out.info("[EMCIsilonDiscovery CLI] Inside CLI discovery");
            discovered=false;//only the CLI result decides the outcome
            Map<String, String> propertyMap = new HashMap<>();
            // The helper expects lowercase keys: the prompt is copied from "cliprompt", and the
            // port is fixed at "22" whatever deviceProps holds.
            propertyMap.put("ipaddress", (String) deviceProps.get("ipAddress"));
            propertyMap.put("username", deviceProps.getProperty("username"));
            propertyMap.put("password", deviceProps.getProperty("password"));
            propertyMap.put("prompt", deviceProps.getProperty("cliprompt"));
            propertyMap.put("port", "22");
            cliHelper = new RemoteCLIHelperImpl(propertyMap,true);
            List<String> cmdList = new ArrayList<String>();
            cmdList.add("isi version");
            out.info("[EMCIsilonDiscovery CLI] CLI Command : isi version");
            Map<String, String> resp = cliHelper.getResponse(cmdList);
            // Any non-null reply to "isi version" counts as success; its content is not inspected.
            String cmdResp = resp.get("isi version");
            out.info("[EMCIsilonDiscovery CLI] CLI Command Resp : "+cmdResp);
            if(cmdResp!=null){
                discovered = true;
                out.info("[EMCIsilonDiscovery CLI] CLI Discovery Successful...");
            }else{
                errorMsg = "<br/>"+NmsUtil.GetString("opstor.server.discovery.clinotrunning");
            }
            //end of cli discovery
        } catch (Exception e) {
            // Any exception from either step replaces errorMsg with the exception's message.
            out.warning("[EMCIsilonDiscovery] Error occured in discovery process..... Error : "+e.getMessage());
            errorMsg = e.getMessage();
            out.throwing(e);
        }
        out.info("[EMCIsilonDiscovery] discovery completed successfully :: " + discovered);
        return discovered;
    }

    /* (non-Javadoc)
     * @see com.me.opstor.discovery.SANDiscoveryInterface#getErrorMsg()
     */
    @Override
    public String getErrorMsg() {
        return errorMsg;
    }
}
