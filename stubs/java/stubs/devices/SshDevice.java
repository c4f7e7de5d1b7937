/* Device stand-in: the SSH CLI of a storage device (IBM SVC/Storwize, Pure Storage, EMC Isilon, ...), over Apache
 * MINA SSHD, bound to 127.0.0.1. It checks the password (or keyboard-interactive) login against the family's user and
 * password, and answers each command line from the family's command -> output mapping, on an exec channel (output,
 * exit status 0; an unmapped command: a message on stderr, exit status 127) and on an interactive shell (prompt, the
 * command echoed, its output, the prompt again; an unmapped command prints the "unknownCommand" text; exit, logout
 * and quit end the shell unless mapped). A shell sends line ends as \r\n, an exec channel the file as it is.
 *
 * Data format, shared by the SSH, telnet and local CLI stand-ins (SshDevice, TelnetDevice, stubs/bin/cli-device):
 *   <family>/device.properties   key=value lines (java.util.Properties; keep values free of backslashes):
 *       user, password     the only login accepted (none set: nobody gets in)
 *       prompt             the shell prompt, printed as it is (default ">"; e.g. IBM_2145:svc:admin>)
 *       loginPrompt        telnet login prompt (default "login: "; empty: no user name asked)
 *       passwordPrompt     telnet password prompt (default "Password: "; empty: no password asked)
 *       banner             printed once after login (optional)
 *       loginFailed        telnet and local CLI text for a wrong user or password (default "Login incorrect")
 *       unknownCommand     text for an unmapped command, {command} is replaced (default "{command}: command not recognized";
 *                          it must not end with the command: clients drop a first line ending so as the echo)
 *   <family>/cli/commands.txt    one mapping a line: the output file (relative to cli/, no blanks), blanks, then the
 *                                command line; blank lines and lines starting with # are skipped, e.g.
 *       lsnode.txt      svcinfo lsnode -delim :
 *       array.csv       purearray list --csv
 *       getall.txt      naviseccli getall
 *   <family>/cli/<output file>   what the command prints, byte for byte.
 * A command line matches when it is equal after both are normalized: words separated by one blank, no leading or
 * trailing blanks. For SSH and telnet the command line is what the client sent; for the local CLIs it is the
 * program name and its arguments without the device address and credential options (see stubs/bin/cli-device). */
package stubs.devices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.keyboard.UserAuthKeyboardInteractiveFactory;
import org.apache.sshd.server.auth.password.UserAuthPasswordFactory;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

public final class SshDevice implements DeviceStandIn {
	private final SshServer server;

	private SshDevice(SshServer server) {
		this.server = server;
	}

	/** Starts the SSH stand-in of a family data folder on 127.0.0.1:port (0 = any free port). */
	public static SshDevice start(Path familyDir, int port) throws IOException {
		CliData data = new CliData(familyDir);
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(port);
		SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider(); // kept in memory only
		hostKey.setAlgorithm("EC");
		sshd.setKeyPairProvider(hostKey);
		sshd.setUserAuthFactories(List.of(UserAuthPasswordFactory.INSTANCE, UserAuthKeyboardInteractiveFactory.INSTANCE));
		sshd.setPasswordAuthenticator((user, password, session) -> data.login(user, password));
		sshd.setShellFactory(channel -> new CliCommand(data, null));
		sshd.setCommandFactory((channel, command) -> new CliCommand(data, command));
		sshd.start();
		return new SshDevice(sshd);
	}

	@Override
	public int getPort() {
		return server.getPort();
	}

	@Override
	public void close() {
		try {
			server.stop(true);
		} catch (IOException e) {
			// stopped either way
		}
	}

	/** One exec command (command set) or one interactive shell (command null). */
	private static final class CliCommand implements Command, Runnable {
		private final CliData data;
		private final String command;
		private InputStream in;
		private OutputStream out;
		private OutputStream err;
		private ExitCallback exit;
		private Thread thread;

		CliCommand(CliData data, String command) {
			this.data = data;
			this.command = command;
		}

		@Override
		public void setInputStream(InputStream in) {
			this.in = in;
		}

		@Override
		public void setOutputStream(OutputStream out) {
			this.out = out;
		}

		@Override
		public void setErrorStream(OutputStream err) {
			this.err = err;
		}

		@Override
		public void setExitCallback(ExitCallback exit) {
			this.exit = exit;
		}

		@Override
		public void start(ChannelSession channel, Environment env) {
			thread = new Thread(this, "ssh-device");
			thread.setDaemon(true);
			thread.start();
		}

		@Override
		public void destroy(ChannelSession channel) {
			if (thread != null) {
				thread.interrupt();
			}
		}

		@Override
		public void run() {
			int status;
			try {
				status = command != null ? runExec() : runShell();
			} catch (IOException e) {
				status = 1;
			}
			exit.onExit(status);
		}

		private int runExec() throws IOException {
			byte[] answer = data.answer(command);
			if (answer == null) {
				err.write((unknown(command) + "\n").getBytes(StandardCharsets.UTF_8));
				err.flush();
				return 127;
			}
			out.write(answer);
			out.flush();
			return 0;
		}

		private int runShell() throws IOException {
			byte[] prompt = data.setting("prompt", ">").getBytes(StandardCharsets.UTF_8);
			String banner = data.setting("banner", null);
			if (banner != null) {
				out.write(CliData.crlf(banner + "\n"));
			}
			out.write(prompt);
			out.flush();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			boolean cr = false;
			int b;
			while ((b = in.read()) != -1) {
				if (b == '\n' && cr) {
					cr = false;
					continue;
				}
				cr = b == '\r';
				if (b != '\r' && b != '\n') {
					line.write(b);
					continue;
				}
				String typed = line.toString(StandardCharsets.UTF_8);
				line.reset();
				out.write(CliData.crlf(typed + "\n")); // the echo of the typed line
				String cmd = CliData.normalize(typed);
				if (!cmd.isEmpty()) {
					byte[] answer = data.answer(cmd);
					if (answer == null && (cmd.equals("exit") || cmd.equals("logout") || cmd.equals("quit"))) {
						out.flush();
						return 0;
					}
					byte[] text = CliData.crlf(answer != null ? answer : (unknown(cmd) + "\n").getBytes(StandardCharsets.UTF_8));
					out.write(text);
					if (text.length > 0 && text[text.length - 1] != '\n') {
						out.write(new byte[] { '\r', '\n' });
					}
				}
				out.write(prompt);
				out.flush();
			}
			return 0;
		}

		private String unknown(String cmd) {
			return data.setting("unknownCommand", "{command}: command not recognized").replace("{command}", CliData.normalize(cmd));
		}
	}
}
