/* Stand-in for the host's storage scheduler (com.adventnet.me.opmanager.server.StorageScheduler): runs the task
 * it is given. scheduleNow runs it at once in the calling thread, so the caller (the poll provider of the host
 * stand-in, or a test) has the task's work done when the call returns; an error of the task is logged. */
package com.adventnet.me.opmanager.server;

import java.util.logging.Level;
import java.util.logging.Logger;

public class StorageScheduler {
	private static final Logger LOG = Logger.getLogger(StorageScheduler.class.getName());
	private static final StorageScheduler INSTANCE = new StorageScheduler();

	public static StorageScheduler getInstance() {
		return INSTANCE;
	}

	public void scheduleNow(Runnable task) {
		try {
			task.run();
		} catch (RuntimeException e) {
			LOG.log(Level.WARNING, "scheduled task failed", e);
		}
	}
}
