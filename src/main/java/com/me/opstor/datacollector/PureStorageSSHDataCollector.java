package com.me.opstor.datacollector;

import com.me.opstor.common.SANLogger;
import com.me.opstor.engine.cli.ssh.CLIHelper;
import com.me.opstor.engine.cli.ssh.RemoteCLIHelperImpl;
import com.me.opstor.utils.PureStorageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Collects the Pure Storage array's data over SSH (the way PureStorageDiscovery logs in: port 22 by default,
 * prompt "&gt;") and returns the rows of the "pure* --csv" commands.
 */
public class PureStorageSSHDataCollector {

	private static SANLogger out = new SANLogger(PureStorageSSHDataCollector.class.getName());

	private CLIHelper cliHelper = null;

	public PureStorageSSHDataCollector(Properties deviceProps) throws Exception {
		String port = deviceProps.getProperty("port");
		Map<String, String> cliProps = new HashMap<String, String>();
		cliProps.put("ipaddress", deviceProps.getProperty("ipAddress", deviceProps.getProperty("hostname")));
		cliProps.put("username", deviceProps.getProperty("username"));
		cliProps.put("password", deviceProps.getProperty("password"));
		cliProps.put("port", (port == null || port.trim().isEmpty()) ? "22" : port.trim());
		cliProps.put("prompt", ">");
		cliHelper = new RemoteCLIHelperImpl(cliProps);
	}

	/** Runs a "--csv" command; returns its rows (empty when the array answered with an error). */
	public List<Map<String, String>> getList(String command) throws Exception {
		List<String> commandList = new ArrayList<String>();
		commandList.add(command);
		Map<String, String> responseMap = cliHelper.getResponse(commandList);
		String response = responseMap != null ? responseMap.get(command) : null;
		if (response == null || !PureStorageUtil.isValidResponse(response, firstField(response))) {
			out.warning("[PureStorageSSHDataCollector.getList] No valid response for " + command + " : " + response);
			return new ArrayList<Map<String, String>>();
		}
		return PureStorageUtil.parseCSV(response);
	}

	private static String firstField(String response) {
		for (String line : response.split("\\r?\\n")) {
			if (line.indexOf(',') != -1) {
				return line.substring(0, line.indexOf(',')).trim();
			}
		}
		return "Name";
	}
}
