/*
 * Discovers an EMC Clariion array by running the arrayname command through naviseccli, or through
 * navicli when the username or password is missing or empty. With naviseccli, scopes 0, 1 and 2
 * are tried in that order. The first command prefix whose response NavicliUtil accepts is kept in
 * the command field, the array name is parsed from that response, and a TopoAPI lookup decides
 * whether masterController is set. On success, the timeout in milliseconds, the credentials and
 * the command prefix are written back to the Properties, with the credentials and prefix passed
 * through Coding.convertToNewBase when that call succeeds.
 */
package com.me.opstor.discovery.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.Coding;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.SANWriter;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.NavicliUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * <h2>EMC Clariion Discovery</h2>
 *
 *
 */
public class EMCClariionRaidDiscovery implements SANDiscoveryInterface {

    static SANLogger out = new SANLogger(EMCClariionRaidDiscovery.class.getName());
    private String errorMsg = "";
    /**
     * Holds the unsubstituted prefix, with its $USERNAME and $PASSWORD placeholders, from the
     * attempt that produced a valid response; it stays empty until a discover succeeds.
     */
    String command = "";

    String cmdtype = "navicli";
    
    /* (non-Javadoc)
     * @see com.me.opstor.discovery.SANDiscoveryInterface#discover(java.util.Properties)
     */
    @Override
    public boolean discover(Properties deviceProps) {
        out.info("[EMCClariionRaidDiscovery] Inside discover() method");
        boolean discovered = false;
        try {
            String ipAddress = (String) deviceProps.get("ipAddress");
            String username = (String) deviceProps.get("username");
            String password = (String) deviceProps.get("password");
            String timeout = (String) deviceProps.get("timeout");
            out.fine("[EMCClariionRaidDiscovery] Parameters ::  IPADDRESS- "
                    + ipAddress + "  TIMEOUT- " + timeout);
            // Converts seconds to milliseconds: "20" becomes 20000 and is stored back as "20000".
            // A non-numeric value throws into the outer catch.
            int time = new Integer(timeout).intValue() * 1000;
            timeout = time + "";
            String resp = null;
            List cmdList = new ArrayList();
            // Both credentials must be non-null and non-empty before the secure tool is chosen.
            if(username!=null && password!=null && !username.equals("") && !password.equals(""))
                    {
                cmdtype = "naviseccli";
                // The placeholders are replaced per attempt in the loop below, so cmdList itself
                // never holds the real credentials.
                cmdList.add("naviseccli -h " + ipAddress+ " -user $USERNAME -password $PASSWORD -scope 0 ");
                cmdList.add("naviseccli -h " + ipAddress+ " -user $USERNAME -password $PASSWORD -scope 1 ");
                cmdList.add("naviseccli -h " + ipAddress+ " -user $USERNAME -password $PASSWORD -scope 2 ");
            }
            
            else{
                cmdList.add("navicli -h " + ipAddress + " ");
            }
           try{
                      
                           // Only logs; a non-empty command is passed through
                           // Coding.convertToNewBase before logging, and any exception is logged
                           // while discovery carries on.
                           if(command != null && !command.equals("")){
                           out.info("[EMCClariionRaidDiscovery : discovery ]  Command  :"+ Coding.convertToNewBase(command));
                           }else{
                               out.info("[EMCClariionRaidDiscovery : discovery ]  Command  :"+command);
                           }
                           if(cmdtype != null && !cmdtype.equals("")){
                           out.info("[EMCClariionRaidDiscovery : discovery ]  Command type   :"+ cmdtype);
                           }
                         
             }
             catch(Exception e){
                out.throwing(e);
                out.warning("[EMCClariionRaidDiscovery : discovery ] Exception while encrypting command "
                        + e.getMessage());
             }
            
            // Before anything runs, the chosen tool must be found in the PATH within the
            // millisecond timeout. Otherwise errorMsg gets a localized checklist formatted with
            // the product title, and discover returns false.
            if (cmdtype.equals("navicli") && !NavicliUtil.isNavicliExistsInPath(time)) {
                    out.warning("[EMCClariionRaidDiscovery] 'navicli' is not available in the PATH");
                    String rebStr = NmsUtil.GetString("opstor.rebrand.product.title");
                    String messageTxt = NmsUtil.GetString("opstor.server.discovery.error.checklist") + "<ol><li>" + NmsUtil.GetString("opstor.server.discovery.naviclierror");
                    errorMsg = MessageFormat.format(messageTxt,new String[]{rebStr});
                    discovered = false;
            } else if (cmdtype.equals("naviseccli") && !NavicliUtil.isNaviSecureCliExistsInPath(time)){
                out.warning("[EMCClariionRaidDiscovery] 'naviseccli' is not available in the PATH");
                    String rebStr = NmsUtil.GetString("opstor.rebrand.product.title");
                    String messageTxt = NmsUtil.GetString("opstor.server.discovery.error.checklist") + "<ol><li>" + NmsUtil.GetString("opstor.server.discovery.navisecclierror");
                    errorMsg = MessageFormat.format(messageTxt,new String[]{rebStr});
                    discovered = false;
            }else {
                // Each attempt appends " arrayname " and a carriage return. The loop stops at the
                // first response accepted by isValidGetAllResponse, so resp then holds that
                // response; with no acceptance, resp holds the last one.
                for (int i = 0; i < cmdList.size(); i++) {
                    String cmd ="";
                     if(cmdtype.equals("naviseccli")){
                    cmd = (String) cmdList.get(i);
                    cmd = cmd.replace("$USERNAME", username);
                    cmd = cmd.replace("$PASSWORD", password);
                    cmd = cmd + " arrayname " + "\r";
                     }else{
                        cmd = (String) cmdList.get(i) + " arrayname " + "\r";
                     }
                    resp = NavicliUtil.getLocalInfo(cmd, time);
                    out.info("Response :\n\n" + resp);
                    if (NavicliUtil.isValidGetAllResponse(cmd, time, resp)) {
                        discovered = true;
                        // Stores the prefix from cmdList rather than the substituted cmd, so the
                        // saved command keeps the placeholders.
                        command = (String) cmdList.get(i);
                        break;
                    }
                }
                if (discovered) {
                    try {
                        String raidName;
                        int index, newLine = (int) '\n';
                        // Example: a line "Array Name:   ARRAY01" followed by a newline gives
                        // raidName "ARRAY01", the trimmed text between the label and the next
                        // newline. If no newline follows the label, substring throws and the empty
                        // catch skips the masterController step.
                        int rspIndx = resp.indexOf("Array Name:");
                        if (rspIndx != -1) {
                            index = resp.indexOf(newLine, rspIndx);
                            raidName = resp.substring(
                                    rspIndx + "Array Name:".length(), index).trim();
                            out.info("[EMCClariionRaidDiscovery] Raid Name :: "
                                    + raidName);
                            if (raidName != null) {
                                TopoAPI topoApi = (TopoAPI) NmsUtil
                                        .getAPI("TopoAPI");
                                // masterController becomes "true" only when no managed object with
                                // the array's name exists yet, or when the response has no "Array
                                // Name:" label at all.
                                if (!topoApi.isManagedObjectPresent(raidName)) {
                                    deviceProps.setProperty("masterController", "true");
                                } else {
                                    out.info("[EMCClariionRaidDiscovery] RAID MO/master-controller already available for Raid : " + raidName);
                                }
                            }
                        } else {
                            deviceProps.setProperty("masterController", "true");
                        }
                    } catch (Exception e) {
                    }
                    // The plain values are set first, so if a conversion below throws partway, any
                    // key not yet overwritten keeps its plain value.
                    deviceProps.setProperty("timeout", timeout);
                    deviceProps.setProperty("username", username);
                    deviceProps.setProperty("password", password);
                    try{
                    deviceProps.setProperty("username", Coding.convertToNewBase(username));
                    deviceProps.setProperty("password", Coding.convertToNewBase(password));
                    // commandpart is the trimmed prefix and still contains the placeholders.
                    deviceProps.setProperty("commandpart",Coding.convertToNewBase(command.trim()));
                    out.fine("EMC Raid Discovery ::commandpart: " + deviceProps.getProperty("commandpart"));
                    }catch(Exception e1){
                    out.fine("Exception while encrypting :: EMC Raid Discovery "+e1.getMessage());
                }
                } else {
                    out.warning("[EMCClariionRaidDiscovery] " + cmdtype + " response is NULL OR InValid");
                }
            }
        } catch (Exception e) {
            // Reached on timeout parsing errors or failures from the PATH checks or command runs;
            // errorMsg is left as it was.
            out.warning("[EMCClariionRaidDiscovery] Problem while discovering EMC Clariion discovery");
            out.throwing(e);
        }
        out.info("[EMCClariionRaidDiscovery] EMC Clarrion discovery completed successfully :: " + discovered);
        return discovered;
    }//end of method discover
    
    /**
     * Re-runs the saved prefix with the credentials from props substituted, writes the output to a
     * file named after cmdtype, and formats a localized error using the support link, the tool
     * name and the installation folder. It returns the file path, or the empty string if anything
     * inside the try fails. The timeout in props is read as seconds.
     */
    private String writeResp(Properties props) {
        props.getProperty("ipAddress");
        int time = new Integer(props.getProperty("timeout")).intValue() * 1000;
        String name = cmdtype;
        String path = "";
        try {
            String cmd =command.replace("$USERNAME", props.getProperty("username"));
            cmd = cmd.replace("$PASSWORD", props.getProperty("password"));
            String resp = NavicliUtil.getLocalInfo(cmd
                    + " arrayname " + "\r", time);
            SANWriter sw = new SANWriter(name);
            sw.writeOutputIntoFile(resp);
            path = sw.getFilePath();
            String rebStr = "<a href=\"mailto:"+NmsUtil.GetString("opstor.rebrand.support.email")+"\">"+NmsUtil.GetString("opstor.rebrand.support.email")+"</a>";
            String rebStr1 =  NmsUtil.GetString("opstor.rebrand.installationfolder");
            String messageTxt = NmsUtil.GetString("opstor.server.discovery.writeresperror1");
            errorMsg = MessageFormat.format(messageTxt,new String[]{rebStr,name,rebStr1});
        } catch (Exception e) {
        }
        return path;
    }

    /* (non-Javadoc)
     * @see com.me.opstor.discovery.SANDiscoveryInterface#getErrorMsg()
     */
    @Override
    public String getErrorMsg() {
        return errorMsg;
    }
}
