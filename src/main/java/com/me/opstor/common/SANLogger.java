package com.me.opstor.common;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger of the storage add-on, over java.util.logging. Each class names its
 * logger by its class name (or a package name) and logs through it.
 */
public class SANLogger {
	private final Logger logger;

	public SANLogger(String name) {
		logger = Logger.getLogger(name);
	}

	public void info(String msg) {
		logger.info(msg);
	}

	public void fine(String msg) {
		logger.fine(msg);
	}

	public void finer(String msg) {
		logger.finer(msg);
	}

	public void finest(String msg) {
		logger.finest(msg);
	}

	public void warning(String msg) {
		logger.warning(msg);
	}

	public void throwing(Throwable t) {
		logger.log(Level.WARNING, String.valueOf(t), t);
	}

	public void throwing(String sourceClass, String sourceMethod, Throwable t) {
		logger.log(Level.WARNING, sourceClass + " " + sourceMethod + ": " + t, t);
	}
}
