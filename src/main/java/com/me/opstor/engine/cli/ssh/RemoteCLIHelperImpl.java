package com.me.opstor.engine.cli.ssh;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;
import com.me.opstor.common.SANLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.Cleaner;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs CLI commands on a device over SSH (JSch), logged in with the user name
 * and password the caller gives. The properties: {@code ipaddress},
 * {@code port} (22 by default), {@code username}, {@code password},
 * {@code prompt} (the end of the device's CLI prompt, e.g. {@code >}) and
 * optionally {@code timeout} (seconds to wait for a command's output).
 * <p>
 * By default the commands are typed into one interactive shell: the
 * constructor logs in and waits for the prompt, and each command's output is
 * what the device prints until the prompt comes back (without the echoed
 * command and the prompt line). In exec mode (or when no prompt is given)
 * each command runs on its own exec channel and its output is what it prints
 * to standard output; a command that fails (non-zero exit status) gets no entry.
 * <p>
 * Login failures are thrown from the constructor with the messages the
 * callers look for ("Exception during logging in ...", "Login parameter
 * incorrect..." when the prompt never comes).
 */
public class RemoteCLIHelperImpl implements CLIHelper {

	private static final SANLogger out = new SANLogger(RemoteCLIHelperImpl.class.getName());
	private static final Cleaner CLEANER = Cleaner.create();
	private static final String LOGIN_ERROR = "Exception during logging in ";
	private static final int DEFAULT_PORT = 22;
	private static final int CONNECT_TIMEOUT = 30000;
	private static final int DEFAULT_TIMEOUT = 60000;
	private static final long QUIET_TIME = 150L;

	private final String host;
	private final int port;
	private final String username;
	private final String password;
	private final String prompt;
	private final boolean execMode;
	private final int timeout;
	private final Connection conn = new Connection();

	public RemoteCLIHelperImpl(Map<String, String> propertyMap) throws Exception {
		this(propertyMap, false);
	}

	/**
	 * @param execMode true to run each command on its own exec channel instead of an interactive shell
	 */
	public RemoteCLIHelperImpl(Map<String, String> propertyMap, boolean execMode) throws Exception {
		this.host = propertyMap.get("ipaddress");
		this.port = parseInt(propertyMap.get("port"), DEFAULT_PORT);
		this.username = propertyMap.get("username");
		this.password = propertyMap.get("password") != null ? propertyMap.get("password") : "";
		String promptValue = propertyMap.get("prompt");
		this.prompt = promptValue != null && !promptValue.trim().isEmpty() ? promptValue.trim() : null;
		this.execMode = execMode || this.prompt == null;
		int seconds = parseInt(propertyMap.get("timeout"), -1);
		this.timeout = seconds > 0 ? seconds * 1000 : DEFAULT_TIMEOUT;
		if (host == null || host.trim().isEmpty()) {
			throw new Exception(LOGIN_ERROR + "No host name or IP address given");
		}
		if (username == null || username.trim().isEmpty()) {
			throw new Exception(LOGIN_ERROR + "You must supply a valid username");
		}
		CLEANER.register(this, conn);
		login();
	}

	@Override
	public synchronized Map<String, String> getResponse(List<String> commandList) throws Exception {
		Map<String, String> responseMap = new LinkedHashMap<String, String>();
		if (commandList == null || commandList.isEmpty()) {
			return responseMap;
		}
		for (String command : commandList) {
			if (conn.session == null || !conn.session.isConnected() || (!execMode && (conn.shell == null || conn.shell.isClosed()))) {
				conn.run();
				login();
			}
			out.fine("RemoteCLIHelperImpl.getResponse] " + host + " : " + command);
			String response = execMode ? runExec(command) : runInShell(command);
			if (response != null) {
				responseMap.put(command, response);
			}
		}
		return responseMap;
	}

	private void login() throws Exception {
		JSch jsch = new JSch();
		Session session;
		try {
			session = jsch.getSession(username, host, port);
			session.setPassword(password);
			session.setUserInfo(new PasswordUserInfo(password));
			session.setConfig("StrictHostKeyChecking", "no");
			session.setConfig("PreferredAuthentications", "password,keyboard-interactive");
			session.setDaemonThread(true);
			session.connect(CONNECT_TIMEOUT);
		} catch (JSchException e) {
			throw new Exception(loginErrorMessage(e), e);
		}
		conn.session = session;
		if (execMode) {
			return;
		}
		try {
			ChannelShell shell = (ChannelShell) session.openChannel("shell");
			shell.setPtyType("dumb");
			InputStream in = shell.getInputStream();
			OutputStream os = shell.getOutputStream();
			shell.connect(CONNECT_TIMEOUT);
			conn.shell = shell;
			conn.in = in;
			conn.os = os;
		} catch (JSchException e) {
			conn.run();
			throw new Exception(LOGIN_ERROR + e.getMessage(), e);
		}
		if (readUntilPrompt() == null) {
			conn.run();
			throw new Exception("Login parameter incorrect" + "Read timed out");
		}
	}

	private static String loginErrorMessage(JSchException e) {
		Throwable cause = e.getCause();
		String message = e.getMessage() != null ? e.getMessage() : "";
		if (cause instanceof ConnectException) {
			return LOGIN_ERROR + "Connection refused: connect";
		}
		if (cause instanceof SocketTimeoutException || message.toLowerCase().contains("timeout")
				|| message.toLowerCase().contains("timed out")) {
			return LOGIN_ERROR + "Connection timed out: connect (Operation timed out)";
		}
		if (cause instanceof NoRouteToHostException) {
			return LOGIN_ERROR + "Network is unreachable";
		}
		if (cause instanceof UnknownHostException) {
			return LOGIN_ERROR + "Unknown host " + cause.getMessage();
		}
		if (message.startsWith("Auth")) {
			return LOGIN_ERROR + "Exception in login : " + message;
		}
		return LOGIN_ERROR + message;
	}

	private String runInShell(String command) throws Exception {
		conn.os.write((command + "\n").getBytes(StandardCharsets.UTF_8));
		conn.os.flush();
		String output = readUntilPrompt();
		if (output == null) {
			out.warning("RemoteCLIHelperImpl.runInShell] No prompt after the command within " + timeout + " ms : " + command);
			conn.run();
			return null;
		}
		String[] lines = output.split("\n", -1);
		int first = 0;
		int last = lines.length - 1; // the prompt line
		if (first < last && lines[first].trim().endsWith(command.trim())) {
			first++;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = first; i < last; i++) {
			sb.append(lines[i]).append('\n');
		}
		return sb.toString();
	}

	/** @return what the shell printed up to and including the prompt, or null when the prompt did not come in time */
	private String readUntilPrompt() throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		long deadline = System.currentTimeMillis() + timeout;
		long matchedAt = -1;
		while (System.currentTimeMillis() < deadline) {
			int available = conn.in.available();
			if (available > 0) {
				int n = conn.in.read(chunk, 0, Math.min(available, chunk.length));
				if (n < 0) {
					return null;
				}
				buffer.write(chunk, 0, n);
				matchedAt = endsWithPrompt(clean(buffer.toString(StandardCharsets.UTF_8))) ? System.currentTimeMillis() : -1;
			} else if (conn.shell.isClosed()) {
				return null;
			} else if (matchedAt != -1 && System.currentTimeMillis() - matchedAt >= QUIET_TIME) {
				return clean(buffer.toString(StandardCharsets.UTF_8));
			} else {
				Thread.sleep(20);
			}
		}
		return null;
	}

	private boolean endsWithPrompt(String text) {
		String lastLine = text.substring(text.lastIndexOf('\n') + 1).trim();
		return lastLine.endsWith(prompt);
	}

	/** Drops carriage returns and terminal escape sequences. */
	private static String clean(String text) {
		return text.replaceAll("\u001B\\[[0-9;?]*[A-Za-z]", "").replace("\r", "");
	}

	private String runExec(String command) throws Exception {
		ChannelExec exec = (ChannelExec) conn.session.openChannel("exec");
		try {
			exec.setCommand(command);
			ByteArrayOutputStream err = new ByteArrayOutputStream();
			exec.setErrStream(err);
			InputStream in = exec.getInputStream();
			exec.connect(CONNECT_TIMEOUT);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			long deadline = System.currentTimeMillis() + timeout;
			while (true) {
				while (in.available() > 0) {
					int n = in.read(chunk);
					if (n < 0) {
						break;
					}
					output.write(chunk, 0, n);
				}
				if (exec.isClosed() && in.available() <= 0) {
					break;
				}
				if (System.currentTimeMillis() > deadline) {
					out.warning("RemoteCLIHelperImpl.runExec] Command timed out after " + timeout + " ms : " + command);
					return null;
				}
				Thread.sleep(20);
			}
			if (exec.getExitStatus() != 0) {
				out.warning("RemoteCLIHelperImpl.runExec] Command failed with exit status " + exec.getExitStatus() + " : " + command
						+ " : " + err.toString(StandardCharsets.UTF_8).trim());
				return null;
			}
			return output.toString(StandardCharsets.UTF_8).replace("\r", "");
		} finally {
			exec.disconnect();
		}
	}

	private static int parseInt(String value, int def) {
		try {
			return value != null ? Integer.parseInt(value.trim()) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The SSH session and shell of one helper; closes them when run (also when the helper is no longer used). */
	private static final class Connection implements Runnable {
		Session session;
		Channel shell;
		InputStream in;
		OutputStream os;

		@Override
		public void run() {
			if (shell != null) {
				shell.disconnect();
				shell = null;
			}
			if (session != null) {
				session.disconnect();
				session = null;
			}
		}
	}

	/** Answers password and keyboard-interactive prompts with the password. */
	private static final class PasswordUserInfo implements UserInfo, UIKeyboardInteractive {
		private final String password;

		PasswordUserInfo(String password) {
			this.password = password;
		}

		@Override
		public String getPassphrase() {
			return null;
		}

		@Override
		public String getPassword() {
			return password;
		}

		@Override
		public boolean promptPassword(String message) {
			return true;
		}

		@Override
		public boolean promptPassphrase(String message) {
			return false;
		}

		@Override
		public boolean promptYesNo(String message) {
			return true;
		}

		@Override
		public void showMessage(String message) {
		}

		@Override
		public String[] promptKeyboardInteractive(String destination, String name, String instruction, String[] prompt,
				boolean[] echo) {
			String[] answers = new String[prompt.length];
			for (int i = 0; i < answers.length; i++) {
				answers[i] = password;
			}
			return answers;
		}
	}
}
