/*
 * Discovers a Pure Storage array over SSH. It reads the address, credentials and port from the
 * properties, with the port defaulting to 22. It runs "purearray list --csv" through a
 * RemoteCLIHelperImpl and succeeds when any response passes PureStorageUtil.isValidResponse with
 * the "Version" marker. On success it writes the credentials, the port and the address (as
 * hostname) back into the properties. Timeouts, unreachable networks and missing parameters set a
 * localized errorMsg; other failures only log and return false.
 */
package com.me.opstor.discovery.raid;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.Coding;
import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.engine.cli.ssh.CLIHelper;
import com.me.opstor.engine.cli.ssh.RemoteCLIHelperImpl;
import com.me.opstor.utils.PureStorageUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * SSH based discovery for Pure Storage
 */
public class PureStorageDiscovery implements SANDiscoveryInterface {

	static SANLogger out = new SANLogger(PureStorageDiscovery.class.getName());
	private String errorMsg = "";
	/**
	 * Holds the SSH helper created by the latest discover call that had all its parameters.
	 */
	private CLIHelper cliHelper = null;

	@Override
	public boolean discover(Properties deviceProps) {

		out.info("[PureStorageDiscovery] Inside discover() method");

		boolean discovered = false;

		try {

			String ipAddress = (String) deviceProps.get("ipAddress");
			String username = (String) deviceProps.get("username");
			String password = (String) deviceProps.get("password");

			String port = (String) deviceProps.get("port");

			// A missing, empty or whitespace-only port falls back to 22, so port is non-null from
			// here on.
			if (port == null || port.trim().equals("")) {
				port = "22";
			}
			try {
				// The username is logged only in the form returned by Coding.convertToNewBase, and
				// the password is masked. If the encoding throws, a warning is logged and
				// discovery goes on.
				out.info("[ PureStorageDiscovery - discovery ] IP Address = "
						+ ipAddress + " || Username = "
						+ Coding.convertToNewBase(username) + " || Password =  "
						+ "******" + " || Port = "
						+ port);
			} catch (Exception e) {
				out.warning("[PureStorageDiscovery - discovery ] Exception while encoding the credentials. Message = "
						+ e.getMessage());
				out.throwing(e);
			}

			// The port test always passes after the default above, so only a missing username,
			// password or address reaches the else branch.
			if (username != null && password != null && ipAddress != null
					&& port != null) {

				try {
					out.info("[ PureStorageDiscovery - discovery ] Initializing SSH Util");

					Map<String, String> cliProps = new HashMap<String, String>();
					cliProps.put("ipaddress", ipAddress);
					cliProps.put("username", username);
					cliProps.put("password", password);
					cliProps.put("port", port);
					cliProps.put("prompt", ">");

					cliHelper = new RemoteCLIHelperImpl(cliProps);

					List<String> commandList = new ArrayList<String>();
					commandList.add("purearray list --csv");

					out.info("[ PureStorageDiscovery - discovery ] \n Command = "
							+ commandList);

					Map<String, String> responseMap = cliHelper
							.getResponse(commandList);

					out.info("[ PureStorageDiscovery - discovery ] \n Response = "
							+ responseMap);

					// Entries are tried in the map's iteration order. The first valid response
					// stops the loop, and an empty map leaves discovered false.
					for (Map.Entry<String, String> entry : responseMap.entrySet()) {

						discovered = PureStorageUtil.isValidResponse(
								entry.getValue(), "Version");

						if (discovered) {
							break;
						}
					}
				} catch (Exception e) {

					out.warning("[ PureStorageDiscovery - discovery ] Exception while executing the discovery command. Message = "
							+ e.getMessage());
					String message = e.getMessage();

					// The message text picks the error. Either timeout phrase picks the timeout
					// message and the unreachable phrase picks the network message. Any other
					// message, or a null one, only logs the stack and leaves errorMsg unchanged.
					if (message != null
							&& (message.indexOf("Timed out") != -1 || message
									.indexOf("Operation timed out") != -1)) {

						out.warning("[ PureStorageDiscovery - discovery ] Request or Operation Timed out");
						errorMsg = NmsUtil
								.GetString("opstor.admin.discovery.ssh.timeout");

					} else if (message != null
							&& message.indexOf("Network is unreachable") != -1) {

						out.warning("[ PureStorageDiscovery - discovery ] Network is unreachable");
						errorMsg = NmsUtil
								.GetString("opstor.admin.discovery.network.not.reachable");

					} else {
						out.throwing(e);
					}

					discovered = false;
				}

				if (discovered) {

					// hostname receives the address, and port holds the resolved value, for
					// example 22 when none was given.
					deviceProps.setProperty("username", username);
					deviceProps.setProperty("password", password);
					deviceProps.setProperty("hostname", ipAddress);
					deviceProps.setProperty("port", port);

				} else {
					out.warning("[ PureStorageDiscovery - discover] Discovery Failed");
				}
			} else {

				out.warning("[ PureStorageDiscovery - discovery ] One or all of the following needed parameters are null. Username, Password, ipaddress");
				String rebStr = NmsUtil
						.GetString("opstor.rebrand.product.title");
				String messageTxt = NmsUtil
						.GetString("opstor.server.discovery.error.checklist")
						+ "<ol><li>"
						+ NmsUtil
								.GetString("opstor.server.discovery.ssherror.parameters.missing");
				// The checklist text is used as a MessageFormat pattern whose first argument is
				// filled with the product title; the missing-parameter item follows an opening
				// list tag.
				errorMsg = MessageFormat.format(messageTxt,
						new String[] { rebStr });
				discovered = false;
			}

		} catch (Exception e) {
			// Reached only by exceptions outside the SSH block, such as a property value that is
			// not a String; errorMsg is left unchanged.
			out.warning("[ PureStorageDiscovery - discovery ] Exception while discovering PureStorage. Message = "
					+ e.getMessage());
			out.throwing(e);
		}

		out.info("[ PureStorageDiscovery - discovery ] PureStorage discovery completed successfully :: "
				+ discovered);
		return discovered;

	}

	@Override
	public String getErrorMsg() {
		return this.errorMsg;
	}
}
