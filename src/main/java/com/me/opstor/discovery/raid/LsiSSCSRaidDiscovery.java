/*
 * Discovers LSI arrays through the sscs command-line tool. A login command built from the
 * ipAddress, username and password properties is first used to check that sscs is available. Then
 * login, "sscs list array" and logout run in that order, and discovery succeeds when the listing
 * parses into at least one array. On failure errorMsg gets a localized message, and raw output is
 * saved through SANWriter.
 */
package com.me.opstor.discovery.raid;

import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.SANWriter;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.SSCSUtil;

import java.text.MessageFormat;
import java.util.Properties;

/**
 * Generic LSI Discovery
 * SSCS Based
 */
public class LsiSSCSRaidDiscovery implements SANDiscoveryInterface{

	private static SANLogger out = new SANLogger(LsiSSCSRaidDiscovery.class.getName());
	private String errorMsg = "";

	public boolean discover(Properties deviceProps) {
		boolean discovered = false;
		String ipAddress = null;
		String resp = null;
		try {
			ipAddress = (String) deviceProps.get("ipAddress");
			String userName = (String) deviceProps.get("username");
			String systemType = (String) deviceProps.get("password");
            String timeout = (String) deviceProps.get("timeout");
            // Seconds from the timeout property become milliseconds; for example, "20" gives
            // 20000. A non-numeric value throws into the outer catch.
            int time = Integer.valueOf(timeout).intValue()*1000;
            String login = "sscs login -h "+ipAddress+" -u "+userName+" -s "+systemType;
            
			if(!SSCSUtil.isSSCSExistsInPath(time,login))
			{
				out.warning("LsiSSCSRaidDiscovery :: 'SSCS' is not available in system PATH");
				errorMsg = NmsUtil.GetString("opstor.server.discovery.sscserror");
				discovered = false;
			}else{
				String[] command = {login,"sscs list array","sscs logout"};
				resp = SSCSUtil.getResponseForSSCS(time,command);
				out.info("List of Arrays :: "+resp);

				if (resp != null) {
					if(SSCSUtil.getArraysList(resp).size() > 0)
						discovered = true;
					else{
						errorMsg = NmsUtil.GetString("opstor.server.discovery.sscserror1");
						// writeAllResp calls write, which on success replaces the sscserror1
						// message with one naming the saved file.
						writeAllResp(resp);
					}
				}else {
					String msg="SSCS Response is NULL";
					out.warning(msg);
					errorMsg = NmsUtil.GetString("opstor.server.discovery.sscserror");
				}
			}
		} catch(Exception e) {
			String msg="Exception occurred either"
						+"\n\t\tWhen connecting with the given IPAddress"
						+"\n\t\tWhile getting the response"
						+"\n\t\tWhile processing the response";
			out.warning(msg);
			out.throwing(e);
			write(msg, resp, e, "SSCS");
		}
		return discovered;
	}

	public String getErrorMsg()
	{
		return errorMsg;
	}

	/**
	 * Saves the message, exception trace and response into a SANWriter file named by name and
	 * returns its path. On success errorMsg is replaced by a text naming that file; on failure the
	 * error is only logged and "" is returned.
	 */
	private String write(String msg, String resp, Exception e, String name) {
		String path = "";
		SANWriter sw;
		try {
			sw = new SANWriter(name);
			sw.writeMsgInfoFile(msg);
			sw.writeExceptionTraceIntoFile(e);
			sw.writeOutputIntoFile(resp);
			path = sw.getFilePath();
			String messageTxt = NmsUtil.GetString("opstor.server.discovery.writeresperror1");
			errorMsg = MessageFormat.format(messageTxt, new String[]{name});
		} catch(Exception swEx) {
			out.throwing(swEx);
		}
		return path;
	}

	private void writeAllResp(String resp) {
		String msg = "Output for command:  sscs list array";
		write(msg,resp,null,"SSCSListArray");
	}
}
