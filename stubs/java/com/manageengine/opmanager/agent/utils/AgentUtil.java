/* Stand-in for the host's request helper (com.manageengine.opmanager.agent.utils.AgentUtil): getRequestParameters
 * gives the parameters of a web request as Properties (the first value of each parameter). */
package com.manageengine.opmanager.agent.utils;

import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class AgentUtil {

	public static Properties getRequestParameters(HttpServletRequest request) {
		Properties props = new Properties();
		if (request == null) {
			return props;
		}
		for (Enumeration<String> names = request.getParameterNames(); names.hasMoreElements();) {
			String name = names.nextElement();
			String value = request.getParameter(name);
			if (value != null) {
				props.setProperty(name, value);
			}
		}
		return props;
	}
}
