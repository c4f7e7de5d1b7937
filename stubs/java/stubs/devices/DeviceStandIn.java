/* Device stand-in: what every device stand-in server (HTTP(S), SNMP, SSH, telnet) hands back when started by
 * DeviceStandIns.start: the port it got on 127.0.0.1, and close() to stop it. Each answers from the data folder
 * stubs/devices/<family>/ of its device family. */
package stubs.devices;

import java.io.Closeable;

public interface DeviceStandIn extends Closeable {
	/** The port on 127.0.0.1 that the stand-in listens on. */
	int getPort();

	/** Stops the stand-in and frees its port. */
	@Override
	void close();
}
