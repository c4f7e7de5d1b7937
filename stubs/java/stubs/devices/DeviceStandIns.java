/* Device stand-ins: the one entry point that starts a device stand-in of a family for the start program or a test.
 * start(family, protocol, port) starts the stand-in for that protocol, answering from the family's data folder
 * <devices>/<family>/ (devices = system property "opstor.devices.dir", default stubs/devices relative to the
 * working directory = repo root; an absolute family path is taken as it is), bound to 127.0.0.1 on the port
 * given (0 = any free port; getPort() of the result says which). Protocols:
 *   http, https  HttpDevice (routes in <family>/http/routes.json; https with a self-signed certificate)
 *   snmp         SnmpDevice (walk file <family>/snmp.walk; v1/v2c over UDP)
 *   ssh, telnet  SshDevice, TelnetDevice (<family>/device.properties, <family>/cli/commands.txt)
 * Another protocol is one more case below: a class with a static start(Path familyDir, int port) returning a
 * DeviceStandIn. */
package stubs.devices;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

public final class DeviceStandIns {
	private DeviceStandIns() {
	}

	/** The data folder of a family. */
	public static Path familyDir(String family) {
		return Paths.get(System.getProperty("opstor.devices.dir", "stubs/devices")).resolve(family);
	}

	public static DeviceStandIn start(String family, String protocol, int port) throws IOException {
		Path dir = familyDir(family);
		if (!Files.isDirectory(dir)) {
			throw new IOException("no data folder for device family " + family + ": " + dir.toAbsolutePath());
		}
		switch (protocol.toLowerCase(Locale.ROOT)) {
		case "http":
			return HttpDevice.start(dir, port, false);
		case "https":
			return HttpDevice.start(dir, port, true);
		case "snmp":
			return SnmpDevice.start(dir, port);
		case "ssh":
			return SshDevice.start(dir, port);
		case "telnet":
			return TelnetDevice.start(dir, port);
		default:
			throw new IllegalArgumentException("no device stand-in for protocol " + protocol);
		}
	}
}
