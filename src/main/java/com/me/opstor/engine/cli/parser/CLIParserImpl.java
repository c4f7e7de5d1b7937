package com.me.opstor.engine.cli.parser;

import java.util.LinkedHashMap;
import java.util.Map;

public class CLIParserImpl implements CLIParser {

	@Override
	public Map<String, String> getPropMapFromString(String response, String delimiter, String startLine, String endLine) {
		Map<String, String> propMap = new LinkedHashMap<String, String>();
		if (response == null || delimiter == null || delimiter.isEmpty()) {
			return propMap;
		}
		boolean started = startLine == null;
		for (String line : response.split("\\r?\\n|\\r")) {
			if (!started) {
				if (line.contains(startLine)) {
					started = true;
				} else {
					continue;
				}
			} else if (endLine != null && line.contains(endLine)) {
				break;
			}
			int index = line.indexOf(delimiter);
			if (index == -1) {
				continue;
			}
			String key = line.substring(0, index).replaceAll("\\s+", "").toLowerCase();
			if (key.isEmpty()) {
				continue;
			}
			String value = line.substring(index + delimiter.length()).trim();
			if (!propMap.containsKey(key)) {
				propMap.put(key, value);
			}
		}
		return propMap;
	}
}
