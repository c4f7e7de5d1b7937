package com.me.opstor.utils;

import com.me.opstor.common.SANLogger;
import com.me.opstor.engine.cli.ssh.CLIHelper;
import com.me.opstor.engine.cli.ssh.RemoteCLIHelperImpl;
import com.me.opstor.utils.cli.SANCliUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the EMCVNXFileCommands on the VNX File control station over SSH (user nasadmin, prompt "$" unless the
 * device props give one) and parses their output into an EMCVNXFileInfo.
 */
public class EMCVNXFileHelper {

	private static SANLogger out = new SANLogger(EMCVNXFileHelper.class.getName());

	private CLIHelper cliHelper = null;
	private Map<String, String> responseMap = new HashMap<String, String>();
	private Properties deviceProps = null;

	public EMCVNXFileHelper(Properties deviceProps) throws Exception {
		this.deviceProps = deviceProps;
		String port = deviceProps.getProperty("smiusername") == null ? deviceProps.getProperty("port") : null; // with an SMI credential too (Celerra), "port" is the SMI provider's
		String prompt = deviceProps.getProperty("prompt", deviceProps.getProperty("cliprompt"));
		Map<String, String> cliProps = new HashMap<String, String>();
		cliProps.put("ipaddress", deviceProps.getProperty("ipAddress", deviceProps.getProperty("hostname")));
		cliProps.put("username", deviceProps.getProperty("username"));
		cliProps.put("password", deviceProps.getProperty("password"));
		cliProps.put("port", (port == null || port.trim().isEmpty()) ? "22" : port.trim());
		cliProps.put("prompt", (prompt == null || prompt.trim().isEmpty()) ? "$" : prompt.trim());
		cliHelper = new RemoteCLIHelperImpl(cliProps);
	}

	/** Runs the commands one by one (a failing command does not stop the others); returns command -&gt; output. */
	public Map<String, String> getCommandResponseMap(List<String> commandList) {
		for (String command : commandList) {
			try {
				getResponse(command);
			} catch (Exception e) {
				out.warning("[EMCVNXFileHelper.getCommandResponseMap] " + command + " failed. Message = " + e.getMessage());
				out.throwing(e);
			}
		}
		return responseMap;
	}

	/** Runs one command and keeps its output for parsing. */
	public String getResponse(String command) throws Exception {
		List<String> commandList = new ArrayList<String>();
		commandList.add(command);
		Map<String, String> response = cliHelper.getResponse(commandList);
		String output = response != null ? response.get(command) : null;
		if (output != null) {
			responseMap.put(command, output);
		}
		return output;
	}

	/** Parses every command output collected so far (the version also goes to the device props). */
	public EMCVNXFileInfo parseAllInformation() {
		EMCVNXFileInfo info = new EMCVNXFileInfo();
		String version = responseMap.get(EMCVNXFileCommands.VERSION);
		if (version != null) {
			Matcher m = Pattern.compile("(\\d+\\.\\d+[\\w.\\-]*)").matcher(version);
			info.version = m.find() ? m.group(1) : version.trim();
			deviceProps.setProperty("version", info.version);
		}
		parseStatus(info);
		info.dataMoverList = table(EMCVNXFileCommands.DATA_MOVERS, "id");
		info.virtualDataMoverList = table(EMCVNXFileCommands.VIRTUAL_DATA_MOVERS, "id");
		parsePools(info);
		parseFileSystems(info);
		info.diskList = table(EMCVNXFileCommands.DISKS, "id");
		info.volumeList = table(EMCVNXFileCommands.VOLUMES, "id");
		info.replicationSessionList = table(EMCVNXFileCommands.REPLICATIONS, "Name");
		info.cifsList = parseShares(responseMap.get(EMCVNXFileCommands.CIFS_SHARES), "CIFS");
		List<Map<String, String>> nfsList = parseShares(responseMap.get(EMCVNXFileCommands.NFS_EXPORTS), "NFS");
		if (nfsList != null) {
			if (info.cifsList == null) {
				info.cifsList = new ArrayList<Map<String, String>>();
			}
			info.cifsList.addAll(nfsList);
		}
		info.deduplicationList = table(EMCVNXFileCommands.DEDUPLICATION, "id");
		info.attachedStorageList = table(EMCVNXFileCommands.ATTACHED_STORAGE, "id");
		info.environmentStatusList = table(EMCVNXFileCommands.INVENTORY, "Component");
		return info;
	}

	private List<Map<String, String>> table(String command, String firstHeader) {
		String output = responseMap.get(command);
		if (output == null) {
			return null;
		}
		List<Map<String, String>> rows = SANCliUtil.parseColumnTable(output, firstHeader);
		return rows.isEmpty() ? null : rows;
	}

	/** getreason: "10 - slot_0 primary control station", " 5 - slot_2 contacted". */
	private void parseStatus(EMCVNXFileInfo info) {
		String output = responseMap.get(EMCVNXFileCommands.STATUS);
		if (output == null) {
			return;
		}
		Pattern line = Pattern.compile("^\\s*(\\d+)\\s*-\\s*(\\S+)\\s*(.*)$");
		info.statusInfoList = new ArrayList<Map<String, String>>();
		info.contolStationList = new ArrayList<Map<String, String>>();
		for (String text : output.split("\\r?\\n")) {
			Matcher m = line.matcher(text);
			if (!m.matches()) {
				continue;
			}
			Map<String, String> status = new LinkedHashMap<String, String>();
			status.put("code", m.group(1));
			status.put("slot", m.group(2));
			status.put("reason", m.group(3).trim());
			boolean controlStation = m.group(3).toLowerCase().indexOf("control station") != -1;
			status.put("component", controlStation ? "ControlStation" : "DataMover");
			info.statusInfoList.add(status);
			if (controlStation) {
				info.contolStationList.add(status);
			}
		}
	}

	/** nas_pool -size -all joined with nas_pool -info -all by pool name; members give the pool-volume links. */
	private void parsePools(EMCVNXFileInfo info) {
		List<Map<String, String>> sizes = SANCliUtil.parseKeyValueBlocks(responseMap.get(EMCVNXFileCommands.POOL_SIZES), "=");
		List<Map<String, String>> details = SANCliUtil.parseKeyValueBlocks(responseMap.get(EMCVNXFileCommands.POOL_INFO), "=");
		Map<String, Map<String, String>> pools = new LinkedHashMap<String, Map<String, String>>();
		for (Map<String, String> block : sizes) {
			if (block.containsKey("name")) {
				pools.put(block.get("name"), new LinkedHashMap<String, String>(block));
			}
		}
		for (Map<String, String> block : details) {
			String name = block.get("name");
			if (name == null) {
				continue;
			}
			if (!pools.containsKey(name)) {
				pools.put(name, new LinkedHashMap<String, String>());
			}
			pools.get(name).putAll(block);
			for (String volume : split(block.get("members"))) {
				if (info.storageVolumeLink == null) {
					info.storageVolumeLink = new ArrayList<Map<String, String>>();
				}
				info.storageVolumeLink.add(link("pool", name, "volume", volume));
			}
		}
		info.storagePoolList = pools.isEmpty() ? null : new ArrayList<Map<String, String>>(pools.values());
	}

	/** nas_fs -info -size -all: file systems and checkpoints, with the pool-fs and fs-disk links. */
	private void parseFileSystems(EMCVNXFileInfo info) {
		List<Map<String, String>> blocks = SANCliUtil.parseKeyValueBlocks(responseMap.get(EMCVNXFileCommands.FILE_SYSTEMS), "=");
		Pattern size = Pattern.compile("total\\s*=\\s*(\\d+)\\s*avail\\s*=\\s*(\\d+)\\s*used\\s*=\\s*(\\d+)");
		for (Map<String, String> fs : blocks) {
			String name = fs.get("name");
			if (name == null) {
				continue;
			}
			Matcher m = size.matcher(fs.containsKey("size") ? fs.get("size") : "");
			if (m.find()) {
				fs.put("total_mb", m.group(1));
				fs.put("avail_mb", m.group(2));
				fs.put("used_mb", m.group(3));
			}
			boolean checkpoint = "ckpt".equalsIgnoreCase(fs.get("type"));
			if (checkpoint) {
				if (info.checkPointList == null) {
					info.checkPointList = new ArrayList<Map<String, String>>();
				}
				info.checkPointList.add(fs);
				continue;
			}
			if (info.fileSystemList == null) {
				info.fileSystemList = new ArrayList<Map<String, String>>();
			}
			info.fileSystemList.add(fs);
			String pool = fs.get("pool");
			if (pool != null && !pool.trim().isEmpty()) {
				if (info.storagePoolFSLink == null) {
					info.storagePoolFSLink = new ArrayList<Map<String, String>>();
				}
				info.storagePoolFSLink.add(link("pool", pool.trim(), "fileSystem", name));
			}
			for (String disk : split(fs.get("disks"))) {
				if (info.fsDiskLink == null) {
					info.fsDiskLink = new ArrayList<Map<String, String>>();
				}
				info.fsDiskLink.add(link("fileSystem", name, "disk", disk));
			}
		}
	}

	/** server_export ... -list: "server_2 :" then 'share "name" "/path" options' or 'export "/path" options'. */
	public static List<Map<String, String>> parseShares(String output, String protocol) {
		if (output == null) {
			return null;
		}
		List<Map<String, String>> shares = new ArrayList<Map<String, String>>();
		Pattern server = Pattern.compile("^(\\S+)\\s*:\\s*$");
		Pattern share = Pattern.compile("^share\\s+\"([^\"]*)\"\\s+\"([^\"]*)\"\\s*(.*)$");
		Pattern export = Pattern.compile("^export\\s+\"([^\"]*)\"\\s*(.*)$");
		String current = "Not Available";
		for (String line : output.split("\\r?\\n")) {
			String text = line.trim();
			Matcher m = server.matcher(text);
			if (m.matches()) {
				current = m.group(1);
				continue;
			}
			Map<String, String> entry = new LinkedHashMap<String, String>();
			if ((m = share.matcher(text)).matches()) {
				entry.put("name", m.group(1));
				entry.put("path", m.group(2));
				entry.put("options", m.group(3));
			} else if ((m = export.matcher(text)).matches()) {
				entry.put("name", m.group(1));
				entry.put("path", m.group(1));
				entry.put("options", m.group(2));
			} else {
				continue;
			}
			entry.put("server", current);
			entry.put("protocol", protocol);
			shares.add(entry);
		}
		return shares.isEmpty() ? null : shares;
	}

	private static List<String> split(String list) {
		List<String> values = new ArrayList<String>();
		if (list != null) {
			for (String value : list.split("[,\\s]+")) {
				if (!value.trim().isEmpty()) {
					values.add(value.trim());
				}
			}
		}
		return values;
	}

	private static Map<String, String> link(String key1, String value1, String key2, String value2) {
		Map<String, String> link = new LinkedHashMap<String, String>();
		link.put(key1, value1);
		link.put(key2, value2);
		return link;
	}
}
