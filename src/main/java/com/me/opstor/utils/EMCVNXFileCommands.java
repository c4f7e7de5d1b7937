package com.me.opstor.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Control station commands that model an EMC VNX File / Celerra system (run over SSH by EMCVNXFileHelper).
 */
public class EMCVNXFileCommands {

	public static final String VERSION = "nas_version";
	/** control station and data mover status codes ("10 - slot_0 primary control station", "5 - slot_2 contacted") */
	public static final String STATUS = "/nas/sbin/getreason";
	public static final String DATA_MOVERS = "nas_server -list";
	public static final String VIRTUAL_DATA_MOVERS = "nas_server -list -vdm";
	public static final String POOL_SIZES = "nas_pool -size -all";
	public static final String POOL_INFO = "nas_pool -info -all";
	/** file systems and checkpoints with their pool, disks and size */
	public static final String FILE_SYSTEMS = "nas_fs -info -size -all";
	public static final String DISKS = "nas_disk -list";
	public static final String VOLUMES = "nas_volume -list";
	public static final String REPLICATIONS = "nas_replicate -list";
	public static final String CIFS_SHARES = "server_export ALL -Protocol cifs -list";
	public static final String NFS_EXPORTS = "server_export ALL -Protocol nfs -list";
	public static final String DEDUPLICATION = "fs_dedupe -list";
	public static final String ATTACHED_STORAGE = "nas_storage -list";
	public static final String INVENTORY = "nas_inventory -list";

	/** Commands whose output EMCVNXFileHelper.parseAllInformation reads, for the model. */
	public static List<String> getModellingCmd(String modelId) {
		List<String> commands = new ArrayList<String>();
		commands.add(VERSION);
		commands.add(STATUS);
		commands.add(DATA_MOVERS);
		commands.add(VIRTUAL_DATA_MOVERS);
		commands.add(POOL_SIZES);
		commands.add(POOL_INFO);
		commands.add(FILE_SYSTEMS);
		commands.add(DISKS);
		commands.add(VOLUMES);
		commands.add(REPLICATIONS);
		commands.add(CIFS_SHARES);
		commands.add(NFS_EXPORTS);
		commands.add(DEDUPLICATION);
		commands.add(ATTACHED_STORAGE);
		if (!"53".equals(modelId)) {
			commands.add(INVENTORY);
		}
		return commands;
	}
}
