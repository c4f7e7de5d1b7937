package com.me.opstor.utils;

import com.me.opstor.common.SANLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HP EVA arrays through the Command View EVA command line tools run on this
 * host: the storage system scripting utility (sssu) and the performance tool
 * (evaperf).
 */
public class HPEVAUtil {

	static SANLogger out = new SANLogger(HPEVAUtil.class.getName());

	private static final Pattern OBJECT_VALUE = Pattern.compile("^\\s*(\\w+)\\s*\\.*\\s*:(.*)$");

	/** Kills the given process once the timeout has elapsed. */
	public static class MonitorProcess extends Thread {
		public int timeoutVal = 20000;
		public Process processVal = null;

		public MonitorProcess(int tOut, Process p) {
			timeoutVal = tOut;
			processVal = p;
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				if (!processVal.waitFor(timeoutVal, java.util.concurrent.TimeUnit.MILLISECONDS)) {
					out.finest("Wait " + timeoutVal + " ms OVER. Kill process");
					processVal.destroy();
				}
			} catch (Exception e) {
				out.warning(e.getMessage());
				out.throwing("HPEVAUtil", e.getMessage(), e);
			}
		}
	}

	/**
	 * Runs a command line (program and arguments separated by blanks, e.g.
	 * "evaperf all -sz EVA1 -csv -nots") and returns what it wrote.
	 */
	public static String getLocalInfo(String command, int timeout) throws Exception {
		StringTokenizer st = new StringTokenizer(command);
		String[] cmdArr = new String[st.countTokens()];
		for (int i = 0; i < cmdArr.length; i++) {
			cmdArr[i] = st.nextToken();
		}
		return getLocalInfo(cmdArr, timeout);
	}

	/**
	 * Runs a program with its arguments (e.g. sssu with its commands: "select
	 * manager ...", "show system", "exit") and returns what it wrote to its
	 * output and error streams; the process is killed after the timeout (ms).
	 */
	public static String getLocalInfo(String[] command, int timeout) throws Exception {
		out.fine("[HPEVAUtil-getLocalInfo] Running " + command[0] + " with " + (command.length - 1) + " arguments, timeout " + timeout);
		ProcessBuilder pb = new ProcessBuilder(command);
		pb.redirectErrorStream(true);
		Process p = pb.start();
		p.getOutputStream().close();
		new MonitorProcess(timeout, p).start();
		String resp = readAll(p.getInputStream());
		out.finest("[HPEVAUtil-getLocalInfo] RESULT = " + resp);
		return resp;
	}

	private static String readAll(InputStream is) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			byte[] b = new byte[4096];
			int n;
			while ((n = is.read(b)) != -1) {
				buf.write(b, 0, n);
			}
		} finally {
			is.close();
		}
		return buf.toString();
	}

	/** Whether sssu can be run from the PATH. */
	public static boolean isSSSUExistsInPath(int timeout) {
		try {
			String resp = getLocalInfo(new String[] { "sssu", "exit" }, timeout);
			if (resp.indexOf("command not found") != -1 || resp.indexOf("not recognized as an internal or external command") != -1) {
				return false;
			}
			return true;
		} catch (Exception e) {
			out.warning("[HPEVAUtil-isSSSUExistsInPath] sssu could not be run : " + e.getMessage());
			return false;
		}
	}

	/**
	 * Severity of the operational state sssu reports for a component (e.g. a
	 * disk's "operationalstate"): failed, fault, bad and critical states are
	 * critical (1), attention and abnormal states need attention (4), the
	 * others (good, normal) are clear (5).
	 */
	public static int getComponentSeverity(String state) {
		if (state == null) {
			return 5;
		}
		String st = state.toLowerCase();
		if (st.indexOf("fail") != -1 || st.indexOf("fault") != -1 || st.indexOf("bad") != -1 || st.indexOf("critical") != -1) {
			return 1;
		}
		if (st.indexOf("attention") != -1 || st.indexOf("abnormal") != -1) {
			return 4;
		}
		return 5;
	}

	/**
	 * The objects of an sssu "ls ... full" answer: each "object" block as its "name .....: value" lines, by name
	 * (e.g. objectname, operationalstate, occupancy).
	 */
	public static List<Properties> getObjects(String resp) {
		List<Properties> objects = new ArrayList<Properties>();
		Properties object = null;
		for (String line : resp == null ? new String[0] : resp.split("\r?\n|\r")) {
			if (line.trim().equals("object")) {
				object = new Properties();
				objects.add(object);
				continue;
			}
			Matcher m = OBJECT_VALUE.matcher(line);
			if (object != null && m.matches()) {
				object.setProperty(m.group(1), m.group(2).trim());
			}
		}
		return objects;
	}
}
