/* Stand-in for the host's REST API call parameters (com.adventnet.me.opmanager.server.api.APIRequestParams):
 * the HTTP response of the call and the response being built (resp: its properties, written out as JSON). */
package com.adventnet.me.opmanager.server.api;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class APIRequestParams {
	public final HttpServletResponse response;
	public final Response resp = new Response();

	public APIRequestParams(HttpServletResponse response) {
		this.response = response;
	}

	/** The response of an API call: its properties, sent as one JSON object. */
	public static class Response {
		public final Map<String, Object> prop = new LinkedHashMap<>();

		/** Writes the properties of the add-device call to the HTTP response as JSON. */
		public void addDeviceResponse(APIRequestParams params, HttpServletRequest request, HttpServletResponse response) throws IOException {
			if (response == null) {
				return;
			}
			response.setContentType("application/json");
			response.setCharacterEncoding("UTF-8");
			response.getWriter().write(new JSONObject(prop).toString());
			response.getWriter().flush();
		}
	}
}
