/* Stand-in for the host's Hyper-V table names (com.manageengine.opmanager.virtual.hyperv.util.HyperVTables):
 * each nested class gives the name of one of the host's Hyper-V inventory tables (see conf/schema.sql). */
package com.manageengine.opmanager.virtual.hyperv.util;

public class HyperVTables {

	public static final class HYPERVHOSTPROPS {
		public static String NAME() {
			return "HyperVHostProps";
		}
	}

	public static final class HYPERVHOSTDISKPROPS {
		public static String NAME() {
			return "HyperVHostDiskProps";
		}
	}

	public static final class HYPERVVMPROPS {
		public static String NAME() {
			return "HyperVVMProps";
		}
	}

	public static final class HYPERVENTITYMOMAP {
		public static String NAME() {
			return "HyperVEntityMOMap";
		}
	}
}
