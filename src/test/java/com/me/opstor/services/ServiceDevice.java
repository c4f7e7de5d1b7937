package com.me.opstor.services;

import stubs.host.HostRun;

/** The rows the services report on: an HPE 3PAR (SMI-S, stubs/devices/hpe3par on *:15951) added and collected once. */
final class ServiceDevice {
	static final String RAID = "3par-s1127.0.0.1";

	private ServiceDevice() {
	}

	static void addAndCollect() throws Exception {
		HostRun.reset();
		HostRun.licenseStorage("100");
		String out = HostRun.run("credential c3par SMI port=15951 namespace=root/tpd ssl=false timeout=30 username=3paradm password=3pardata;"
				+ " add 127.0.0.1 'HPE 3PAR' SMI c3par; collect 127.0.0.1");
		if (!out.contains("addStorageDevice: 3002")) {
			throw new IllegalStateException(out);
		}
	}
}
