/* Stand-in for the CLI library's session (com.adventnet.cli.CLISession): a telnet session through
 * commons-net (org.apache.commons.net.telnet). open() connects to the host and port of the options, answers
 * the login and password prompts with the user and password, and waits for the shell prompt; a wrong login
 * (the login prompt coming back) or no prompt in time fails with an IOException. syncSend() sends one command
 * line and reads up to the prompt, giving back the output (without the echoed command, ending with the prompt
 * line); when no prompt comes in time the session is closed and an IOException raised. */
package com.adventnet.cli;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import com.adventnet.cli.transport.TelnetProtocolOptionsImpl;

import org.apache.commons.net.telnet.EchoOptionHandler;
import org.apache.commons.net.telnet.InvalidTelnetOptionException;
import org.apache.commons.net.telnet.SuppressGAOptionHandler;
import org.apache.commons.net.telnet.TelnetClient;
import org.apache.commons.net.telnet.TerminalTypeOptionHandler;

public class CLISession {
	private static final int DEFAULT_REQUEST_TIMEOUT = 30;

	private final TelnetProtocolOptionsImpl options;
	private TelnetClient client;
	private InputStream in;
	private OutputStream out;

	public CLISession(TelnetProtocolOptionsImpl options) {
		this.options = options;
	}

	/** Connects and logs in; returns when the shell prompt is seen. */
	public synchronized void open() throws IOException {
		if (client != null) {
			return;
		}
		String prompt = options.getPrompt();
		if (prompt == null || prompt.trim().isEmpty()) {
			throw new IOException("no CLI prompt set");
		}
		if (options.getRemoteHost() == null) {
			throw new IOException("no remote host set");
		}
		long deadline = System.currentTimeMillis() + seconds(options.getLoginTimeout(), 10) * 1000L;
		TelnetClient tc = new TelnetClient("VT100");
		tc.setReaderThread(false);
		tc.setConnectTimeout(seconds(options.getLoginTimeout(), 10) * 1000);
		try {
			tc.addOptionHandler(new TerminalTypeOptionHandler("VT100", false, false, true, false));
			tc.addOptionHandler(new EchoOptionHandler(false, false, true, false));
			tc.addOptionHandler(new SuppressGAOptionHandler(true, true, true, true));
		} catch (InvalidTelnetOptionException e) {
			throw new IOException(e.getMessage(), e);
		}
		tc.connect(options.getRemoteHost(), options.getRemotePort());
		client = tc;
		in = tc.getInputStream();
		out = tc.getOutputStream();
		try {
			String loginPrompt = blankToNull(options.getLoginPrompt());
			String passwdPrompt = blankToNull(options.getPasswdPrompt());
			String seen = "";
			if (loginPrompt != null && options.getLoginName() != null) {
				seen = readUntil(deadline, loginPrompt, prompt);
				if (endsWithPrompt(seen, loginPrompt)) {
					sendLine(options.getLoginName());
					seen = "";
				}
			}
			if (!endsWithPrompt(seen, prompt) && passwdPrompt != null && options.getPassword() != null) {
				seen = readUntil(deadline, passwdPrompt, prompt);
				if (endsWithPrompt(seen, passwdPrompt)) {
					sendLine(options.getPassword());
					seen = "";
				}
			}
			if (!endsWithPrompt(seen, prompt)) {
				seen = loginPrompt != null ? readUntil(deadline, prompt, loginPrompt) : readUntil(deadline, prompt);
				if (!endsWithPrompt(seen, prompt)) {
					throw new IOException("login failed on " + options.getRemoteHost() + ":" + options.getRemotePort());
				}
			}
		} catch (IOException e) {
			close();
			throw e;
		}
	}

	/** Sends the message's command and returns the output up to the prompt (the message's, else the
	 * session's). */
	public synchronized CLIMessage syncSend(CLIMessage msg) throws IOException {
		if (client == null) {
			throw new IOException("session not open");
		}
		String prompt = msg.getCLIPrompt() != null ? msg.getCLIPrompt() : options.getPrompt();
		String command = msg.getData() == null ? "" : msg.getData();
		long deadline = System.currentTimeMillis() + seconds(msg.getRequestTimeout(), DEFAULT_REQUEST_TIMEOUT) * 1000L;
		while (in.available() > 0) {
			in.read(new byte[in.available()]); // left-overs of an earlier answer
		}
		sendLine(command);
		String output;
		try {
			output = readUntil(deadline, prompt);
		} catch (IOException e) {
			close(); // a late answer would be taken for the next command's
			throw e;
		}
		// drop the echoed command line
		String trimmed = output;
		while (trimmed.startsWith("\r") || trimmed.startsWith("\n")) {
			trimmed = trimmed.substring(1);
		}
		int eol = trimmed.indexOf('\n');
		if (!command.isEmpty() && eol >= 0 && trimmed.substring(0, eol).trim().endsWith(command.trim())) {
			output = trimmed.substring(eol + 1);
		}
		CLIMessage response = new CLIMessage(output);
		response.setCLIPrompt(prompt);
		return response;
	}

	public synchronized void close() {
		if (client != null) {
			try {
				client.disconnect();
			} catch (IOException e) {
				// gone either way
			}
			client = null;
			in = null;
			out = null;
		}
	}

	private void sendLine(String line) throws IOException {
		out.write((line + "\n").getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	/** Reads until the text ends with one of the patterns (on its last line); fails at the deadline or at the
	 * end of the stream. */
	private String readUntil(long deadline, String... patterns) throws IOException {
		StringBuilder sb = new StringBuilder();
		byte[] buf = new byte[4096];
		while (true) {
			for (String p : patterns) {
				if (endsWithPrompt(sb, p)) {
					return sb.toString();
				}
			}
			long left = deadline - System.currentTimeMillis();
			if (left <= 0) {
				throw new SocketTimeoutException("no prompt '" + patterns[0] + "' from " + options.getRemoteHost() + " in time; got: " + sb);
			}
			client.setSoTimeout((int) Math.max(1, left));
			int n;
			try {
				n = in.read(buf);
			} catch (SocketTimeoutException e) {
				continue;
			}
			if (n < 0 && System.currentTimeMillis() >= deadline) {
				continue; // the read timed out
			}
			if (n < 0) {
				throw new IOException("connection closed by " + options.getRemoteHost() + " before prompt '" + patterns[0] + "'; got: " + sb);
			}
			sb.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
		}
	}

	private static boolean endsWithPrompt(CharSequence text, String prompt) {
		if (prompt == null) {
			return false;
		}
		String s = text.toString();
		String lastLine = s.substring(s.lastIndexOf('\n') + 1).replaceAll("\\s+$", "");
		String p = prompt.trim();
		return !p.isEmpty() && lastLine.endsWith(p);
	}

	private static String blankToNull(String s) {
		return s == null || s.trim().isEmpty() ? null : s;
	}

	private static int seconds(int value, int def) {
		return value > 0 ? value : def;
	}
}
