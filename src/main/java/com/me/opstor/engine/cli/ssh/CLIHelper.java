package com.me.opstor.engine.cli.ssh;

import java.util.List;
import java.util.Map;

/**
 * Runs device CLI commands (over SSH, or as local programs) and returns each
 * command's output.
 */
public interface CLIHelper {

	/**
	 * Runs the commands in order.
	 * @return the output of each command, keyed by the command
	 */
	public Map<String, String> getResponse(List<String> commandList) throws Exception;
}
