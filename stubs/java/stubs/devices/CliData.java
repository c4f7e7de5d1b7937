/* Device stand-in data shared by the SSH and telnet device stand-ins (SshDevice, TelnetDevice): a family's settings
 * (<family>/device.properties: user, password, prompts) and the command -> output mapping (<family>/cli/commands.txt).
 * Both are read again at each login and each command. Data format: see SshDevice. */
package stubs.devices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

final class CliData {
	private final Path dir;

	CliData(Path dir) {
		this.dir = dir;
	}

	/** A setting of device.properties, or def when it is not there. */
	String setting(String key, String def) {
		Properties props = new Properties();
		Path file = dir.resolve("device.properties");
		if (Files.isRegularFile(file)) {
			try (InputStream in = Files.newInputStream(file)) {
				props.load(in);
			} catch (IOException e) {
				return def;
			}
		}
		return props.getProperty(key, def);
	}

	/** True when the user and password are those of device.properties (none set: nobody gets in). */
	boolean login(String user, String password) {
		String u = setting("user", null);
		String p = setting("password", null);
		return u != null && p != null && u.equals(user) && p.equals(password);
	}

	/** The output for a command line, or null when cli/commands.txt does not map it. */
	byte[] answer(String commandLine) throws IOException {
		String key = normalize(commandLine);
		Path cli = dir.resolve("cli");
		Path map = cli.resolve("commands.txt");
		if (key.isEmpty() || !Files.isRegularFile(map)) {
			return null;
		}
		List<String> lines = Files.readAllLines(map, StandardCharsets.UTF_8);
		for (String line : lines) {
			String t = line.trim();
			if (t.isEmpty() || t.startsWith("#")) {
				continue;
			}
			String[] parts = t.split("\\s+", 2);
			if (parts.length == 2 && normalize(parts[1]).equals(key)) {
				return Files.readAllBytes(cli.resolve(parts[0]));
			}
		}
		return null;
	}

	/** Words separated by one space, no leading or trailing blanks. */
	static String normalize(String commandLine) {
		return commandLine == null ? "" : commandLine.trim().replaceAll("\\s+", " ");
	}

	/** Text with line ends as a terminal sends them (\r\n). */
	static byte[] crlf(byte[] text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(text.length + 64);
		for (int i = 0; i < text.length; i++) {
			if (text[i] == '\n' && (i == 0 || text[i - 1] != '\r')) {
				out.write('\r');
			}
			out.write(text[i]);
		}
		return out.toByteArray();
	}

	static byte[] crlf(String text) {
		return crlf(text.getBytes(StandardCharsets.UTF_8));
	}
}
