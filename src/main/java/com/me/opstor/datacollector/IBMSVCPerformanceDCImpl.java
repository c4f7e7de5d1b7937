package com.me.opstor.datacollector;

import com.adventnet.nms.util.PureUtils;
import com.adventnet.persistence.DataObject;
import com.me.opstor.common.SANLogger;
import com.me.opstor.engine.cli.ssh.CLIHelper;
import com.me.opstor.engine.cli.ssh.RemoteCLIHelperImpl;
import com.me.opstor.utils.ibm.svc.IBMSVCConstants;
import com.me.opstor.utils.ibm.svc.IBMSVCException;
import com.me.opstor.utils.ibm.svc.IBMSVCPerformanceDAO;
import com.me.opstor.utils.ibm.svc.IBMSVCPerformanceDAOImpl;
import com.me.opstor.utils.ibm.svc.IBMSVCStatisticsSAXHandler;
import com.me.opstor.utils.ibm.svc.SVCLocalCLIHelperImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

/**
 * Performance data of an IBM SVC / Storwize cluster over its CLI (modelId 64): lists the I/O statistics dump
 * files (svcinfo lsiostatsdumps over SSH), copies the new ones with pscp (IBMSVCConstants' command, run locally
 * with SVCLocalCLIHelperImpl), and parses the node (Nn), MDisk (Nm) and VDisk (Nv) XML files by their timestamp.
 */
public class IBMSVCPerformanceDCImpl implements IBMSVCPerformanceDC {

	private static SANLogger out = new SANLogger(IBMSVCPerformanceDCImpl.class.getName());

	private static final Pattern DUMP_FILE = Pattern.compile("\\b(N[a-z]_stats_[\\w\\-]+)");

	private Map<String, String> nodeCredentials = null;
	private IBMSVCConstants svcConstants = new IBMSVCConstants();
	private IBMSVCPerformanceDAO svcDao = new IBMSVCPerformanceDAOImpl();
	private File tempDirectory = null;

	private boolean collected = false;
	private List<String> currentDumpFiles = new ArrayList<String>();
	private Map<String, Map<String, List<Map<String, String>>>> nodeStatistics = new HashMap<String, Map<String, List<Map<String, String>>>>();
	private Map<String, List<Map<String, String>>> vDiskStatistics = new HashMap<String, List<Map<String, String>>>();
	private Map<String, List<Map<String, String>>> mDiskStatistics = new HashMap<String, List<Map<String, String>>>();

	public IBMSVCPerformanceDCImpl(Map<String, String> nodeCredentials) {
		this.nodeCredentials = new HashMap<String, String>(nodeCredentials);
		String port = this.nodeCredentials.get("port");
		if (port == null || port.trim().isEmpty()) {
			this.nodeCredentials.put("port", "22");
		}
		if (this.nodeCredentials.get("prompt") == null) {
			this.nodeCredentials.put("prompt", ">");
		}
		String ipAddress = String.valueOf(nodeCredentials.get("ipaddress")).replaceAll("[^A-Za-z0-9.\\-]", "-");
		tempDirectory = new File(PureUtils.rootDir.replace("./", "temp" + File.separator + "ibmsvc" + File.separator + ipAddress));
	}

	@Override
	public Map<String, Map<String, List<Map<String, String>>>> getNodeStatistics() {
		collect();
		return nodeStatistics;
	}

	@Override
	public Map<String, List<Map<String, String>>> getVirtualDiskStatistics() {
		collect();
		return vDiskStatistics;
	}

	@Override
	public Map<String, List<Map<String, String>>> getManagedDiskStatistics() {
		collect();
		return mDiskStatistics;
	}

	/** Remembers the dump files seen in this poll, so that the next poll parses only newer ones. */
	@Override
	public void updateProcessedDumpFiles(DataObject dumpFilesDO) throws IBMSVCException.IBMSVCDataAccessException {
		if (!currentDumpFiles.isEmpty()) {
			svcDao.addProcessedDumpFiles(dumpFilesDO, nodeCredentials.get("ipaddress"), currentDumpFiles);
		}
	}

	@Override
	public void deleteTempFiles() {
		File[] files = tempDirectory.listFiles();
		if (files != null) {
			for (File file : files) {
				if (!file.delete()) {
					out.warning("[IBMSVCPerformanceDCImpl.deleteTempFiles] Unable to delete " + file);
				}
			}
		}
	}

	private void collect() {
		if (collected) {
			return;
		}
		collected = true;
		try {
			currentDumpFiles = listDumpFiles();
			List<String> processed = svcDao.getLastProcesseDumpFile(nodeCredentials.get("ipaddress"));
			List<String> newFiles = new ArrayList<String>(currentDumpFiles);
			if (processed != null) {
				newFiles.removeAll(processed);
			}
			out.info("[IBMSVCPerformanceDCImpl.collect] Dump files :" + currentDumpFiles + " || New :" + newFiles);
			if (newFiles.isEmpty()) {
				return;
			}
			downloadDumpFiles();
			for (String fileName : newFiles) {
				File file = new File(tempDirectory, fileName);
				if (file.isFile()) {
					parseDumpFile(file);
				} else {
					out.warning("[IBMSVCPerformanceDCImpl.collect] Dump file not copied :" + file);
					currentDumpFiles.remove(fileName);
				}
			}
		} catch (Exception e) {
			out.warning("[IBMSVCPerformanceDCImpl.collect] Statistics not collected. Message = " + e.getMessage());
			currentDumpFiles = new ArrayList<String>();
			out.throwing(e);
		}
	}

	private List<String> listDumpFiles() throws Exception {
		CLIHelper cliHelper = new RemoteCLIHelperImpl(nodeCredentials);
		List<String> commandList = new ArrayList<String>();
		commandList.add(svcConstants.getListDumpFileCMD());
		Map<String, String> response = cliHelper.getResponse(commandList);
		Set<String> files = new LinkedHashSet<String>();
		String output = response != null ? response.get(svcConstants.getListDumpFileCMD()) : null;
		if (output != null) {
			Matcher m = DUMP_FILE.matcher(output);
			while (m.find()) {
				files.add(m.group(1));
			}
		}
		return new ArrayList<String>(files);
	}

	private void downloadDumpFiles() throws Exception {
		if (!tempDirectory.isDirectory() && !tempDirectory.mkdirs()) {
			throw new IBMSVCException.IBMSVCFileCreationException("opstor.modelling.ibm.svc.cluster.perf.file.download.error");
		}
		String command = svcConstants.getDumpStatsCMD().replace("<PASSWORD>", nodeCredentials.get("password"))
				.replace("<USERNAME>", nodeCredentials.get("username")).replace("<HOSTNAME>", nodeCredentials.get("ipaddress"))
				+ tempDirectory.getAbsolutePath();
		if (!"22".equals(nodeCredentials.get("port").trim())) {
			command = command.replace(" -unsafe ", " -unsafe -P " + nodeCredentials.get("port").trim() + " ");
		}
		List<String> commandList = new ArrayList<String>();
		commandList.add(command);
		new SVCLocalCLIHelperImpl(120000L).getResponse(commandList);
	}

	/** Files are grouped by the timestamp of their diskStatsColl root ("yyyy-MM-dd HH:mm:ss"). */
	private void parseDumpFile(File file) {
		try {
			IBMSVCStatisticsSAXHandler handler = new IBMSVCStatisticsSAXHandler();
			SAXParserFactory.newInstance().newSAXParser().parse(file, handler);
			Map<String, List<Map<String, String>>> statistics = handler.getStatisticsInformation();
			String timestamp = timestamp(statistics);
			if (timestamp == null) {
				out.warning("[IBMSVCPerformanceDCImpl.parseDumpFile] No timestamp in " + file);
				return;
			}
			String name = file.getName();
			if (name.startsWith("Nn")) {
				Map<String, List<Map<String, String>>> byElement = nodeStatistics.get(timestamp);
				if (byElement == null) {
					byElement = new HashMap<String, List<Map<String, String>>>();
					nodeStatistics.put(timestamp, byElement);
				}
				for (String element : new String[] { "node", "port", "cache", "partition" }) {
					addAll(byElement, element, statistics.get(element));
				}
			} else if (name.startsWith("Nm")) {
				addAll(mDiskStatistics, timestamp, statistics.get("mdsk"));
			} else if (name.startsWith("Nv")) {
				addAll(vDiskStatistics, timestamp, statistics.get("vdsk"));
			}
		} catch (Exception e) {
			out.warning("[IBMSVCPerformanceDCImpl.parseDumpFile] Unable to parse " + file + ". Message = " + e.getMessage());
			currentDumpFiles.remove(file.getName());
			out.throwing(e);
		}
	}

	private static String timestamp(Map<String, List<Map<String, String>>> statistics) {
		List<Map<String, String>> roots = statistics.get("diskStatsColl");
		if (roots != null) {
			for (Map<String, String> root : roots) {
				if (root != null && root.get("timestamp") != null) {
					return root.get("timestamp").trim();
				}
			}
		}
		return null;
	}

	private static void addAll(Map<String, List<Map<String, String>>> target, String key, List<Map<String, String>> values) {
		if (values == null) {
			return;
		}
		List<Map<String, String>> list = target.get(key);
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
			target.put(key, list);
		}
		for (Map<String, String> value : values) {
			if (value != null) {
				list.add(value);
			}
		}
	}
}
