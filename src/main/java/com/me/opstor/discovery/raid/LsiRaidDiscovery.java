/*
 * Discovers a RAID through the SMcli command-line tool. After checking that SMcli is on the PATH,
 * it fetches the profile for the ipAddress property, parses it into SmCliInfo and looks for a
 * controller with that address. On a match it marks the device as masterController unless a
 * managed object already exists under the RAID name. It then stores the timeout in milliseconds
 * and the parsed SmCliInfo back into the Properties. Each failure writes the message, any
 * exception and the raw response through SANWriter, and sets errorMsg to a localized text naming
 * those files, which getErrorMsg returns.
 */
package com.me.opstor.discovery.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.SANWriter;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.SmCliInfo;
import com.me.opstor.utils.SmCliUtil;

import java.text.MessageFormat;
import java.util.Properties;

/**
 * Generic LSI Discovery
 * Cli Based
 */
public class LsiRaidDiscovery implements SANDiscoveryInterface {

	static SANLogger out = new SANLogger(LsiRaidDiscovery.class.getName());
	private String errorMsg = "";

	public boolean discover(Properties deviceProps) {
		out.info("[LsiRaidDiscovery] Inside discover() method");
		boolean discovered = false;
		String ipAddress = null;
		String resp = null;
		SmCliInfo smCliInfo = null;
		String messageTxt = null;
		try {
			ipAddress = (String) deviceProps.get("ipAddress");
            String timeout = (String) deviceProps.get("timeout");
            out.fine("[LsiRaidDiscovery] Parameters ::  IPADDRESS- "
                    + ipAddress + "  TIMEOUT- " + timeout);
            // The timeout property is in seconds: "30" becomes 30000 ms here, and the string
            // "30000" is what gets stored back on success. A non-numeric value throws and ends up
            // in the outer catch.
            int time = Integer.valueOf(timeout).intValue()*1000;
            timeout = time+"";
            out.fine("TIMEOUT :: "+timeout);

			if(!SmCliUtil.isSMcliExistsInPath(time))
			{
				out.warning("LsiRaidDiscovery :: 'SMcli' is not available in system PATH");
				String rebStr = NmsUtil.GetString("opstor.rebrand.product.title");
				messageTxt = NmsUtil.GetString("opstor.server.discovery.smclierror1");
				// The message template takes the product title as its only argument.
				errorMsg = MessageFormat.format(messageTxt, new String[]{rebStr});
				discovered = false;
			}else{
				resp = SmCliUtil.getProfileResponse(ipAddress,time);
				out.info("[LsiRaidDiscovery] Response :: \n"+resp);

				if (resp != null) {
					try {
						smCliInfo = new SmCliInfo();
						if (smCliInfo.parse(resp)) {
							if (smCliInfo.parseAllInfo()) {
								
								SmCliInfo.ControllerInfo controllerInfo = null;
								// The loop does not break, so when several controllers match, the
								// last one is kept. The first test is substring containment of the
								// given address, not equality.
								for(int i =0 ; i < smCliInfo.ctrInfoArr.length; i++) {
									if(smCliInfo.ctrInfoArr[i].ipAddress.indexOf(ipAddress) !=-1) {
										out.info("[LsiRaidDiscovery] Matches LSI Controller IP :"+smCliInfo.ctrInfoArr[i].ipAddress);
										controllerInfo = smCliInfo.ctrInfoArr[i];
									} else if(smCliInfo.ctrInfoArr[i].ipAddressList != null && smCliInfo.ctrInfoArr[i].ipAddressList.contains(ipAddress)) {
										out.info("[LsiRaidDiscovery] Matches LSI Controller multiple IP :"+ipAddress);
										// The controller's ipAddress is overwritten with the
										// address that matched its list, so the stored SmCliInfo
										// carries the address used for discovery.
										smCliInfo.ctrInfoArr[i].ipAddress = ipAddress;
										controllerInfo = smCliInfo.ctrInfoArr[i];
									} else {
										out.info("[LsiRaidDiscovery] Skipping LSI Controller :"+smCliInfo.ctrInfoArr[i].ipAddress+" IP List :"+smCliInfo.ctrInfoArr[i].ipAddressList);
									}
								}
								if(controllerInfo == null) {
									messageTxt = NmsUtil.GetString("opstor.server.discovery.smclierror.nocontroller");
									errorMsg = MessageFormat.format(messageTxt, 
											new String[]{ipAddress});
									out.warning("[LsiRaidDiscovery] No Controller matching MO IP. Cannot be modelled");
								} else {
									SmCliInfo.RaidInfo raidInfo = smCliInfo.raidInfo;
									String raidName = raidInfo.name;
									// A RAID with no name is always treated as new and flagged as
									// master controller.
									if(raidName != null)
									{
										TopoAPI topoApi = (TopoAPI)NmsUtil.getAPI("TopoAPI");
										// A managed object that already exists under the RAID's
										// name means the RAID is already modelled, so this
										// controller is not flagged.
										if(!topoApi.isManagedObjectPresent(raidName))
										{
											deviceProps.setProperty("masterController", "true");
										}else
											out.info("[LsiRaidDiscovery] RAID-MO/master-controller already available for Raid : "+raidName);
									}
									else
										deviceProps.setProperty("masterController", "true");

									discovered = true;
									deviceProps.setProperty("timeout", timeout);
									// put is used because SmCliInfo is not a String, and
									// setProperty takes only Strings.
									deviceProps.put("SmCliInfo", smCliInfo);
								}
							} else {
								String msg = "smCliInfo.parseAllInfo() method FAILED";
								out.warning(msg);
								write(msg, resp, null , "SMcli");
							}
						} else {
							String msg = "smCliInfo.parse(resp) FAILED";
							out.warning(msg);
							write(msg, resp, null , "SMcli");
						}
					} catch (Exception e) {
						String msg = "Exception while parsing CLI response :: "
								+ e.getMessage();
						out.warning(msg);
						out.throwing(e);
						write(msg, resp, e, "SMcli");
					}
				} else {
					String msg = "Response is NULL";
					out.warning(msg);
					// With no profile response there is nothing to parse, so two profile commands
					// are run again and their raw output is saved for support.
					writeAllResp(msg, deviceProps);
				}
			}
		} catch(Exception e) {
			String msg="Exception occurred either"
						+"\n\t\tWhen connecting with the given IPAddress"
						+"\n\t\tWhile getting the response"
						+"\n\t\tWhile processing the response";
			out.warning(msg);
			out.throwing(e);
			write(msg, resp, e, "SMcli");
		}
		out.info("[LsiRaidDiscovery] LSI or IBM-DS-Fastt series discovery completed successfully :: "+discovered);
		return discovered;
	}

	public String getErrorMsg(){
		return errorMsg;
	}

	/**
	 * Writes the message, the exception trace (e may be null) and the response into a SANWriter
	 * file named by name. It then replaces errorMsg with a support text formatted with a mail
	 * link, the name and the installation folder. Any failure is swallowed, so the method returns
	 * "" and leaves errorMsg unchanged.
	 */
	private String write(String msg, String resp, Exception e, String name) {
		out.info("msg :: "+msg);
		String path = "";
		SANWriter sw;
		try {
			sw = new SANWriter(name);
			sw.writeMsgInfoFile(msg);
			sw.writeExceptionTraceIntoFile(e);
			sw.writeOutputIntoFile(resp);
			path = sw.getFilePath();
			String rebStr = "<a href=\"mailto:"
							+ NmsUtil.GetString("opstor.rebrand.support.email")
							+ "\">"
							+ NmsUtil.GetString("opstor.rebrand.support.email")
							+ "</a>";
			String rebStr1 = NmsUtil.GetString("opstor.rebrand.installationfolder");
			String messageTxt = NmsUtil.GetString("opstor.server.discovery.writeresperror2");
			errorMsg = MessageFormat.format(messageTxt, new String[]{rebStr, name, rebStr1});
		} catch(Exception swEx) {
		}
		return path;
	}

	private void writeAllResp(String msg, Properties props) {
		String ipAddress = props.getProperty("ipAddress");
		out.info("writeAllResp :: ipAddress :: "+ipAddress);
		// A non-numeric timeout throws here, and discover's outer catch then handles it.
		int time = Integer.valueOf(props.getProperty("timeout"));
		String resp = SmCliUtil.getResponse(ipAddress,"show storagesubsystem profile;", time);
		String msg1 = msg + "\n\tOutput for 'show storagesubsystem profile' command";
		String name1 = "SMcliOutput1";
		write(msg1,resp,null,name1);

		resp = SmCliUtil.getResponse(ipAddress,"show storagearray profile;", time);
		String msg2 = msg + "\n\tOutput for 'show storagearray profile' command";
		String name2 = "SMcliOutput2";
		write(msg2,resp,null,name2);
		// This assignment runs after both write calls, so it replaces the message they set with
		// one naming both output files.
		String rebStr = "<a href=\"mailto:"
						+ NmsUtil.GetString("opstor.rebrand.support.email")
						+ "\" target=\"_blank\"><b>Support</b></a>";
		String rebStr1 = NmsUtil.GetString("opstor.rebrand.installationfolder");
		String messageTxt = NmsUtil.GetString("opstor.server.discovery.smclierror2");
		errorMsg = MessageFormat.format(messageTxt, new String[]{rebStr, name1, name2, rebStr1});
	}
}
