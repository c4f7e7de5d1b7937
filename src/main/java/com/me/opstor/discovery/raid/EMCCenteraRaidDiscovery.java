/*
 * Discovers an EMC Centera by sending "show health" through EMCCenteraUtil with the caller's
 * credentials, and treats any response containing "Cluster" as success. On success, the
 * credentials and the timeout (converted from seconds to milliseconds) are stored back into the
 * Properties under Centera-specific keys. An unrecognised response is saved to a file by
 * writeResp, which also sets errorMsg; a null response sets a localized error instead. getErrorMsg
 * returns whichever message the last failure left.
 */
package com.me.opstor.discovery.raid;

import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.SANWriter;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.EMCCenteraUtil;

import java.text.MessageFormat;
import java.util.Properties;

/**
 *  <h2>EMC Centera Raid Discovery</h2>
 * 
 *  
 */

public class EMCCenteraRaidDiscovery implements SANDiscoveryInterface {
    static SANLogger out = new SANLogger(
            "com.adventnet.san.discovery.EMCCenteraRaidDiscovery");
    private String errorMsg="";
    
    /* (non-Javadoc)
     * @see com.me.opstor.discovery.SANDiscoveryInterface#discover(java.util.Properties)
     */
    @Override
    public boolean discover(Properties deviceProps) {
        out.info("[EMCCenteraRaidDiscovery] Inside discover() method");
        boolean discovered = false;
        try {
            String ipAddress = (String) deviceProps.get("ipAddress");
            String username = (String) deviceProps.get("username");
            String password = (String) deviceProps.get("password");
            String timeout = (String) deviceProps.get("timeout");
            // The timeout arrives in seconds: "30" becomes 30000, and that millisecond string
            // replaces the stored timeout. A non-numeric value throws, is caught below, and leaves
            // discovered false.
            int time = new Integer(timeout).intValue() * 1000;
            timeout = new Integer(time).toString();
            String resp = null;
            //Passing the timeout value as milliseconds in the method - getResponseFromCentera.
            resp = EMCCenteraUtil.getResponseFromCentera(username,
                    password, ipAddress,"show health", time,true);
            // The same millisecond value is passed to the command call, so the saved timeout and
            // the one used here always agree.
            out.info("[EMCCenteraRaidDiscovery] Response :: \n" + resp);
            if (resp != null) {
                // The text "Cluster" may appear anywhere in the response; no other part of the
                // reply is checked.
                if (resp.indexOf("Cluster") != -1) {
                    discovered = true;
                    deviceProps.setProperty("centerausername", username);
                    deviceProps.setProperty("centerapassword",password);
                    deviceProps.setProperty("timeout",timeout); // No I18N
                } else {
                   // The returned file path is not used here; the call matters for the file it
                   // writes and the errorMsg it sets.
                   writeResp("centera", resp);
                }
            } else {
                out.warning("[EMCCenteraRaidDiscovery] Response is NULL");
                errorMsg = NmsUtil.GetString("opstor.server.discovery.sssuerror3");
            }
        } catch (Exception e) {
            // Failures in parsing or in the command call end up here and leave errorMsg unchanged.
            out.warning("[EMCCenteraRaidDiscovery] Exception occured in discovery process....");
            out.throwing(e);
        }
        out.info("[EMCCenteraRaidDiscovery] EMC Centera discovery completed successfully..... :: " + discovered);
        return discovered;
    }
    
    /* (non-Javadoc)
     * @see com.me.opstor.discovery.SANDiscoveryInterface#getErrorMsg()
     */
    @Override
    public String getErrorMsg() {
        return errorMsg;
    }
    
  //Writes the unexpected response to a file, sets the error message and returns the file path.
    private String writeResp(String name,String resp){
        // Stays empty if SANWriter fails, so callers can tell that no file was written.
        String path = "";
        try{
        SANWriter sw = new SANWriter(name);
        sw.writeOutputIntoFile(resp);
        path = sw.getFilePath();
        
        String rebStr = "<a href=\"mailto:"+NmsUtil.GetString("opstor.rebrand.support.email")+"\">"+NmsUtil.GetString("opstor.rebrand.support.email")+"</a>";
        String rebStr1 = NmsUtil.GetString("opstor.rebrand.installationfolder");
        String messageTxt = NmsUtil.GetString("opstor.server.discovery.writeresperror2");
        // The template receives three arguments in order: a mailto link built from the support
        // address, the name passed in (here "centera"), and the installation folder text.
        errorMsg = MessageFormat.format(messageTxt,new String[]{rebStr,name,rebStr1});
        
        }catch(Exception e){
            // A failure after the file is written but before formatting leaves the path set and
            // errorMsg at its previous value.
            out.throwing(e);
        }
        return path;
    }
}
