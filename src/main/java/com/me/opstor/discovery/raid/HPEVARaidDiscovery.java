/*
 * Discovers HP EVA arrays by running the sssu command-line tool against a manager named in the
 * device properties. It checks that sssu is on the PATH, runs a show system session, and parses
 * system names from the output. It succeeds only if at least one name is not yet in the topology,
 * then stores the credentials, millisecond timeout, raw response and system list back into the
 * properties. A null response makes writeResp rerun the command, save the output to a file and
 * point the error message at it.
 */
package com.me.opstor.discovery.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.SANWriter;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.EVAParser;
import com.me.opstor.utils.HPEVAUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Properties;

public class HPEVARaidDiscovery implements SANDiscoveryInterface {

	static SANLogger out = new SANLogger(HPEVARaidDiscovery.class.getName());
	private String errorMsg = "";

	@Override
	public boolean discover(final Properties deviceProps) {
		HPEVARaidDiscovery.out.info("[HPEVARaidDiscovery] Inside discover() method");
		boolean discovered = false;
		try {
			final String ipAddress = (String) deviceProps.get("ipAddress");
			final String username = (String) deviceProps.get("username");
			final String password = (String) deviceProps.get("password");
			String timeout = (String) deviceProps.get("timeout");
			// The timeout property is in seconds and becomes milliseconds, so "30" gives 30000. A
			// missing or non-numeric value throws NumberFormatException, which the catch below
			// turns into a false result.
			int time = new Integer(timeout).intValue();
			time = time * 1000;
			timeout = new Integer(time).toString();

			// First need to check wether the sssu is present in the path or not.
			if (!HPEVAUtil.isSSSUExistsInPath(time)) {
				HPEVARaidDiscovery.out.warning("[HPEVARaidDiscovery] 'sssu' is not available in the PATH");
				final String rebStr = NmsUtil.GetString("opstor.rebrand.product.title");
				final String messageTxt = NmsUtil.GetString("opstor.server.discovery.sssuerror");
				this.errorMsg = MessageFormat.format(messageTxt, new String[] { rebStr });
				discovered = false;

			} else {
				String resp = null;
				// Throws IllegalArgumentException when any of the three values spans lines. The
				// catch below turns that into false without setting an error message.
				HPEVARaidDiscovery.checkSingleLine(ipAddress, username, password);
				final String[] command = { "sssu", "select manager " + ipAddress + " username=" + username
						+ " password=" + password, "show system", "exit" };
				resp = HPEVAUtil.getLocalInfo(command, time);
				HPEVARaidDiscovery.out.info("[HPEVARaidDiscovery] Response :: \n" + resp);
				if (resp != null) {
					// The socket error marker anywhere in the output means the manager could not
					// be reached; the message is replaced, not appended.
					if (resp.indexOf("EMCLIENTAPISOCKET_CONNECT_ERROR") != -1) {
						this.errorMsg =  NmsUtil.GetString("opstor.server.discovery.sssuerror3");
						HPEVARaidDiscovery.out.warning("[HPEVARaidDiscovery] Cannot establish socket connection with the server");

					} else {
						// Parse the resp and collect the System Names.
						// Discovery goes on only if at least one of these
						// systems is not yet present in the database.
						final EVAParser parser = new EVAParser();

						final ArrayList systemList = parser.getListOfSubElements(resp);

						if ((systemList != null) && (systemList.size() > 0)) {
							final String[] sysNames = (String[]) systemList.toArray(new String[0]);
							final TopoAPI topoApi= (TopoAPI)NmsUtil.getAPI("TopoAPI");
							for (int sys = 0; sys < sysNames.length; sys++) {
								final String systemName = sysNames[sys];
								// Stops at the first system name missing from the topology; if
								// every name is already managed, discovery fails with the
								// already-discovered message.
								if (!topoApi.isManagedObjectPresent(systemName)) {
									discovered = true;
									break;

								}
							}
							if (discovered) {
								deviceProps.setProperty("cmdviewusername", username);
								deviceProps.setProperty("cmdviewpassword", password);
								// Stored as the millisecond string, such as 30000, overwriting the
								// seconds value the caller supplied.
								deviceProps.setProperty("timeout", timeout);
								deviceProps.setProperty("response", resp);
								// Uses put rather than setProperty because the value is a list,
								// not a string.
								deviceProps.put("listOfSystems", systemList);
							}
							else {
								this.errorMsg =  NmsUtil.GetString("opstor.server.discovery.sssuerror1");
								HPEVARaidDiscovery.out.warning("[HPEVARaidDiscovery] Array(s) were discovered already");
							}
						} else {
							this.errorMsg =NmsUtil.GetString("opstor.server.discovery.sssuerror2");
							HPEVARaidDiscovery.out.warning("[HPEVARaidDiscovery] No Systems Available in this manager");
						}

					}

				} else {
					HPEVARaidDiscovery.out.warning("[HPEVARaidDiscovery] SSSU Response is NULL");
					// The properties are unchanged on this path, so writeResp still reads the
					// timeout in seconds.
					this.writeResp(deviceProps);
				}
			}

		} catch (final Exception e) {
			HPEVARaidDiscovery.out.warning("[HPEVARaidDiscovery] Exception occured in discovery process...");
			HPEVARaidDiscovery.out.throwing(e);
		}
		HPEVARaidDiscovery.out.info("[HPEVARaidDiscovery] HP EVA(CLI) raid discovery completed successfully... :: "
				+ discovered);
		return discovered;
	}

	@Override
	public String getErrorMsg() {
		return this.errorMsg;
	}

	/**
	 * Runs the sssu command again, writes its output into a file and sets
	 * the error message pointing to it.
	 *
	 * @param props device properties
	 * @return path of the written file, or an empty string
	 */
	private String writeResp(final Properties props) {

		final String ipAddress=props.getProperty("ipAddress");
		final String username=props.getProperty("username");
		final String password=props.getProperty("password");
		// Repeats the seconds-to-milliseconds conversion, so the property must still hold seconds.
		// A missing or non-numeric timeout throws here, before the try block, and reaches the
		// catch in discover.
		final int time=(new Integer(props.getProperty("timeout"))).intValue()*1000;

		// A line break in any value throws before sssu runs a second time.
		HPEVARaidDiscovery.checkSingleLine(ipAddress, username, password);

		final String[] command = { "sssu", "select manager " + ipAddress + " username=" + username + " password="
				+ password, "show system", "exit" ,};
		final String name = "sssu";
		String path = "";
		try {
			final String resp = HPEVAUtil.getLocalInfo(command, time);
			final SANWriter sw = new SANWriter(name);
			sw.writeOutputIntoFile(resp);
			path = sw.getFilePath();
			final String rebStr = "<a href=\"mailto:" + NmsUtil.GetString("opstor.rebrand.support.email")
			+ "\">" + NmsUtil.GetString("opstor.rebrand.support.email") + "</a>";
			final String rebStr1 = NmsUtil.GetString("opstor.rebrand.installationfolder");

			final String messageTxt = NmsUtil.GetString("opstor.server.discovery.writeresperror2");
			// Fills three placeholders: a mailto link built from the support email property, the
			// sssu file name and the installation folder.
			this.errorMsg = MessageFormat.format(messageTxt, new String[] { rebStr, name, rebStr1 });
		} catch (final Exception e) {
		}
		// Stays empty when running, writing or formatting fails, because the catch leaves both
		// path and the error message as they were.
		return path;

	}

	/**
	 * Makes sure every value placed into an sssu command line stays on a
	 * single line.
	 *
	 * @param values values that become part of an sssu command
	 */
	private static void checkSingleLine(final String... values) {
		for (final String value : values) {
			// Null values pass; a newline or a carriage return anywhere in any value rejects the
			// whole call.
			if ((value != null) && ((value.indexOf('\n') != -1) || (value.indexOf('\r') != -1))) {
				throw new IllegalArgumentException("sssu command values must not contain line breaks");
			}
		}
	}


}
