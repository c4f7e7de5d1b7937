/* Device stand-in: the telnet CLI of a device (Brocade / McDATA switches, Linux hosts), a plain socket server bound to
 * 127.0.0.1. It asks the family's login prompt and password prompt (device.properties loginPrompt, passwordPrompt;
 * an empty one is not asked), checks them against user and password (wrong: prints loginFailed and asks again, three
 * tries, then hangs up), prints the banner and the prompt, and answers each command line from the family's
 * cli/commands.txt (output with \r\n line ends, then the prompt; unmapped: the unknownCommand text; exit, logout and
 * quit hang up unless mapped). It does not echo what is typed and offers no telnet options: the client's option
 * requests are read and dropped. Data format: see SshDevice. */
package stubs.devices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class TelnetDevice implements DeviceStandIn {
	private static final int IAC = 255;
	private static final int SB = 250;
	private static final int SE = 240;
	private static final int TRIES = 3;

	private final CliData data;
	private final ServerSocket server;

	private TelnetDevice(CliData data, ServerSocket server) {
		this.data = data;
		this.server = server;
	}

	/** Starts the telnet stand-in of a family data folder on 127.0.0.1:port (0 = any free port). */
	public static TelnetDevice start(Path familyDir, int port) throws IOException {
		ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		TelnetDevice device = new TelnetDevice(new CliData(familyDir), socket);
		Thread acceptor = new Thread(device::accept, "telnet-device-" + socket.getLocalPort());
		acceptor.setDaemon(true);
		acceptor.start();
		return device;
	}

	@Override
	public int getPort() {
		return server.getLocalPort();
	}

	@Override
	public void close() {
		try {
			server.close();
		} catch (IOException e) {
			// closed either way
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				Thread t = new Thread(() -> serve(socket), "telnet-device-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed, or one failed accept
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			LineReader in = new LineReader(s.getInputStream());
			OutputStream out = s.getOutputStream();
			if (!login(in, out)) {
				return;
			}
			String banner = data.setting("banner", null);
			if (banner != null) {
				out.write(CliData.crlf(banner + "\n"));
			}
			while (true) {
				out.write(data.setting("prompt", ">").getBytes(StandardCharsets.UTF_8));
				out.flush();
				String line = in.readLine();
				if (line == null) {
					return;
				}
				String cmd = CliData.normalize(line);
				if (cmd.isEmpty()) {
					continue;
				}
				byte[] answer = data.answer(cmd);
				if (answer == null && (cmd.equals("exit") || cmd.equals("logout") || cmd.equals("quit"))) {
					return;
				}
				if (answer == null) {
					answer = (data.setting("unknownCommand", "{command}: command not recognized").replace("{command}", cmd) + "\n")
							.getBytes(StandardCharsets.UTF_8);
				}
				byte[] text = CliData.crlf(answer);
				out.write(text);
				if (text.length > 0 && text[text.length - 1] != '\n') {
					out.write(new byte[] { '\r', '\n' });
				}
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	/** Asks for user and password until they are right (true) or the tries are used up / the client leaves. */
	private boolean login(LineReader in, OutputStream out) throws IOException {
		for (int i = 0; i < TRIES; i++) {
			String loginPrompt = data.setting("loginPrompt", "login: ");
			String passwordPrompt = data.setting("passwordPrompt", "Password: ");
			String user = data.setting("user", null);
			String password = data.setting("password", null);
			if (!loginPrompt.isEmpty()) {
				out.write(loginPrompt.getBytes(StandardCharsets.UTF_8));
				out.flush();
				user = in.readLine();
				if (user == null) {
					return false;
				}
			}
			if (!passwordPrompt.isEmpty()) {
				out.write(passwordPrompt.getBytes(StandardCharsets.UTF_8));
				out.flush();
				password = in.readLine();
				if (password == null) {
					return false;
				}
			}
			out.write(CliData.crlf("\n"));
			if (data.login(user == null ? null : user.trim(), password)) {
				return true;
			}
			out.write(CliData.crlf(data.setting("loginFailed", "Login incorrect") + "\n"));
			out.flush();
		}
		return false;
	}

	/** Reads text lines from a telnet client, dropping option negotiation (IAC ...) and NUL bytes. */
	private static final class LineReader {
		private final InputStream in;
		private boolean cr;

		LineReader(InputStream in) {
			this.in = in;
		}

		/** The next line without its end (\r\n, \r\0, \r or \n), or null at the end of the stream. */
		String readLine() throws IOException {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int b;
			while ((b = readData()) != -1) {
				if ((b == '\n' || b == 0) && cr) {
					cr = false;
					continue;
				}
				cr = b == '\r';
				if (b == '\r' || b == '\n') {
					return line.toString(StandardCharsets.UTF_8);
				}
				if (b != 0) {
					line.write(b);
				}
			}
			return null;
		}

		private int readData() throws IOException {
			int b = in.read();
			while (b == IAC) {
				int c = in.read();
				if (c == IAC || c == -1) {
					return c;
				}
				if (c >= 251 && c <= 254) { // WILL, WONT, DO, DONT + option
					in.read();
				} else if (c == SB) { // sub-negotiation up to IAC SE
					int p = -1;
					int q;
					while ((q = in.read()) != -1 && !(p == IAC && q == SE)) {
						p = q;
					}
				}
				b = in.read();
			}
			return b;
		}
	}
}
