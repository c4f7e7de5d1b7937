package com.me.opstor.engine.cli.parser;

import java.util.Map;

/**
 * Parses the output of device CLI commands.
 */
public interface CLIParser {

	/**
	 * Parses "key delimiter value" lines (e.g. {@code name,cluster1},
	 * {@code capacity:10.00GB}, {@code Health state = OK (5)}) into a map.
	 * Keys lose their white space and are lower-cased ({@code Health state}
	 * becomes {@code healthstate}); values are trimmed; a line is split at its
	 * first delimiter; lines without the delimiter are skipped; the first
	 * value of a repeated key is kept.
	 * @param response the command output
	 * @param delimiter the separator of key and value
	 * @param startLine when not null, parsing starts at the first line that contains it
	 * @param endLine when not null, parsing stops before the first later line that contains it
	 * @return the properties, in the order of the output
	 */
	public Map<String, String> getPropMapFromString(String response, String delimiter, String startLine, String endLine);
}
